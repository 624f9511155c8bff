package app.webkit;

/**
 * Stands for the page's script object that a listener's messages come from.
 */
public abstract class JsReplyProxy {
}
