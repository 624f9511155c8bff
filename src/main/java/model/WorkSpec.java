package model;

/**
 * The description of one piece of work, as WorkEnqueuer takes it.
 */
public class WorkSpec {
}
