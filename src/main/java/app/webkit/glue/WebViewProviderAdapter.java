/*
 * Thin wrapper over one WebView's provider boundary that forwards muting, message-listener
 * registration and client lookup.
 */
package app.webkit.glue;

import android.webkit.WebViewClient;

import app.boundary.BoundaryUtil;
import app.webkit.MessageListener;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class WebViewProviderAdapter {
    WebViewProviderBoundaryInterface boundary;

    public WebViewProviderAdapter(WebViewProviderBoundaryInterface webViewProviderBoundaryInterface) {
        this.boundary = webViewProviderBoundaryInterface;
    }

    public void setAudioMuted(boolean muted) {
        boundary.setAudioMuted(muted);
    }

    /**
     * The callback is wrapped in a WebMessageListenerAdapter and turned into an invocation handler
     * that the provider calls across the boundary. The name given here is what
     * removeWebMessageListener later takes.
     */
    public void addWebMessageListener(String name, String[] originRules, MessageListener.Callback callback) {
        boundary.addWebMessageListener(name, originRules, BoundaryUtil.createHandler(new WebMessageListenerAdapter(callback)));
    }

    public void removeWebMessageListener(String name) {
        this.boundary.removeWebMessageListener(name);
    }

    public WebViewClient getWebViewClient() {
        return this.boundary.getWebViewClient();
    }
}
