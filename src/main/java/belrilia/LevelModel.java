/*
 * Keeps one player's answers for a BelriliaModel puzzle and derives which cells and letter keys
 * count as done. Progress starts as dot-filled strings from initProgress, or from JSON through
 * read; initGrids must then run before any method that reads filledCells or letterMarks, because
 * both arrays stay null until it does. Letters enter through fillCell, and syncLinkedCells copies
 * a letter to every position that shares the cell's key in the puzzle's down index. The claim and
 * mark methods set flags in the two grids and return the positions they newly set.
 */
package belrilia;

import app.core.GameAssets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Tracks one player's progress on an belrilia. progressWords holds one string per puzzle word,
 * with '.' for an empty cell. filledCells is indexed [word][letter] and letterMarks
 * [number-1][letter of key]. The cursor uses x for the word and y for the letter.
 */
public class LevelModel implements Json.Serializable {
	private BelriliaModel puzzle;
	private ArrayList progressWords = new ArrayList();

	/**
	 * Built by initGrids as [words][max(GameAssets.gridSize, longest word)]; columns past a word's
	 * end are set true so they never count as open.
	 */
	private boolean[][] filledCells;
	/**
	 * Sized [GameAssets.wordLength][alphabet length]; a key with no down-index entry starts true.
	 */
	private boolean[][] letterMarks;
	private GridPoint2 cursor = new GridPoint2(0, 0);

	/**
	 * Steps back one cell, wrapping to the previous word's last letter and from (0,0) to the last
	 * letter of the last word; with word lengths 3 and 2, (1,0) goes to (0,2) and (0,0) goes to
	 * (1,1).
	 */
	private void retreatCursor() {
		if (cursor.y > 0) {
			cursor.y = cursor.y - 1;
		} else if (cursor.x > 0) {
			cursor.x = cursor.x - 1;
			cursor.y = ((String) progressWords.get(cursor.x)).length() - 1;
		} else {
			cursor.x = progressWords.size() - 1;
			cursor.y = ((String) progressWords.get(cursor.x)).length() - 1;
		}
	}

	/**
	 * Index 0 gives 'A' and 2 gives 'C'.
	 */
	private static char indexToLetter(int index) {
		return (char) (65 + index);
	}

	/**
	 * Mirror of retreatCursor; with word lengths 3 and 2, (0,2) goes to (1,0) and (1,1) wraps to
	 * (0,0).
	 */
	private void advanceCursor() {
		if (cursor.y < ((String) progressWords.get(cursor.x)).length() - 1) {
			cursor.y = cursor.y + 1;
		} else if (cursor.x < progressWords.size() - 1) {
			cursor.y = 0;
			cursor.x = cursor.x + 1;
		} else {
			cursor.x = 0;
			cursor.y = 0;
		}
	}

	public void retreatToUnfilled() {

		// Without this guard the do-while below would loop forever once every cell is filled.
		if (isComplete())
			return;
		// The do-while moves at least one step before testing, so the cell under the cursor is
		// only chosen again after a full wrap.
		do {
			retreatCursor();
		} while (isCursorFilled());
		Gdx.app.log("levelModel",
				"current=(" + cursor.x + "," + cursor.y + ")");

	}

	public void printDebug() {

		int alphlength = GameAssets.alphabet.length();
		int wordLength = GameAssets.wordLength;
		System.out.print("quotes\n");
		for (int i = 0; i < wordLength; i++) {

			for (int j = 0; j < alphlength; j++) {

				if (letterMarks[i][j])
					System.out.print('-');
				else
					System.out.print('*');

			}
			System.out.print('\n');
		}
		// The row width is the longest word, ignoring gridSize, so only that prefix of each
		// filledCells row is printed.
		int numWords = 0;
		for (String word : puzzle.getWords()) {
			if (numWords < word.length())
				numWords = word.length();
		}

		System.out.print("crosses\n");
		for (int i = 0; i < puzzle.getWords().size(); i++) {

			for (int j = 0; j < numWords; j++) {

				if (filledCells[i][j])
					System.out.print('-');
				else
					System.out.print('*');

			}
			System.out.print('\n');
		}

	}

