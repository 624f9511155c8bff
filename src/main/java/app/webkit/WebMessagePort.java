package app.webkit;

/**
 * One end of a message channel between the app and a page.
 */
public abstract class WebMessagePort {
}
