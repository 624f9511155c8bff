/*
 * A feature with a name that reports whether it is supported.
 */
package app.webkit.glue;

public interface WebViewFeatureSpec {
    String getName();

    boolean isSupported();
}
