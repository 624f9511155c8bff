/*
 * Receives messages posted from web content and forwards them to an app callback. Before the
 * callback runs, the message is converted and the reply handler is wrapped.
 */
package app.webkit.glue;

import android.net.Uri;
import android.webkit.WebView;

import app.boundary.BoundaryUtil;
import app.webkit.MessageListener;
import app.webkit.WebMessage;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;

public class WebMessageListenerAdapter implements WebMessageListenerBoundaryInterface {
    private MessageListener.Callback listener;

    public WebMessageListenerAdapter(MessageListener.Callback callback) {
        this.listener = callback;
    }

    /**
     * Reports both listener and array-buffer support to the provider, so payloads may arrive in
     * string or buffer form.
     */
    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public void onPostMessage(WebView webView, InvocationHandler invocationHandler, Uri uri, boolean isMainFrame, InvocationHandler replyHandler) {
        // A null result from convert means an unrecognised payload type; such messages are dropped
        // and never reach the callback.
        WebMessage message = WebMessageAdapter.convert(BoundaryUtil.cast(WebMessageBoundaryInterface.class, invocationHandler));
        if (message != null) {
            this.listener.onPostMessage(webView, message, uri, isMainFrame, JsReplyProxyAdapter.from(replyHandler));
        }
    }
}
