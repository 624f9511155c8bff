// Stand-in for the installed WebView provider's support-library glue (the provider is a host
// program, not rebuilt here): its factory lists the features it supports and gives one provider per
// WebView, which keeps its message listeners by name, its muted flag and the WebView's client.
// postMessage plays the page posting a message to the listeners.
package org.chromium.support_lib_glue;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.boundary.BoundaryUtil;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;

public class SupportLibReflectionUtil {
    private static final Map<WebView, Provider> providers = new WeakHashMap<>();

    public static InvocationHandler createWebViewProviderFactory() {
        return BoundaryUtil.createHandler(new Factory());
    }

    public static Provider provider(WebView view) {
        Provider provider = providers.get(view);
        if (provider == null) {
            provider = new Provider(view);
            providers.put(view, provider);
        }
        return provider;
    }

    public static class Factory {
        public String[] getSupportedFeatures() {
            return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
        }

        public InvocationHandler createWebView(WebView view) {
            return BoundaryUtil.createHandler(provider(view));
        }

        public InvocationHandler getStatics() {
            return BoundaryUtil.createHandler(new Object());
        }
    }

    public static class Provider {
        private final WebView view;
        private final Map<String, InvocationHandler[]> listeners = new LinkedHashMap<>();
        private boolean muted;

        Provider(WebView view) {
            this.view = view;
        }

        /**
         * Only the flag is kept here; a real WebView provider also mutes the page's audio.
         */
        public void setAudioMuted(boolean muted) {
            this.muted = muted;
        }

        public boolean isAudioMuted() {
            return muted;
        }

        public WebViewClient getWebViewClient() {
            return view.getWebViewClient();
        }

        /**
         * Each listener gets its own reply handler, kept for all its messages.
         */
        public void addWebMessageListener(String name, String[] allowedOriginRules, InvocationHandler listener) {
            // allowedOriginRules is ignored here, so postMessage below reaches every listener
            // whatever its rules; a real WebView exposes a listener only to frames whose origin
            // matches one of them.
            listeners.put(name, new InvocationHandler[]{listener, BoundaryUtil.createHandler(new ReplyProxy())});
        }

        public void removeWebMessageListener(String name) {
            listeners.remove(name);
        }

        /**
         * The page posts data (a String, a byte[] array buffer, or another type the glue does not
         * know) with one port to every listener.
         */
        public void postMessage(Object data, Uri origin) {
            for (InvocationHandler[] listener : new ArrayList<>(listeners.values())) {
                // Unlike a real WebView, every message here reports the main frame and carries
                // exactly one port, whatever the page transferred.
                BoundaryUtil.cast(WebMessageListenerBoundaryInterface.class, listener[0]).onPostMessage(
                        view, BoundaryUtil.createHandler(new Message(data)), origin, true, listener[1]);
            }
        }
    }

    public static class ReplyProxy {
        private Object peer;

        public Object getOrCreatePeer(Callable<Object> creationCallable) throws Exception {
            if (peer == null)
                peer = creationCallable.call();
            return peer;
        }
    }

    /**
     * A posted message, which is its own payload.
     */
    public static class Message {
        private final Object data;

        Message(Object data) {
            this.data = data;
        }

        public String getData() {
            return String.valueOf(data);
        }

        public InvocationHandler[] getPorts() {
            return new InvocationHandler[]{BoundaryUtil.createHandler(new Object())};
        }

        public InvocationHandler getMessagePayload() {
            return BoundaryUtil.createHandler(this);
        }

        public int getType() {
            return data instanceof String ? 0 : data instanceof byte[] ? 1 : -1;
        }

        public String getAsString() {
            return (String) data;
        }

        public byte[] getAsArrayBuffer() {
            return (byte[]) data;
        }
    }
}
