/*
 * Lets two sides call each other without sharing types. createHandler wraps a plain object in an
 * InvocationHandler that forwards each call by method name and parameter types. cast turns such a
 * handler back into a dynamic proxy of a local interface. A call on the proxy therefore reaches
 * the wrapped object's public method with the matching signature.
 */
package app.boundary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * Crosses the boundary between this library and the WebView provider: each side sees the other's
 * objects only as InvocationHandlers and calls them through its own interfaces.
 */
public class BoundaryUtil {

    /**
     * A proxy of the interface whose calls go to the handler; null stays null.
     */
    public static <T> T cast(Class<T> type, InvocationHandler handler) {
        if (handler == null)
            return null;
        // The proxy is defined in the interface's own class loader; besides the interface methods,
        // its equals, hashCode and toString calls also go to the handler.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    /**
     * A handler that calls the object's public method of the same name and parameter types; null
     * stays null.
     */
    public static InvocationHandler createHandler(final Object delegate) {
        if (delegate == null)
            return null;
        return new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // The method is looked up again on every call, among the delegate's public
                // methods, inherited ones included; when nothing matches, NoSuchMethodException
                // reaches whoever called the proxy.
                Method target = delegate.getClass().getMethod(method.getName(), method.getParameterTypes());
                try {
                    return target.invoke(delegate, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper, so the caller sees the delegate's own
                    // exception.
                    throw e.getTargetException();
                }
            }
        };
    }

    public static boolean containsString(Collection<?> strings, String key) {
        return strings.contains(key);
    }
}
