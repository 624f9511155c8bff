/*
 * Checks BelriliaModel, built from JSON, against a quote and its word list. It covers letter
 * matching, building the grid and its key and down-index maps, and LevelModel's cursor, filling,
 * claiming, crossing and completion rules. It also checks WordGrid's cell sizing and that each
 * shipped level loads. Grid points are (row, column), and quote keys read as a column letter plus
 * a one-based row, such as A1 at (0, 0) and A2 at (1, 0).
 */
package belrilia;

import app.core.GameAssets;
import app.game.screens.GameTestBase;
import app.storage.GameFiles;
import app.ui.WordGrid;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the quote board and the word grid.
 */
public class ModelRulesTest extends GameTestBase {

    /**
     * Spaces become commas, so model("ab cd", "abc d") parses {article: "ab cd", quotes: [ab,cd],
     * words: [abc,d], clues: []}. The unquoted values rely on libGDX Json's lenient reading.
     */
    static BelriliaModel model(String quotes, String words) {
        return new Json().fromJson(BelriliaModel.class, "{article: \"" + quotes + "\", quotes: ["
                + quotes.replace(' ', ',') + "], words: [" + words.replace(' ', ',') + "], clues: []}");
    }

    @Test
    public void lettersMustMatchInTheSameCase() {
        // Worked cases: "ab" against "ba" matches, "bA" fails on case and "abc" against "ab" fails
        // on the extra letter.
        assertTrue(model("ab", "ba").lettersMatch());
        assertFalse(model("ab", "bA").lettersMatch());
        assertFalse(model("abc", "ab").lettersMatch());
        try {
            // buildGrid refuses letters that do not match by throwing GdxRuntimeException.
            model("abc", "ab").buildGrid();
            throw new AssertionError("built");
        } catch (GdxRuntimeException expected) {
        }
    }

    @Test
    public void aQuoteWordThatDoesNotFitStartsTheNextRow() {
        BelriliaModel m = model("ABCDEFGHIJ KLMNOPQRST", "ABCDEFGHIJ KLMNOPQRST");
        m.buildGrid();
        // The second ten-letter word does not fit after the first, so it starts row 1 and its
        // first letter is keyed A2. The down index sends A2 to the second word's first cell.
        assertEquals("A1", m.getQuoteKey().get(new GridPoint2(0, 0)));
        assertEquals("A2", m.getQuoteKey().get(new GridPoint2(1, 0)));
        assertEquals(Arrays.asList(new GridPoint2(1, 0)), m.getDownIndex().get("A2"));
    }

    @Test
    public void aRepeatedLetterCyclesThroughItsCellsAndAnUnusedCellBorrowsAWordCell() {
        BelriliaModel m = model("aba", "ab");
        m.buildGrid();
        // the quote's two A cells: the word's A takes A1, C1 borrows that word cell
        assertEquals("A1", m.getWordKey().get(new GridPoint2(0, 0)));
        assertEquals(m.getDownIndex().get("A1"), m.getDownIndex().get("C1"));
        // With the word "aa", its first A takes A1 and its second, at (0, 1), moves on to the
        // quote's other A cell, C1.
        BelriliaModel cycling = model("aba", "aa b");
        cycling.buildGrid();
        assertEquals("C1", cycling.getWordKey().get(new GridPoint2(0, 1)));
    }

    @Test
    public void theCursorWrapsForwardAndBackThroughAllWords() {
        BelriliaModel m = model("ab cd", "abc d");
        m.buildGrid();
        LevelModel level = new LevelModel(m);
        level.initGrids();
        // The cursor starts on the last cell of "abc". Advancing goes to "d" at (1, 0), then wraps
        // to (0, 0), and retreating from there wraps back to (1, 0).
        level.setCursor(0, 2);
        level.advanceToUnfilled();
        assertEquals(new GridPoint2(1, 0), level.getCursor());
        level.advanceToUnfilled();
        assertEquals(new GridPoint2(0, 0), level.getCursor());
        level.retreatToUnfilled();
        assertEquals(new GridPoint2(1, 0), level.getCursor());
        level.markFilled(0, 1);
        level.setCursor(0, 0);
        // (0, 1) is now filled, so advancing from (0, 0) skips it to (0, 2).
        level.advanceToUnfilled();
        assertEquals(new GridPoint2(0, 2), level.getCursor());
    }

