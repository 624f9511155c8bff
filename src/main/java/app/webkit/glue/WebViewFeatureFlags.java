/*
 * Holds the feature constant for array-buffer messages, built with the same string for both names.
 */
package app.webkit.glue;

/**
 * Features that only the WebView provider's feature list can turn on.
 */
public class WebViewFeatureFlags {
    public static final WebViewFeature.UnavailableFeature WEB_MESSAGE_ARRAY_BUFFER =
            new WebViewFeature.UnavailableFeature("WEB_MESSAGE_ARRAY_BUFFER", "WEB_MESSAGE_ARRAY_BUFFER");
}
