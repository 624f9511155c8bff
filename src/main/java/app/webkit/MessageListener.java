/*
 * Declares the callback through which a page's posted message reaches the app, with its source
 * origin, frame and reply proxy.
 */
package app.webkit;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Listens for messages that pages post to a named script object.
 */
public interface MessageListener {

    interface Callback {
        void onPostMessage(WebView view, WebMessage message, Uri sourceOrigin, boolean isMainFrame,
                           JsReplyProxy replyProxy);
    }
}
