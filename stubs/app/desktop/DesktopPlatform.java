package app.desktop;

import app.core.PlatformService;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the platform services an Android build gets (ad network, store page, feedback mail,
 * analytics): none is reachable here, so each call is logged. The rewarded ad counts as watched.
 */
public class DesktopPlatform implements PlatformService {
    private static final String TAG = "platform";

    @Override
    public void openStore() {
        Gdx.app.log(TAG, "openStore");
    }

    @Override
    public void showRewardedAd(RewardCallback callback) {
        Gdx.app.log(TAG, "showRewardedAd: watched");
        callback.onResult(true);
    }

    @Override
    public void showInterstitialAd() {
        Gdx.app.log(TAG, "showInterstitialAd");
    }

    @Override
    public void logLevelStart(int levelIndex) {
        Gdx.app.log(TAG, "levelStart " + levelIndex);
    }

    @Override
    public void logLevelEnd(int levelIndex, boolean completed) {
        Gdx.app.log(TAG, "levelEnd " + levelIndex + " completed=" + completed);
    }

    @Override
    public void logChurn(int levelIndex, int startedWords, int correctWords, int seconds) {
        Gdx.app.log(TAG, "churn " + levelIndex + " started=" + startedWords + " correct=" + correctWords
                + " seconds=" + seconds);
    }

    @Override
    public void sendFeedback(String feedback) {
        Gdx.app.log(TAG, "feedback: " + feedback);
    }
}
