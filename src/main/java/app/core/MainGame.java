/*
 * Runs the game's life cycle on libGDX's Game. create builds the shared services and puts a
 * loading screen, holding a fresh AssetManager, in front. loadAssets queues the atlas, skin and
 * sounds, and onAssetsLoaded publishes the skin and atlas once the manager has finished. After
 * that, screens move through pushScreen, popScreen and replaceScreen. The ad, analytics and
 * feedback calls all pass through to the static platform.
 */
package app.core;

import app.game.screens.LoadingScreen;

import belrilia.PlayerProgress;
import belrilia.PurchaseSystem;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The game: sets up the shared services, loads the assets behind the loading screen and keeps a
 * stack of screens, so that a screen opened over another returns to it.
 */
public class MainGame extends Game {
    static final String ATLAS = "ui/game.atlas";
    static final String SKIN = "ui/skin.json";

    /**
     * Set by each constructor, so it refers to the most recently built game.
     */
    public static MainGame instance;
    public static PlatformService platform;

    public PurchaseManager purchaseManager;
    private final boolean debug;
    private AssetManager assets;
    private final Deque<Screen> screens = new ArrayDeque<>();

    public MainGame(boolean debug) {
        this.debug = debug;
        instance = this;
    }

    public boolean isDebug() {
        return debug;
    }

    @Override
    public void create() {
        GameAssets.player = new PlayerProgress();
        GameAssets.purchases = new PurchaseSystem();
        GameAssets.purchases.initialize();
        GameAssets.sounds = new SoundManager();
        assets = new AssetManager();
        setScreen(new LoadingScreen(this, assets));
    }

    public void loadAssets() {
        assets.load(ATLAS, TextureAtlas.class);
        // The skin parameter names the atlas, so the skin's drawables come from the atlas queued
        // just above.
        assets.load(SKIN, Skin.class, new SkinLoader.SkinParameter(ATLAS));
        GameAssets.sounds.load(assets);
    }

    public void onAssetsLoaded() {
        // AssetManager.get throws for a file that hasn't finished loading, so this may only run
        // after the manager is done.
        GameAssets.skin = assets.get(SKIN, Skin.class);
        GameAssets.spriteAtlas = assets.get(ATLAS, TextureAtlas.class);
    }

    /**
     * Shows the screen over the current one, which popScreen returns to.
     */
    public void pushScreen(Screen screen) {
        // setScreen hides the current screen but keeps it, not disposing it, so popScreen can show
        // it again.
        screens.push(getScreen());
        setScreen(screen);
    }

    public void popScreen() {
        Screen left = getScreen();
        // Switching first lets the leaving screen be hidden before dispose frees it; with nothing
        // pushed, pop throws NoSuchElementException.
        setScreen(screens.pop());
        left.dispose();
    }

    public void replaceScreen(Screen screen) {
        Screen old = getScreen();
        setScreen(screen);
        // Unlike popScreen, the stack is left as it is, so a later popScreen still returns to
        // whatever was pushed before the old screen.
        old.dispose();
    }

    /**
     * These all forward to the static platform, which the launcher or a test sets; it must be set
     * before any of them runs.
     */
    public void showRewardedAd(PlatformService.RewardCallback callback) {
        platform.showRewardedAd(callback);
    }

    public void showInterstitialAd() {
        platform.showInterstitialAd();
    }

    public void logLevelStart(int levelIndex) {
        platform.logLevelStart(levelIndex);
    }

    public void logLevelEnd(int levelIndex, boolean completed) {
        platform.logLevelEnd(levelIndex, completed);
    }

    public void logChurn(int levelIndex, int startedWords, int correctWords, int seconds) {
        platform.logChurn(levelIndex, startedWords, correctWords, seconds);
    }

    public void sendFeedback(String feedback) {
        platform.sendFeedback(feedback);
    }
}
