/*
 * Holds one message port from the WebView provider, cast from its invocation handler to the
 * boundary port interface when the adapter is constructed.
 */
package app.webkit.glue;

import app.boundary.BoundaryUtil;
import app.webkit.WebMessagePort;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

public class WebMessagePortAdapter extends WebMessagePort {
    private WebMessagePortBoundaryInterface port;

    public WebMessagePortAdapter(InvocationHandler invocationHandler) {
        this.port = BoundaryUtil.cast(WebMessagePortBoundaryInterface.class, invocationHandler);
    }
}
