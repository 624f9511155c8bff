/*
 * Checks the glue adapter that wraps the WebView provider made by the registry's factory. It
 * covers deciding feature support from the SDK version or the provider's feature list, delivering
 * page messages to an app listener, and passing the client and audio muting through to the
 * provider. Each test gets a fresh WebView and adapter in createWebView. One test overwrites
 * Build.VERSION.SDK_INT by reflection, so restoreVersion writes the captured value back after
 * every test.
 */
package app.webkit.glue;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webkit.JsReplyProxy;
import app.webkit.MessageListener;
import app.webkit.WebMessage;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

/**
 * The web-message glue and its feature checks, against the stand-in WebView provider.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewGlueTest {
    private static final Uri ORIGIN = Uri.parse("https://example.org");
    private WebView webView;
    private WebViewProviderAdapter adapter;
    /**
     * Read when JUnit builds the instance for each test, before any test changes SDK_INT, so it
     * always holds the runner's real level.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void createWebView() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        // The adapter and SupportLibReflectionUtil.provider(webView) reach the same provider state
        // for this webView, which is how the tests inspect what the adapter did.
        adapter = new WebViewProviderAdapter(FeatureRegistry.getFeatures().createWebView(webView));
    }

    @After
    public void restoreVersion() {
        // Without this, the SDK level of 28 set below would stay in the static field and change
        // every later version check in the run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void featuresAreSupportedByPlatformVersionOrByTheProvidersList() {
        WebViewFeature api23 = new WebViewFeature.Api23Feature("VISUAL_STATE_CALLBACK", "VISUAL_STATE_CALLBACK");
        WebViewFeature api33 = new WebViewFeature.Api33Feature("MUTE_AUDIO", "MUTE_AUDIO") {};
        WebViewFeature listener = new WebViewFeature.UnavailableFeature("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_LISTENER");
        WebViewFeature unknown = new WebViewFeature.UnavailableFeature("PRERENDER", "PRERENDER");
        // At the runner's default SDK level, both version-gated features pass. The listener
        // feature and WEB_MESSAGE_ARRAY_BUFFER also pass, while PRERENDER does not.
        assertTrue(api23.isSupported() && api33.isSupported());
        assertTrue(listener.isSupported());
        assertTrue(WebViewFeatureFlags.WEB_MESSAGE_ARRAY_BUFFER.isSupported());
        assertFalse(unknown.isSupported());

        // Worked case at level 28: the API 28 feature still passes, MUTE_AUDIO fails its version
        // check and FORCE_DARK at API 29 is unsupported. WEB_MESSAGE_LISTENER at API 29 still
        // passes, so a name in the provider's list outweighs a failed version check.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertTrue(new WebViewFeature.Api28Feature("SAFE_BROWSING", "SAFE_BROWSING").isSupported());
        assertFalse(api33.isSupportedByVersion());
        assertFalse(new WebViewFeature.Api29Feature("FORCE_DARK", "FORCE_DARK").isSupported());
        assertTrue(new WebViewFeature.Api29Feature("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_LISTENER").isSupported());

        // Every feature built above, or an equal one, is in getAllFeatures, including PRERENDER,
        // which is unsupported.
        assertTrue(WebViewFeature.getAllFeatures().containsAll(Arrays.asList(api23, api33, listener, unknown,
                WebViewFeatureFlags.WEB_MESSAGE_ARRAY_BUFFER)));
        assertEquals("MUTE_AUDIO", api33.getName());
    }

    @Test
    public void postedMessagesReachTheAppsCallbackWithTheSameReplyProxyUntilRemoved() {
        MessageListener.Callback callback = mock(MessageListener.Callback.class);
        // The listener named bridge allows any origin through the single "*" rule.
        adapter.addWebMessageListener("bridge", new String[]{"*"}, callback);
        // Stands for the page side: postMessage feeds a payload and its source origin into the
        // provider as a page script would.
        SupportLibReflectionUtil.Provider page = SupportLibReflectionUtil.provider(webView);

        page.postMessage("hello", ORIGIN);
        page.postMessage(new byte[]{1, 2, 3}, ORIGIN);
        ArgumentCaptor<WebMessage> messages = ArgumentCaptor.forClass(WebMessage.class);
        ArgumentCaptor<JsReplyProxy> proxies = ArgumentCaptor.forClass(JsReplyProxy.class);
        // Both accepted messages arrive with this webView, the posted origin and true as the
        // fourth argument.
        verify(callback, times(2)).onPostMessage(eq(webView), messages.capture(), eq(ORIGIN), eq(true), proxies.capture());
        assertEquals("hello", messages.getAllValues().get(0).getData());
        // A string payload keeps its text and carries one port. A byte payload has null data and
        // its bytes in getArrayBuffer.
        assertEquals(1, messages.getAllValues().get(0).getPorts().length);
        assertNull(messages.getAllValues().get(1).getData());
        assertArrayEquals(new byte[]{1, 2, 3}, messages.getAllValues().get(1).getArrayBuffer());
        assertNotNull(proxies.getAllValues().get(0));
        // The listener hands one reply proxy object to every message it receives.
        assertSame(proxies.getAllValues().get(0), proxies.getAllValues().get(1));

        // a payload of a type the glue does not know is dropped
        page.postMessage(42, ORIGIN);
        adapter.removeWebMessageListener("bridge");
        page.postMessage("gone", ORIGIN);
        // The count is still two, so neither the int payload nor the message sent after removal
        // reached the callback.
        verify(callback, times(2)).onPostMessage(any(), any(), any(), anyBoolean(), any());
    }

    @Test
    public void audioMutingAndTheClientReachTheProvider() {
        WebViewClient client = new WebViewClient();
        webView.setWebViewClient(client);
        // The adapter reports the client set directly on the WebView, the same instance.
        assertSame(client, adapter.getWebViewClient());
        adapter.setAudioMuted(true);
        // Reading back from the provider after each call shows the muted flag is stored there, not
        // only in the adapter.
        assertTrue(SupportLibReflectionUtil.provider(webView).isAudioMuted());
        adapter.setAudioMuted(false);
        assertFalse(SupportLibReflectionUtil.provider(webView).isAudioMuted());
    }

    @Test
    public void theFactoryGivesFeaturesATypedProviderAndStatics() {
        WebViewFactoryAdapter factory = FeatureRegistry.getFeatures();
        // The factory's string feature list is where a name such as WEB_MESSAGE_LISTENER makes a
        // feature supported above.
        assertTrue(Arrays.asList(factory.getSupportedFeatures()).contains("WEB_MESSAGE_LISTENER"));
        assertNotNull(factory.getStatics());
        MessageListener.Callback callback = mock(MessageListener.Callback.class);
        // A second adapter on the same WebView, with an empty origin list, still receives the
        // message from ORIGIN below.
        new WebViewProviderAdapter(factory.createWebView(webView)).addWebMessageListener("second", new String[0], callback);
        SupportLibReflectionUtil.provider(webView).postMessage("typed", ORIGIN);
        verify(callback).onPostMessage(eq(webView), any(), eq(ORIGIN), eq(true), any());
    }
}
