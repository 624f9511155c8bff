// Stand-in for androidx.work's WorkContinuation (androidx is not on the registries here).
package androidx.work;

/**
 * Has none of the androidx class's members, such as then or enqueue.
 */
public abstract class WorkContinuation {
}
