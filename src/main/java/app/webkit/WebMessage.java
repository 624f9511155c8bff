/*
 * Holds one posted message. Each constructor sets one payload and leaves the other null, so a
 * reader can tell the kind by which getter returns non-null.
 */
package app.webkit;

/**
 * A message posted by a page: string data or an array buffer, with the ports it hands over.
 */
public class WebMessage {
    private final String data;
    private final byte[] arrayBuffer;
    private final WebMessagePort[] ports;

    public WebMessage(String data, WebMessagePort[] ports) {
        this.data = data;
        this.arrayBuffer = null;
        this.ports = ports;
    }

    public WebMessage(byte[] arrayBuffer, WebMessagePort[] ports) {
        this.data = null;
        this.arrayBuffer = arrayBuffer;
        this.ports = ports;
    }

    public String getData() {
        return data;
    }

    /**
     * Returns the stored array itself, so changes made to it show in this message.
     */
    public byte[] getArrayBuffer() {
        return arrayBuffer;
    }

    public WebMessagePort[] getPorts() {
        return ports;
    }
}
