/*
 * Tests the play screen through play(1), which opens levels/level2.json, since 1 % 3 + 1 = 2.
 * Input comes as typed keys, on-screen keyboard taps and taps on grid tiles or board labels. The
 * tests read the screen's private LevelModel to check the progress words, the cursor, filled and
 * wrong rows, and crossed quote cells. Other tests cover hints and rewarded ads, level completion,
 * saving and resuming, a broken save, the tutorial and churn reports.
 */
package app.game.screens;

import app.core.GameAssets;
import app.core.PlatformService;
import app.ui.BelriliaBoard;
import app.ui.HintGuide;
import app.ui.LetterTile;
import app.ui.LevelCompleteDialog;
import app.ui.TexturedQuad;

import belrilia.LevelModel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

/**
 * The jobs of the play screen, on the second level: STONE, ENMITY, MIST and NOISY make the quote
 * TIME IS MONEY.
 */
public class PlayJobsTest extends GameTestBase {

    private void type(char letter) {
        stage().keyTyped(letter);
        // Each key is followed by three frames, so its animation and the cursor move can finish.
        advance(0.15f);
    }

    private LevelModel puzzle() {
        // The screen's own LevelModel, so changes made through the stage show here.
        return field(game.getScreen(), "puzzle");
    }

    /**
     * Types the answer letter at the cursor until the level is complete; the cursor's x is the
     * word and its y the letter within it, and the loop relies on each right letter moving the
     * cursor on.
     */
    private void solve() {
        LevelModel puzzle = puzzle();
        while (!puzzle.isComplete()) {
            GridPoint2 c = puzzle.getCursor();
            type(puzzle.getModel().getWords().get(c.x).charAt(c.y));
        }
    }

    @Test
    public void typingFillsLinkedCellsBackspaceClearsAndARightRowIsClaimed() {
        play(1);
        LevelModel puzzle = puzzle();
        type('s');
        // One S lands in every cell linked to it: the first letter of STONE, the third of MIST and
        // the fourth of NOISY.
        assertEquals("S....", puzzle.getProgressWords().get(0));
        assertEquals("..S.", puzzle.getProgressWords().get(2));
        assertEquals("...S.", puzzle.getProgressWords().get(3));
        // The cursor moved one letter on, yet the S alone doesn't mark its cell filled; cells are
        // claimed only when their whole row is right.
        assertEquals(new GridPoint2(0, 1), puzzle.getCursor());
        assertFalse(puzzle.isCellFilled(0, 0));

        // The first backspace only moves the cursor back onto the S; the second clears it together
        // with all its linked copies.
        stage().keyDown(com.badlogic.gdx.Input.Keys.BACKSPACE);
        assertEquals(new GridPoint2(0, 0), puzzle.getCursor());
        stage().keyDown(com.badlogic.gdx.Input.Keys.BACKSPACE);
        assertEquals(".....", puzzle.getProgressWords().get(0));
        assertEquals("....", puzzle.getProgressWords().get(2));

        puzzle.setCursor(0, 0);
        for (char c : "STONE".toCharArray()) {
            // Taps keys of the on-screen keyboard, picked by their skin style so that other
            // buttons with the same letter don't match.
            tap(find(stage(), TextButton.class, b -> b.getText().toString().equals("" + c)
                    && b.getStyle() == GameAssets.skin.get("keyboard", TextButton.TextButtonStyle.class)));
            advance(0.15f);
        }
        for (int i = 0; i < 5; i++)
            assertTrue(puzzle.isCellFilled(0, i));
        // the S, T, O and N of STONE also stand in the other words
        assertTrue(puzzle.isCellFilled(2, 2) && puzzle.isCellFilled(3, 1) && puzzle.isCellFilled(1, 1));
        // A right row sends the cursor to the first letter of the next word.
        assertEquals(new GridPoint2(1, 0), puzzle.getCursor());
    }

