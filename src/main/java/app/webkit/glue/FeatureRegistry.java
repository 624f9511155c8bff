/*
 * Loads the provider glue class by name and calls its static factory method. The returned handler
 * is wrapped as a proxy of the boundary factory interface.
 */
package app.webkit.glue;

import app.boundary.BoundaryUtil;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

/**
 * Reaches the installed WebView provider's factory through the provider glue's entry point.
 */
public class FeatureRegistry {
    private static final String GLUE_CLASS = "org.chromium.support_lib_glue.SupportLibReflectionUtil";

    public static WebViewFactoryAdapter getFeatures() {
        try {
            // The receiver is null because the method is static; a result that isn't an
            // InvocationHandler throws ClassCastException, which the catch below doesn't wrap.
            InvocationHandler factory = (InvocationHandler) Class.forName(GLUE_CLASS)
                    .getDeclaredMethod("createWebViewProviderFactory").invoke(null);
            return new WebViewFactoryAdapter(
                    BoundaryUtil.cast(WebViewProviderFactoryBoundaryInterface.class, factory));
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as an absent class or method, ends here as an unchecked
            // exception.
            throw new RuntimeException("No WebView provider glue", e);
        }
    }
}