	/**
	 * Maps the cell to its quote key, then returns every position the down index lists for that
	 * key; the result is null when either lookup finds nothing.
	 */
	public ArrayList<GridPoint2> getWordsForCell(GridPoint2 cursor) {
		String quoteAnswer = puzzle.getQuoteKey().get(cursor);
		return puzzle.getDownIndex().get(quoteAnswer);
	}

	public LevelModel(BelriliaModel puzzle) {
		this.puzzle = puzzle;
		initProgress();
	}

	public LevelModel() {

	}

	/**
	 * Each word becomes dots of the same length, so "CAT" gives "..."; clearing first lets a
	 * repeat call reset all progress.
	 */
	public void initProgress() {

		progressWords.clear();

		// makes a search template
		for (String word : puzzle.getWords()) {
			StringBuilder sb = new StringBuilder();
			int wordLength = word.length();
			for (int j = 0; j < wordLength; j++)
				sb.append(".");

			String filler = sb.toString();
			progressWords.add(filler);
		}

	}

	public void setCursor(int x, int y) {
		cursor.set(x, y);

	}

	public void markFilled(int x, int y) {
		filledCells[x][y] = true;
	}

	public void markCrossed(String key) {
		// Keys are a letter followed by a number, so "B12" sets letterMarks[11][1].
		int x = Integer.parseInt(key.substring(1)) - 1;
		int y = key.substring(0, 1).charAt(0) - 65;
		letterMarks[x][y] = true;
	}

	public GridPoint2 getAnswerStart(GridPoint2 cursor) {
		// travel to answer start
		String quoteKey = puzzle.getWordKey().get(cursor);

		ArrayList<GridPoint2> quoteLink = puzzle.getAcrossIndex().get(quoteKey);

		// Only the first position in the across index counts as the answer's start.
		return quoteLink.get(0);

	}

	public boolean isComplete() {
		for (int x = 0; x < progressWords.size(); x++) {
			// Only real letter positions are checked, and the result comes from filledCells, not
			// from comparing letters.
			for (int y = 0; y < ((String) progressWords.get(x)).length(); y++) {
				if (!isCellFilled(x, y))
					return false;

			}

		}
		return true;
	}

	public boolean isCrossCorrect(int x, int y) {

		// Finds the answer containing (x,y), then checks each of its positions with
		// isCellWordCorrect on the start's row.
		String wordKey = puzzle.getWordKey().get(
				new GridPoint2(x, y));
		ArrayList<GridPoint2> starts = puzzle.getAcrossIndex().get(wordKey);
		// find primary start location
		GridPoint2 start = starts.get(0);
		// get word length
		int length = puzzle.getQuotes().get(start.x).length();

		for (int j = 0; j < length; j++) {
			if (!isCellWordCorrect(start.x, j)) {
				return false;
			}

		}
		return true;
	}

	public boolean isRowMatching(int x, int y) {
		// a column past the end of the row counts as matching
		if (y >= ((String) progressWords.get(x)).length()) {
			return true;
		}

		boolean isMatch = true;
		int length = ((String) progressWords.get(x)).length();
		for (int i = 0; i < length; i++) {
			if (((String) progressWords.get(x)).charAt(i) != puzzle
					.getWords().get(x).charAt(i)) {

				isMatch = false;
				break;
			}
		}

		return isMatch;
	}

	/**
	 * Update String buffer in progressWords arraylist
	 */
	public void fillCell(String letter, int x, int y) {

		// A one-character letter keeps the word length, so filling "A" at y=1 turns "..." into
		// ".A.".
		String line = (String) progressWords.get(x);
		progressWords.set(x,
				line.substring(0, y) + letter + line.substring(y + 1));
		Gdx.app.log("levelModel", "fill "+line+" ("+x+","+y+")="+letter+"=>"+progressWords.get(x));
		

	}