    @Test
    public void tappingAGridCellOrABoardCellMovesTheCursorAndAFullWrongRowPulses() {
        play(1);
        LevelModel puzzle = puzzle();
        // Grid tiles carry their word and letter as their user object, and tapping one moves the
        // cursor there.
        tap(find(stage(), LetterTile.class, t -> new GridPoint2(2, 0).equals(t.getUserObject())));
        assertEquals(new GridPoint2(2, 0), puzzle.getCursor());
        // M1 is the quote's Y, which ENMITY ends with
        tap(find(stage(), Label.class, l -> "M1".equals(l.getUserObject())
                && l.getParent() instanceof BelriliaBoard));
        assertEquals(new GridPoint2(1, 5), puzzle.getCursor());

        // Filling all four letters of MIST with z gives a full wrong row; the last key gets no
        // frames after it, so the pulse quad is still on the stage.
        tap(find(stage(), LetterTile.class, t -> new GridPoint2(2, 0).equals(t.getUserObject())));
        for (int i = 0; i < 3; i++)
            type('z');
        stage().keyTyped('z');
        assertNotNull(find(stage(), TexturedQuad.class, q -> true));
        assertTrue(puzzle.isRowWrong(2));
    }

    @Test
    public void nextAndPreviousMoveThroughTheClues() {
        play(1);
        // The right arrow moves to word 1 and shows its clue.
        tap(styled(stage(), "right"));
        assertEquals(1, puzzle().getCursor().x);
        assertTrue(shows(stage(), "Deep hostility between rivals"));
        // the grid's frame and its selected cell move with the first press too
        LetterTile first = find(stage(), LetterTile.class, t -> new GridPoint2(1, 0).equals(t.getUserObject()));
        Image frame = field(field(game.getScreen(), "letterGrid"), "highlight");
        assertEquals(first, frame.getParent());
        assertEquals(field(first, "highlightStyle"), ((TextButton) field(first, "button")).getStyle());
        // Left twice from word 1 goes to word 0 and then wraps to the last word, 3.
        tap(styled(stage(), "left"));
        tap(styled(stage(), "left"));
        assertEquals(3, puzzle().getCursor().x);
        assertTrue(shows(stage(), "Full of loud sound"));
    }

    @Test
    public void theHintToolFillsTheCursorCellAndWithoutHintsAsksForAnAd() {
        PlayScreen play = play(1);
        LevelModel puzzle = puzzle();
        // A hint fills the cursor cell with its answer letter and uses one of the 7 starting
        // hints.
        tap(play.handButton);
        assertEquals(6, GameAssets.player.getHintCount());
        assertEquals('S', puzzle.getProgressWords().get(0).charAt(0));
        assertTrue(puzzle.isCellFilled(0, 0));
        // S is the quote cell G1: row 0, column 6
        assertTrue(puzzle.isCrossed(0, 6));

        GameAssets.player.setHintCount(0);
        // The ad mock calls back at once with success, so with no hints left the tool grants one
        // instead of using one.
        doAnswer(i -> { ((PlatformService.RewardCallback) i.getArgument(0)).onResult(true); return null; })
                .when(platform).showRewardedAd(any());
        tap(play.handButton);
        advance(1);
        assertTrue(shows(stage(), "You've got one hint."));
        assertEquals(1, GameAssets.player.getHintCount());
        // Closing the message and waiting lets the next tap reach the hint tool again.
        tap(styled(stage(), "close"));
        advance(1);

        GameAssets.player.setHintCount(0);
        // A failed ad gives nothing and says so.
        doAnswer(i -> { ((PlatformService.RewardCallback) i.getArgument(0)).onResult(false); return null; })
                .when(platform).showRewardedAd(any());
        tap(play.handButton);
        advance(1);
        assertTrue(shows(stage(), "Ad fetch failed."));
        assertEquals(0, GameAssets.player.getHintCount());
    }

    @Test
    public void aCompletedLevelShowsItsArticleAdvancesTheLevelAndContinuesToTheNext() {
        play(1);
        solve();
        // Completing the level reports it, shows an interstitial and saves the next level index at
        // once, before the dialog appears.
        verify(platform).logLevelEnd(1, true);
        verify(platform).showInterstitialAd();
        assertEquals(2, prefs().getInteger("levelIndex"));
        advance(2.5f);
        find(stage(), LevelCompleteDialog.class, d -> true);
        // The dialog shows the quote in colour markup and numbers the level from one, so index 1
        // reads LEVEL2.
        assertTrue(shows(stage(), "[#0faa0f]time is money[#003300]."));
        assertTrue(shows(stage(), "LEVEL2 COMPLETE"));
        // An image on the stage's root, outside the dialog.
        assertNotNull(find(stage(), Image.class, i -> i.getDrawable() == GameAssets.skin.getDrawable("IcnDropXp")
                && i.getParent() == stage().getRoot()));
        // Continue opens the saved index 2, which is levels/level3.json.
        tap(text(stage(), "Continue"));
        advance(1);
        assertEquals(2, ((PlayScreen) game.getScreen()).levelIndex);
        // a finished level leaves no save behind to resume when the levels come round again
        assertFalse(Gdx.files.local("saves/levels/level2.json").exists());
    }

