/*
 * Covers the platform calls the game makes through MainGame; each launcher supplies an
 * implementation, and a rewarded ad reports back through RewardCallback.
 */
package app.core;

/**
 * What the game needs from the platform it runs on: store page, ads, analytics and feedback.
 */
public interface PlatformService {

    interface RewardCallback {
        /**
         * On true the game grants a hint; on false it reports that the ad failed.
         */
        void onResult(boolean success);
    }

    void openStore();

    void showRewardedAd(RewardCallback callback);

    void showInterstitialAd();

    void logLevelStart(int levelIndex);

    void logLevelEnd(int levelIndex, boolean completed);

    void logChurn(int levelIndex, int startedWords, int correctWords, int seconds);

    void sendFeedback(String feedback);
}
