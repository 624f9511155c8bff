/*
 * Tests the game from launch through the menu, the shop, the rating prompt, the settings and the
 * debug screen, driving it only with taps, keys and frames from GameTestBase. Each test checks
 * what a player or the platform would see: labels on the stage, saved preferences, the player's
 * hints and ad state, calls on the platform mock, and plays of the mocked audio assets fetched
 * back from the game's asset manager.
 */
package app.game.screens;

import app.core.GameAssets;
import app.ui.CountdownLabel;
import app.ui.HintBox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;

import org.junit.Test;

import java.nio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.startsWith;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

/**
 * The jobs of the start, the menu and its dialogs, through the game as MainGame joins it.
 */
public class MenuJobsTest extends GameTestBase {

    private void openShop() {
        // Lets the menu settle before its shop button is tapped.
        advance(0.1f);
        tap(((MenuScreen) game.getScreen()).shopButton);
    }

    @Test
    public void startLoadsTheAssetsBehindTheProgressBarThenOpensTheMenu() {
        launch(false);
        assertTrue(game.getScreen() instanceof MenuScreen);
        // The atlas was loaded and published to GameAssets, so a region known to be in it can be
        // found.
        assertNotNull(GameAssets.spriteAtlas.findRegion("bak"));
        // the loading screen drew its bar while the manager was still loading
        verify(Gdx.gl, atLeastOnce()).glDrawArrays(anyInt(), anyInt(), anyInt());
    }

    @Test
    public void menuStartOpensTheSavedLevel() {
        // play stores levelIndex 2 in the preferences, and both the screen and the platform log
        // get that index rather than a file number.
        PlayScreen play = play(2);
        assertEquals(2, play.levelIndex);
        assertTrue(shows(play.getStage(), "Whole amount after adding up"));
        verify(platform).logLevelStart(2);
    }

    @Test
    public void shopListsTheProductsAndAnUnpaidPurchaseFails() {
        launch(false);
        openShop();
        advance(1);
        // Both the product names and their price labels appear in the shop.
        for (String item : new String[]{"Remove Ads", "1 Free Hint", "20 Hints", "50 Hints", "2.99 $", "3.99 $"})
            assertTrue(item, shows(stage(), item));
        // The billing fake isn't marked paid here, so the purchase fails and the ad remover stays
        // off.
        tap(text(stage(), "Remove Ads"));
        advance(1);
        assertTrue(shows(stage(), "The purchase failed"));
        assertFalse(GameAssets.player.isAdRemoved());
    }

    @Test
    public void aPaidPurchaseAddsHintsAndRestoreGivesBackTheAdRemover() {
        launch(false);
        // From here on, every purchase through the desktop manager is paid.
        billing.setPaid(true);
        openShop();
        advance(1);
        tap(text(stage(), "20 Hints"));
        advance(1);
        assertTrue(shows(stage(), "extra 20 Hints"));
        // A fresh player starts with 7 hints, so 7 + 20 = 27.
        assertEquals(27, GameAssets.player.getHintCount());
        tap(styled(stage(), "close"));
        advance(1);
        tap(text(stage(), "Remove Ads"));
        advance(1);
        assertTrue(GameAssets.player.isAdRemoved());

        // Clearing the flag locally lets the restore below prove that it comes back from the
        // purchases.
        GameAssets.player.setAdRemoved(false);
        // The first close dismisses the purchase message as before; the second closes the shop, so
        // the menu's settings button can be reached.
        tap(styled(stage(), "close"));
        tap(styled(stage(), "close"));
        advance(1);
        tap(styled(stage(), "tool-settings"));
        advance(1);
        tap(text(stage(), "Restore IAP"));
        advance(1);
        // Restore brings back only the ad remover; the bought hints aren't restored, and the
        // screen says so.
        assertTrue(shows(stage(), "Hints can not be restored."));
        assertTrue(GameAssets.player.isAdRemoved());
    }

    @Test
    public void aReadyFreeHintGivesAHintAndRestartsTheCount() {
        launch(false);
        openShop();
        // For a fresh player the free hint is ready, so the countdown label reads Get.
        advance(1.5f);
        CountdownLabel countdown = find(stage(), CountdownLabel.class, l -> true);
        assertEquals("Get", countdown.getText().toString());
        tap(countdown);
        assertNotNull(find(stage(), HintBox.class, b -> true));
        // The 7 starting hints plus the free one.
        assertEquals(8, GameAssets.player.getHintCount());
        assertFalse(GameAssets.player.isFreeHintReady());
        advance(1.5f);
        // The tap restarted the count at just under six hours, and 1.5 seconds later it reads
        // 05:59:5 followed by one more digit.
        assertTrue(countdown.getText().toString().startsWith("05:59:5"));
        // counting down, the label gives nothing
        tap(countdown);
        assertEquals(8, GameAssets.player.getHintCount());
    }

