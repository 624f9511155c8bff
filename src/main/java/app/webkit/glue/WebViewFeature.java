/*
 * Describes optional WebView features, each known by a display name and by the key the provider
 * reports. Every instance adds itself to a shared set when constructed, and that set is exposed as
 * an unmodifiable view. A feature counts as supported if the device API level meets its subclass's
 * minimum, or if the provider lists its key. The provider's list is fetched once, on first use.
 */
package app.webkit.glue;

import android.os.Build;

import app.boundary.BoundaryUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class WebViewFeature implements WebViewFeatureSpec {
    /**
     * Filled by the constructor, so it holds every feature created so far; nothing removes
     * entries.
     */
    private static final Set allFeatures = new HashSet();
    private final String featureKey;
    private final String name;

    public static Set getAllFeatures() {
        // Read-only view of the live set, so features created later still appear in it.
        return Collections.unmodifiableSet(allFeatures);
    }

    WebViewFeature(String name, String featureKey) {
        this.name = name;
        this.featureKey = featureKey;
        allFeatures.add(this);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isSupported() {
        // The version check runs first, so the provider's list is loaded only when the API level
        // alone is not enough.
        return isSupportedByVersion() || isSupportedByWebView();
    }

    public boolean isSupportedByWebView() {
        // Matches on the feature key, not the display name.
        return BoundaryUtil.containsString(SupportedFeatures.supportedStrings, this.featureKey);
    }

    public abstract boolean isSupportedByVersion();

    // Feature names reported by the WebView provider, loaded on first use
    private static abstract class SupportedFeatures {
        /**
         * As a nested holder, this set is built when SupportedFeatures is first accessed, that is,
         * on the first isSupportedByWebView call, not when WebViewFeature loads.
         */
        static final Set supportedStrings = new HashSet(Arrays.asList(FeatureRegistry.getFeatures().getSupportedFeatures()));
    }

    /**
     * Never supported by API level, so support depends only on the provider's list.
     */
    public static class UnavailableFeature extends WebViewFeature {
        UnavailableFeature(String name, String featureKey) {
            super(name, featureKey);
        }

        @Override
        public final boolean isSupportedByVersion() {
            return false;
        }
    }

    /**
     * Each ApiNN subclass passes the version check when SDK_INT is at least NN. On API 26, for
     * example, Api24Feature and Api26Feature pass, while Api27Feature falls back to the provider's
     * list.
     */
    public static class Api23Feature extends WebViewFeature {
        Api23Feature(String name, String featureKey) {
            super(name, featureKey);
        }

        @Override
        public final boolean isSupportedByVersion() {
            return Build.VERSION.SDK_INT >= 23;
        }
    }

    public static class Api24Feature extends WebViewFeature {
        Api24Feature(String name, String featureKey) {
            super(name, featureKey);
        }

        @Override
        public final boolean isSupportedByVersion() {
            return Build.VERSION.SDK_INT >= 24;
        }
    }

    public static class Api26Feature extends WebViewFeature {
        Api26Feature(String name, String featureKey) {
            super(name, featureKey);
        }

        @Override
        public final boolean isSupportedByVersion() {
            return Build.VERSION.SDK_INT >= 26;
        }
    }

    public static class Api27Feature extends WebViewFeature {
        Api27Feature(String name, String featureKey) {
            super(name, featureKey);
        }

        @Override
        public final boolean isSupportedByVersion() {
            return Build.VERSION.SDK_INT >= 27;
        }
    }

    public static class Api28Feature extends WebViewFeature {
        Api28Feature(String name, String featureKey) {
            super(name, featureKey);
        }

        @Override
        public final boolean isSupportedByVersion() {
            return Build.VERSION.SDK_INT >= 28;
        }
    }

    public static class Api29Feature extends WebViewFeature {
        Api29Feature(String name, String featureKey) {
            super(name, featureKey);
        }

        @Override
        public final boolean isSupportedByVersion() {
            return Build.VERSION.SDK_INT >= 29;
        }
    }

    public static abstract class Api33Feature extends WebViewFeature {
        Api33Feature(String name, String featureKey) {
            super(name, featureKey);
        }

        @Override
        public final boolean isSupportedByVersion() {
            return Build.VERSION.SDK_INT >= 33;
        }
    }
}
