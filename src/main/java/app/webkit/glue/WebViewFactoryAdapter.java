/*
 * Exposes the provider factory through WebViewFactoryProvider. The raw handlers the factory
 * returns, per WebView and for statics, are cast into typed boundary interfaces.
 */
package app.webkit.glue;

import android.webkit.WebView;

import app.boundary.BoundaryUtil;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public class WebViewFactoryAdapter implements WebViewFactoryProvider {
    final WebViewProviderFactoryBoundaryInterface delegate;

    public WebViewFactoryAdapter(WebViewProviderFactoryBoundaryInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getSupportedFeatures() {
        return this.delegate.getSupportedFeatures();
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // Each call asks the delegate for a provider handler for the given WebView and casts it;
        // wrapping the result, for example in WebViewProviderAdapter, is left to the caller.
        return BoundaryUtil.cast(WebViewProviderBoundaryInterface.class, this.delegate.createWebView(webView));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return BoundaryUtil.cast(StaticsBoundaryInterface.class, this.delegate.getStatics());
    }
}