    @Test
    public void rateFromTheMenuOpensTheStoreAndMarksRated() {
        launch(false);
        advance(0.1f);
        // The menu's tool-like button opens the rate dialog, and the wait gives it time to appear.
        tap(styled(stage(), "tool-like"));
        advance(1.2f);
        assertTrue(game.getScreen() instanceof RateDialogScreen);
        tap(text(stage(), "Rate"));
        advance(1);
        verify(platform).openStore();
        // The rating is remembered in the preferences, and the dialog returns to the menu it came
        // from.
        assertTrue(prefs().getBoolean("isRated"));
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void theMenuPromptsForARatingByItselfAndLaterRecordsADecline() {
        // A preset judgeCount of 3 makes the menu open the rating prompt at launch, before any
        // tap.
        prefs().putInteger("judgeCount", 3).flush();
        launch(false);
        assertTrue(game.getScreen() instanceof RateDialogScreen);
        advance(1.2f);
        tap(text(stage(), "Later"));
        advance(1);
        // Later counts one decline and leaves the game unrated.
        assertEquals(1, prefs().getInteger("declinedCount"));
        assertFalse(prefs().getBoolean("isRated"));
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void settingsSaveTheTogglesAndStartOrStopTheMusicAtOnce() {
        launch(false);
        // The music asset is the mock that the audio fake made for it, read back from the game's
        // private manager.
        Music bgm = ((AssetManager) field(game, "assets")).get("audio/qnyh.mp3", Music.class);
        advance(0.1f);
        tap(styled(stage(), "tool-settings"));
        advance(1);
        CheckBox music = find(stage(), CheckBox.class, c -> c.getText().toString().equals("Music"));
        tap(music);
        // Unchecking Music stops the music at once and saves the setting; checking it again starts
        // the music.
        verify(bgm).stop();
        assertFalse(prefs().getBoolean("isMusicOn"));
        tap(music);
        verify(bgm).play();
        tap(find(stage(), CheckBox.class, c -> c.getText().toString().equals("Sound")));
        assertFalse(prefs().getBoolean("isSoundOn"));
        assertTrue(prefs().getBoolean("isMusicOn"));

        // Home closes the settings dialog, whose Restore IAP label is then gone.
        tap(text(stage(), "Home"));
        assertFalse(shows(stage(), "Restore IAP"));
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void emailUsSendsTheFeedbackAndRateUsOpensTheRatePrompt() {
        PlayScreen play = play(1);
        // The play screen's settings key opens a dialog that holds Email Us and Rate Us.
        tap(styled(stage(), "key-settings"));
        advance(1);
        tap(text(stage(), "Email Us"));
        advance(1);
        tap(text(stage(), "Talk to Us"));
        // The feedback text starts with the level, the word under the cursor and that word's clue,
        // with the fields split by bars.
        verify(platform).sendFeedback(startsWith("levelIndex:1|wordIndex:0|clue:Small piece of rock"));
        tap(text(stage(), "Rate Us"));
        advance(0.1f);
        assertTrue(game.getScreen() instanceof RateDialogScreen);
        // The rate dialog was pushed over the play screen, so the play screen sits on top of the
        // stack, ready to be returned to.
        assertEquals(play, ((java.util.Deque<?>) field(game, "screens")).peek());
    }

    @Test
    public void debugStartDrawsTheCameraTestAndAClickLogsBothCameras() {
        launch(true);
        assertTrue(game.getScreen() instanceof CameraTestScreen);
        // Drops the calls made during launch, so the checks below see only what the camera screen
        // does.
        clearInvocations(Gdx.gl, logger);
        advance(1);
        verify(Gdx.gl, atLeastOnce()).glDrawElements(anyInt(), anyInt(), anyInt(), any(Buffer.class));
        // the logged angle leaves libGDX's shared Y axis as it was
        assertEquals(new Vector3(0, 1, 0), Vector3.Y);
        // A raw touch at screen point 300, 300, sent straight to the stage.
        stage().touchDown(300, 300, 0, 0);
        stage().touchUp(300, 300, 0, 0);
        verify(logger).log(eq("TestScreen"), startsWith("2D Camera"));
        verify(logger).log(eq("TestScreen"), startsWith("3D Camera"));
    }

    @Test
    public void soundsPlayOnlyAsTheSettingsAllow() {
        launch(false);
        AssetManager assets = field(game, "assets");
        Sound move = assets.get("audio/move.mp3", Sound.class);
        Sound readyGo = assets.get("audio/ready_go.mp3", Sound.class);
        Music bgm = assets.get("audio/qnyh.mp3", Music.class);
        // Sound is on by default, so the move sound plays at full volume.
        GameAssets.sounds.playMove();
        verify(move).play(1f);
        // With music off, neither the music nor the ready-go sound plays.
        GameAssets.player.setMusicOn(false);
        GameAssets.sounds.playBgm();
        GameAssets.sounds.playReadyGo();
        verify(bgm, never()).play();
        verify(readyGo, never()).play(anyFloat());
        // With sound off and music on, the move sound stays at its single play and ready-go still
        // doesn't play, while the music does.
        GameAssets.player.setSoundOn(false);
        GameAssets.player.setMusicOn(true);
        GameAssets.sounds.playMove();
        GameAssets.sounds.playReadyGo();
        GameAssets.sounds.playBgm();
        verify(move, times(1)).play(anyFloat());
        verify(readyGo, never()).play(anyFloat());
        verify(bgm, atLeast(1)).play();
    }
}
