/*
 * Wraps a reply-proxy handler received from the WebView provider as an app JsReplyProxy. The
 * boundary object stores the adapter as its peer, so the same handler always maps back to a single
 * adapter.
 */
package app.webkit.glue;

import app.boundary.BoundaryUtil;
import app.webkit.JsReplyProxy;

import java.lang.reflect.InvocationHandler;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public class JsReplyProxyAdapter extends JsReplyProxy {
    private JsReplyProxyBoundaryInterface boundary;

    public JsReplyProxyAdapter(JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface) {
        this.boundary = jsReplyProxyBoundaryInterface;
    }

    /**
     * getOrCreatePeer runs the callable only when the boundary object has no peer yet and
     * otherwise returns the stored one. The cast relies on every peer being created by this
     * callable.
     */
    public static JsReplyProxyAdapter from(InvocationHandler invocationHandler) {
        final JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface = BoundaryUtil.cast(JsReplyProxyBoundaryInterface.class, invocationHandler);
        return (JsReplyProxyAdapter) jsReplyProxyBoundaryInterface.getOrCreatePeer(new Callable<Object>() {
            @Override
            public Object call() {
                return new JsReplyProxyAdapter(jsReplyProxyBoundaryInterface);
            }
        });
    }
}