    @Test
    public void aRightRowClaimsItsCellsAndTheirLinksAndEveryClaimedCellCompletesTheLevel() {
        BelriliaModel m = model("ab cd", "abc dca");
        m.buildGrid();
        LevelModel level = new LevelModel(m);
        level.initGrids();
        for (int y = 0; y < 3; y++) {
            // Writes A, B, C into the word row and copies each letter to its linked cells. By the
            // claims below, (1, 1) and (1, 2) of "DCA" hold C and A.
            level.fillCell("" + "ABC".charAt(y), 0, y);
            level.syncLinkedCells("" + "ABC".charAt(y), 0, y);
        }
        assertTrue(level.isRowMatching(0, 0));
        assertFalse(level.isRowWrong(0));
        assertEquals(3, level.claimRowAnswers(0, 0).size());
        // the row's own cells and the C and A of DCA
        assertEquals(5, level.claimLinkedCells(0, 0).size());
        assertTrue(level.isCellFilled(1, 1) && level.isCellFilled(1, 2));
        // Every cell of the row is already claimed, so a second claim yields nothing.
        assertEquals(0, level.claimRow(0, 0).size());
        // The quote's cells at (0, 0) and (0, 3) are crossed by the row.
        assertTrue(level.isCrossed(0, 0) && level.isCrossed(0, 3));
        assertFalse(level.isComplete());
        // The second word still lacks its D, so its cross check fails until (1, 0) is filled.
        assertFalse(level.isCrossCorrect(1, 0));

        level.fillCell("D", 1, 0);
        assertTrue(level.isCrossCorrect(1, 0));
        // D1 was crossed with the row, so only E1 is new
        assertEquals(Arrays.asList(new GridPoint2(1, 1)), level.markCrossLetters(1, 0));
        assertEquals(Arrays.asList(new GridPoint2(1, 0)), level.markWordCells(1, 0));
        assertTrue(level.isComplete());
        assertTrue(level.isAllMarked());
        assertEquals(2, level.countCorrectWords());
    }

    @Test
    public void wordsLongerThanTheGridShrinkItsCellsToFitTheLongest() {
        // WordGrid is a UI table, so the game has to be launched first.
        launch(false);
        BelriliaModel m = model("abcdefghij", "abcdefghi abcdefghij");
        m.buildGrid();
        LevelModel level = new LevelModel(m);
        level.initGrids();
        // 84 wide for eight letters, so ten letters get 84 * 8 / 10
        assertEquals(67.2f, new WordGrid(m.getWords(), level).getCells().first().getPrefWidth(), 0.01f);
    }

    @Test
    public void aFullRowWithAWrongLetterIsWrong() {
        BelriliaModel m = model("ab", "ab");
        m.buildGrid();
        LevelModel level = new LevelModel(m);
        level.initGrids();
        level.fillCell("A", 0, 0);
        // A row with a blank cell is never wrong. Once "AA" fills it, it is wrong and does not
        // match.
        assertFalse(level.isRowWrong(0));
        level.fillCell("A", 0, 1);
        assertTrue(level.isRowWrong(0));
        assertFalse(level.isRowMatching(0, 0));
    }

    @Test
    public void everyShippedLevelBuildsWithEachQuoteCellLinkedAndItsQuoteInTheArticle() {
        for (int i = 0; i < 3; i++) {
            // Loads the first three shipped levels through the game's own file loader.
            LevelModel level = GameFiles.loadPuzzle(GameAssets.getLevelPath(i));
            BelriliaModel m = level.getModel();
            for (GridPoint2 cell : m.getQuoteKey().keySet())
                assertNotNull(i + ":" + cell, level.getWordsForCell(cell));
            assertEquals(m.getWords().size(), m.getClues().size());
            // The quotes joined by single spaces must appear in the article once it is
            // upper-cased.
            assertTrue(m.getArticle().toUpperCase().contains(String.join(" ", m.getQuotes())));
            level.printDebug();
        }
        // Index 3 gives the same path as index 0, so level paths repeat after three.
        assertEquals(GameAssets.getLevelPath(0), GameAssets.getLevelPath(3));
    }
}
