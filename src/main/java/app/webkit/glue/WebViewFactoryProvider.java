/*
 * Names the three factory calls in use: the supported feature names, a provider object for one
 * WebView, and the provider's statics.
 */
package app.webkit.glue;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * The WebView provider's factory as the library uses it.
 */
public interface WebViewFactoryProvider {
    String[] getSupportedFeatures();

    WebViewProviderBoundaryInterface createWebView(WebView webView);

    StaticsBoundaryInterface getStatics();
}
