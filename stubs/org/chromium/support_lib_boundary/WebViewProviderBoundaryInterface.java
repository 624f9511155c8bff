// Stand-in for Chromium's WebView support-library boundary interface (not on the registries here): called members only.
package org.chromium.support_lib_boundary;

import android.webkit.WebViewClient;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderBoundaryInterface {
    void setAudioMuted(boolean muted);

    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);

    void removeWebMessageListener(String jsObjectName);

    WebViewClient getWebViewClient();
}
