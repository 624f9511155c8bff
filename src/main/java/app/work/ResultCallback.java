/*
 * Receives a true or false result tagged with a string id.
 */
package app.work;

public interface ResultCallback {
    void  notifyResult(String id, boolean result);
}
