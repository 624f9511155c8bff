/*
 * Converts a message received across the WebView boundary into an app WebMessage, wrapping each
 * port handler in a WebMessagePortAdapter. When the provider does not report array-buffer support,
 * the message data is read directly. Otherwise the payload's type selects the string or
 * array-buffer form.
 */
package app.webkit.glue;

import app.boundary.BoundaryUtil;
import app.webkit.WebMessage;
import app.webkit.WebMessagePort;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;

public abstract class WebMessageAdapter implements WebMessageBoundaryInterface {
    private static final String[] supportedFeatures = {"WEB_MESSAGE_ARRAY_BUFFER"};

    /**
     * Keeps port order: handler i becomes port i, and an empty handler array gives an empty port
     * array.
     */
    private static WebMessagePort[] convertPorts(InvocationHandler[] handlers) {
        WebMessagePort[] ports = new WebMessagePort[handlers.length];
        for (int i = 0; i < handlers.length; i++) {
            ports[i] = new WebMessagePortAdapter(handlers[i]);
        }
        return ports;
    }

    public static WebMessage convert(WebMessageBoundaryInterface webMessageBoundaryInterface) {
        WebMessagePort[] ports = convertPorts(webMessageBoundaryInterface.getPorts());
        // Without the array-buffer feature there is no payload lookup; getData is used instead.
        if (!WebViewFeatureFlags.WEB_MESSAGE_ARRAY_BUFFER.isSupportedByWebView()) {
            return new WebMessage(webMessageBoundaryInterface.getData(), ports);
        }
        WebMessagePayloadBoundaryInterface webMessagePayloadBoundaryInterface = BoundaryUtil.cast(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
        int type = webMessagePayloadBoundaryInterface.getType();
        // Payload type 0 is read as a string and type 1 as an array buffer. Any other type returns
        // null, which callers must handle.
        if (type == 0) {
            return new WebMessage(webMessagePayloadBoundaryInterface.getAsString(), ports);
        }
        if (type != 1) {
            return null;
        }
        return new WebMessage(webMessagePayloadBoundaryInterface.getAsArrayBuffer(), ports);
    }
}