	/**
	 * sync all cells that are mapped to this letter. No table update required
	 * except for filling of the progressWords datatype
	 */
	public ArrayList syncLinkedCells(String letter, int x, int y) {
		GridPoint2 original = new GridPoint2(x, y);
		ArrayList changes = new ArrayList();
		// check if has links
		String wordKey = puzzle.getWordKey().get(original);
		ArrayList<GridPoint2> links = puzzle.getDownIndex().get(wordKey);

		// The original cell is skipped, so the caller must fill it with fillCell; the returned
		// list holds only the other cells changed.
		for (GridPoint2 linked : links) {
			if (linked.equals(original))
				continue;

			Gdx.app.log("levelModel", "sync!");
			fillCell(letter, linked.x, linked.y);
			changes.add(linked);
		}
		return changes;
	}

	public ArrayList markCrossLetters(int x, int y) {
		// travel to answer start
		GridPoint2 qAnswer = getAnswerStart(new GridPoint2(x, y));
		int length = puzzle.getQuotes().get(qAnswer.x).length();
		// marked cells

		int alphaX = Integer.parseInt(puzzle.getQuoteKey().get(
				new GridPoint2(qAnswer.x, 0)).substring(1)) - 1;

		int alphaY = puzzle.getQuoteKey().get(
				new GridPoint2(qAnswer.x, 0)).substring(0, 1).charAt(0) - 65;

		ArrayList<GridPoint2> ans = new ArrayList<GridPoint2>();

		// Marks consecutive columns, so key "C2" on a 3-letter answer covers letterMarks[1][2] to
		// [1][4]; only cells not already marked are returned.
		for (int i = 0; i < length; i++) {

			if (letterMarks[alphaX][alphaY + i] != true) {

				GridPoint2 gp = new GridPoint2(qAnswer.x, i);
				letterMarks[alphaX][alphaY + i] = true;
				ans.add(gp);
			}
		}

		return ans;
	}

	public ArrayList markWordCells(int x, int y) {
		// travel to answer start
		GridPoint2 qAnswer = getAnswerStart(new GridPoint2(x, y));
		int length = puzzle.getQuotes().get(qAnswer.x).length();
		// marked cells
		ArrayList<GridPoint2> ans = new ArrayList<GridPoint2>();
		// For each answer position, every cell sharing its quote key is marked filled, and only
		// newly marked cells are returned.
		for (int j = 0; j < length; j++) {
			String wordKey = puzzle.getQuoteKey().get(
					new GridPoint2(qAnswer.x, j));

			ArrayList<GridPoint2> link = puzzle.getDownIndex().get(wordKey);
			for (GridPoint2 gp : link) {
				if (filledCells[gp.x][gp.y] != true) {
					filledCells[gp.x][gp.y] = true;

					ans.add(gp);

				}
			}

		}
		return ans;

	}

	/**
	 * Marks only row x; y is not read.
	 */
	public ArrayList claimRow(int x, int y) {
		int length = ((String) progressWords.get(x)).length();
		// marked cells
		ArrayList<GridPoint2> ans = new ArrayList<GridPoint2>();
		for (int j = 0; j < length; j++) {
			if (filledCells[x][j] != true) {
				GridPoint2 gp = new GridPoint2(x, j);
				filledCells[x][j] = true;
				ans.add(gp);
			}

		}
		return ans;

	}

	/**
	 * claims all cells linked to the open cells in the x row
	 */
	public ArrayList claimLinkedCells(int x, int y) {
		int length = ((String) progressWords.get(x)).length();
		// marked cells
		ArrayList<GridPoint2> ans = new ArrayList<GridPoint2>();
		// Only open cells in row x start a lookup, and each linked cell is returned once since it
		// is marked before any later check.
		for (int j = 0; j < length; j++) {
			if (filledCells[x][j] != true) {

				String wKey = puzzle.getWordKey().get(
						new GridPoint2(x, j));

				ArrayList<GridPoint2> link = puzzle.getDownIndex().get(wKey);
				for (GridPoint2 gp : link) {
					if (filledCells[gp.x][gp.y] != true) {
						filledCells[gp.x][gp.y] = true;

						ans.add(gp);

					}
				}

			}
		}
		return ans;

	}

