/*
 * Holds the player's level, hints, sound, music, onboarding and ad flags, read from the libGDX
 * Preferences named by prefsName when constructed. Each setter writes its key and flushes straight
 * away. Rating decisions go to a RatePrompt built on the same Preferences, so both write to one
 * store.
 */
package belrilia;

import app.core.GameAssets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PlayerProgress {
	private int levelIndex;

	private int hintCount;
	private boolean adRemoved = false;
	private long lastFreeHintStamp;
	private RatePrompt rateState;

	private String prefsName = "com.minikara.belrilia";

	private boolean musicOn = true;
	private boolean soundOn = true;
	private boolean onboardingShown = false;

	/**
	 * Used only as the fallback when "nrHint" has never been stored.
	 */
	final int defaultHints;

	private Preferences prefs;
	public PlayerProgress() {

		defaultHints = 7;
		prefs = Gdx.app.getPreferences(prefsName);
		loadPrefs();

	}

	public void addHints(int numHints) {
		setHintCount(getHintCount() + numHints);
	}

	public void declineRating() {
		rateState.recordDecline();
		rateState.save();

	}

	public long getLastFreeHintStamp() {
		return lastFreeHintStamp;
	}

	public int getLevelIndex() {
		return levelIndex;
	}

	public String getLevelLabel() {
		return "LEVEL " + (getLevelIndex() + 1);
	}

	public int getHintCount() {
		return hintCount;
	}

	public void useHint() {
		Gdx.app.log("player", "nrHint=" + hintCount);
		// The count goes up by one here, unlike a spend.
		hintCount += 1;
		// The stamp is set through GameAssets.player, then this instance's own lastFreeHintStamp
		// is stored; the two agree only when GameAssets.player is this object.
		GameAssets.player.setLastFreeHintStamp(System.currentTimeMillis());
		prefs.putInteger("nrHint", hintCount);
		Gdx.app.log("player", "nrHint2=" + hintCount);
		prefs.putLong("lastFreeHintStamp", lastFreeHintStamp);
		prefs.flush();
	}

	public boolean isAdRemoved() {
		return adRemoved;
	}

	/**
	 * calculates if a free hint is ready
	 */
	public boolean isFreeHintReady() {
		long currentStamp = System.currentTimeMillis();
		// 6 * 3600 * 1000 is 21,600,000 ms, six hours; with the default stamp of 0 a hint is ready
		// on first run.
		if (currentStamp - lastFreeHintStamp >= 6 * 3600 * 1000) {
			return true;
		} else
			return false;
	}

	public boolean isMusicOn() {
		return musicOn;
	}

	public boolean isOnboardingShown() {
		return onboardingShown;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public boolean canPromptRate() {
		// shouldShowRate may raise and save the judge count or reset the prompt state, so each
		// call changes stored state.
		return rateState.shouldShowRate();

	}

	public void loadPrefs() {

		
		levelIndex = prefs.getInteger("levelIndex", 0);

		// Stored key names differ from the fields, as with "nrHint" here and "isShowOnboarding"
		// below.
		hintCount = prefs.getInteger("nrHint", defaultHints);

		lastFreeHintStamp = prefs.getLong("lastFreeHintStamp", 0l);
		soundOn = prefs.getBoolean("isSoundOn", true);
		musicOn = prefs.getBoolean("isMusicOn", true);
		onboardingShown = prefs.getBoolean("isShowOnboarding", false);
		adRemoved = prefs.getBoolean("isAdRemoved", false);
		rateState = new RatePrompt(prefs);

	}

	public void nextLevel() {
		levelIndex += 1;
		prefs.putInteger("levelIndex", levelIndex);
		prefs.flush();
	}

	public void markRated() {
		rateState.markRated();
		rateState.save();
	}

	public void setAdRemoved(boolean adRemoved) {
		this.adRemoved = adRemoved;
		prefs.putBoolean("isAdRemoved", adRemoved);
		prefs.flush();
	}

	public void setLastFreeHintStamp(long lastFreeHintStamp) {
		this.lastFreeHintStamp = lastFreeHintStamp;
		prefs.putLong("lastFreeHintStamp", lastFreeHintStamp);
		prefs.flush();
	}

	public void setMusicOn(boolean musicOn) {
		this.musicOn = musicOn;
		prefs.putBoolean("isMusicOn", musicOn);
		prefs.flush();
	}

	public void setHintCount(int hintCount) {
		this.hintCount = hintCount;
		prefs.putInteger("nrHint", hintCount);
		prefs.flush();
	}

	public void setOnboardingShown(boolean onboardingShown) {
		this.onboardingShown = onboardingShown;
		prefs.putBoolean("isShowOnboarding", onboardingShown);
		prefs.flush();
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
		prefs.putBoolean("isSoundOn", soundOn);
		prefs.flush();
	}

}