    @Test
    public void noInterstitialOnceAdsAreRemoved() {
        play(1);
        // Set after the level has opened, and still honoured when the level ends.
        GameAssets.player.setAdRemoved(true);
        solve();
        verify(platform, never()).showInterstitialAd();
    }

    @Test
    public void leavingSavesTheProgressAndTheNextStartResumesIt() {
        PlayScreen play = play(1);
        type('s');
        // letters typed after a pause and resume, or a hide and show, are saved too
        play.pause();
        play.resume();
        type('t');
        play.hide();
        play.show();
        type('o');
        // Leaving by Home writes the save at saves/levels/level2.json, and the second Start
        // resumes it with the three letters typed.
        tap(styled(stage(), "key-settings"));
        advance(1);
        tap(text(stage(), "Home"));
        assertTrue(game.getScreen() instanceof MenuScreen);
        assertTrue(Gdx.files.local("saves/levels/level2.json").exists());
        advance(0.1f);
        tap(text(stage(), "Start"));
        assertEquals("STO..", puzzle().getProgressWords().get(0));
    }

    @Test
    public void aSaveThatCannotBeReadIsDeletedAndTheLevelStartsAnew() {
        FileHandle save = Gdx.files.local("saves/levels/level2.json");
        // Truncated JSON that fails to parse; loadPuzzle throws on it, yet opening the level must
        // still work.
        save.writeString("{answers: [", false);
        play(1);
        // The unreadable save is removed, and the level starts empty.
        assertFalse(save.exists());
        assertEquals(".....", puzzle().getProgressWords().get(0));
    }

    @Test
    public void theTutorialLeadsKeyByKeyAndIsMarkedShownAtTheEnd() {
        // With no isShowOnboarding preference, the tutorial runs when Start is tapped.
        launch(false);
        advance(0.1f);
        tap(text(stage(), "Start"));
        PlayScreen play = (PlayScreen) game.getScreen();
        assertNotNull(find(stage(), HintGuide.class, g -> true));
        // The hint tool is locked at first and must become usable at some point during the
        // tutorial.
        assertEquals(Touchable.disabled, play.handButton.getTouchable());
        LevelModel puzzle = puzzle();
        TextButton.TextButtonStyle keys = GameAssets.skin.get("keyboard", TextButton.TextButtonStyle.class);
        boolean hintToolShown = false;
        while (!puzzle.isComplete()) {
            advance(0.3f);
            // Only one keyboard key is enabled at a time, and it is the answer letter at the
            // cursor.
            TextButton key = find(stage(), TextButton.class, b -> b.getStyle() == keys && !b.isDisabled());
            GridPoint2 c = puzzle.getCursor();
            assertEquals(puzzle.getModel().getWords().get(c.x).charAt(c.y), key.getText().charAt(0));
            hintToolShown |= play.handButton.getTouchable() == Touchable.enabled;
            tap(key);
        }
        assertTrue(hintToolShown);
        // Finishing the tutorial sets isShowOnboarding, so the next start skips it.
        assertTrue(prefs().getBoolean("isShowOnboarding"));
    }

    @Test
    public void pausingTheFirstLevelReportsChurn() {
        PlayScreen play = play(1);
        // Pausing at level index 1 reports no churn.
        play.pause();
        verify(platform, never()).logChurn(anyInt(), anyInt(), anyInt(), anyInt());
        // A second launch in the same test, at index 0, which opens levels/level1.json; one typed
        // letter counts as one started word with none right.
        play = play(0);
        type('p');
        play.pause();
        verify(platform).logChurn(eq(0), eq(1), eq(0), anyInt());
        // The mock's calls cover both launches, so logLevelStart(0) comes from the second one.
        verify(platform).logLevelStart(0);
    }
}