	public ArrayList claimRowAnswers(int x, int y) {
		int length = ((String) progressWords.get(x)).length();
		// marked cells
		ArrayList<GridPoint2> ans = new ArrayList<GridPoint2>();
		for (int j = 0; j < length; j++) {
			if (filledCells[x][j] != true) {

				String wKey = puzzle.getWordKey().get(
						new GridPoint2(x, j));

				// The word key splits as in markCrossed: number minus one picks the letterMarks
				// row and the letter picks the column, so "C2" checks [1][2].
				int ay = Integer.parseInt(wKey.substring(1)) - 1;

				int ax = (wKey.substring(0, 1).charAt(0)) - 65;

				ArrayList<GridPoint2> origins = puzzle.getAcrossIndex().get(
						wKey);
				// system always picks staring point
				GridPoint2 gp = origins.get(0);
				// Only letterMarks changes here; filledCells is left as it was.
				if (letterMarks[ay][ax] != true) {

					letterMarks[ay][ax] = true;

					ans.add(gp);

				}

			}
		}
		return ans;

	}

	public BelriliaModel getModel() {
		return puzzle;
	}

	public ArrayList<String> getProgressWords() {
		return progressWords;
	}

	public int countCorrectWords() {

		int correct = 0;
		ArrayList check = puzzle.getWords();
		for (int i = 0; i < progressWords.size(); i++) {

			String prog = (String) progressWords.get(i);

			// The size check keeps extra progress entries from indexing past the answer list; a
			// match needs the whole word equal.
			if (i < check.size() && prog.equals(check.get(i))) {
				correct++;
			}

		}

		return correct;
	}

	public GridPoint2 getCursor() {
		return cursor;
	}

	public int countStartedWords() {
		int count = 0;
		for (Object o : progressWords) {
			String word = (String) o;
			char[] letters = word.toCharArray();
			for (char c : letters) {
				if (c != '.') {
					count++;
					// Break makes each word count once, however many letters it has.
					break;
				}
			}
		}
		return count;
	}

	public void initGrids() {
		// ensures even full grid is counted properly
		int numWords = GameAssets.gridSize;

		for (String word : puzzle.getWords()) {
			if (numWords < word.length())
				numWords = word.length();
		}

		// With gridSize 5, word "CAT" and progress "C.T", row 0 becomes true, false, true, true,
		// true.
		filledCells = new boolean[puzzle.getWords().size()][numWords];
		for (int i = 0; i < puzzle.getWords().size(); i++) {
			for (int j = 0; j < numWords; j++) {
				if (j < puzzle.getWords().get(i).length()) {
					boolean match = ((String) progressWords.get(i))
							.charAt(j) == puzzle.getWords().get(
							i).charAt(j);
					filledCells[i][j] = match;
				} else {
					// emptying this space to not serve a role in puzzle
					filledCells[i][j] = true;
				}

			}

		}

		HashMap<String, ArrayList<GridPoint2>> wordIndex = getModel().getDownIndex();
		int alphlength = GameAssets.alphabet.length();
		int wordLength = GameAssets.wordLength;
		letterMarks = new boolean[wordLength][GameAssets.alphabet.length()];
		for (int i = 0; i < wordLength; i++) {
			for (int j = 0; j < alphlength; j++) {

				// Builds keys such as "B1" for j=1, i=0, matching the letter-then-number format
				// markCrossed parses.
				String link = "" + indexToLetter(j) + (i + 1);
				ArrayList<GridPoint2> quote = wordIndex.get(link);
				if (quote == null || quote.size() == 0) {
					letterMarks[i][j] = true;
				} else {

					// A key is marked when its first linked cell already holds the right letter.
					GridPoint2 gp = quote.get(0);

					boolean match = ((String) progressWords.get(gp.x)).charAt(gp.y) == puzzle
							.getWords().get(gp.x).charAt(gp.y);
					letterMarks[i][j] = match;
				}

			}

		}
	}

	public boolean isBlank(int x, int y) {
		return ((String) progressWords.get(x)).charAt(y) == '.';
	}

	/**
	 * Answers are written before the puzzle; read expects the keys "answers" and "belriliaModel".
	 */
	@Override
	public void write(Json json) {
		// write progress
		json.writeArrayStart("answers");
		// Entries are written in word order, so read restores each at the same index.
		for (Object s : progressWords) {
			json.writeValue((String) s);
		}
		json.writeArrayEnd();

		// writes puzzle
		json.writeValue("belriliaModel", puzzle, BelriliaModel.class);

	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		String[] answers = jsonData.get("answers").asStringArray();

		// addAll appends, so this relies on progressWords starting empty, as after the no-arg
		// constructor; initGrids still has to run afterwards.
		progressWords.addAll(Arrays.asList(answers));
		puzzle = json.readValue("belriliaModel", BelriliaModel.class, jsonData);

	}

	public boolean isCursorFilled() {

		return isCellFilled(cursor.x, cursor.y);

	}

	public boolean isCellFilled(int x, int y) {
		return filledCells[x][y];

	}

	/**
	 * y is not read: every position of the quote for row x is checked against the first cell
	 * linked to its key.
	 */
	public boolean isCellWordCorrect(int x, int y) {

		GridPoint2 linked = new GridPoint2(x, y);
		int length = puzzle.getQuotes().get(linked.x).length();

		for (int i = 0; i < length; i++) {

			GridPoint2 alt = new GridPoint2(linked.x, i);

			ArrayList<GridPoint2> words = getWordsForCell(alt);
			// Prints the puzzle and each quote key with its down-index positions to show which
			// link is absent.
			if (words == null) {
				System.out
						.println("disaster!, can not find words connected for:"
								+ alt);
				System.out.println(puzzle);
				for (GridPoint2 link : puzzle.getQuoteKey().keySet()) {
					String qkey = puzzle.getQuoteKey().get(link);
					ArrayList<GridPoint2> val = puzzle.getDownIndex().get(qkey);

					System.out.println(link + "==" + qkey + "==" + val);
				}
			}
			GridPoint2 match = words.get(0);
			char progChar = ((String) progressWords.get(match.x)).charAt(match.y);
			char correctChar = puzzle.getQuotes().get(linked.x).charAt(i);
			if (progChar != correctChar) {
				return false;
			}
		}
		return true;

	}

	public boolean isCrossed(int x, int y) {
		return letterMarks[x][y];
	}

	public boolean isAllMarked() {

		for (int i = 0; i < filledCells.length; i++) {
			// Row 0's width serves every row, as initGrids gives all rows the same width; padding
			// columns are already true.
			for (int j = 0; j < filledCells[0].length; j++) {
				if (filledCells[i][j] != true)
					return false;
			}

		}
		return true;

	}

	public boolean isRowWrong(int x) {
		// wrong only when not contains empty symbols and are not equal
		String check = (String) progressWords.get(x);
		// A row with any dot is never wrong, so "C.T" gives false while "COT" against "CAT" gives
		// true.
		if (check.contains("."))
			return false;
		return !(puzzle.getWords().get(x).equals(check));
	}

	public void advanceToUnfilled() {

		// Same guard and at-least-one-step loop as retreatToUnfilled, moving forward.
		if (isComplete())
			return;
		do {
			advanceCursor();
		} while (isCursorFilled());
		Gdx.app.log("levelModel",
				"current=(" + cursor.x + "," + cursor.y + ")");

	}

}
