/*
 * Holds a word puzzle read from JSON (an article, quote strings, answer words and clues) and, in
 * buildGrid, maps every quote and word letter to a shared grid location. buildGrid checks with
 * lettersMatch that quotes and words use the same characters, then uppercases both lists in place.
 * It lays quote letters out in rows whose columns are labelled by GameAssets.alphabet, then gives
 * each word letter a quote location holding the same letter. The results are four maps read
 * through the getters: quote and word positions to locations, and locations back to positions.
 * read must fill the lists before buildGrid runs.
 */
package belrilia;

import app.core.GameAssets;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class BelriliaModel implements Json.Serializable {
    private String                          article     = "";
    /**
     * Raw list of Strings; buildGrid lays each entry out as one unbroken run of cells on a single
     * row.
     */
    private ArrayList                       quotes      = new ArrayList();
    private ArrayList                       words       = new ArrayList();
    private ArrayList                       clues       = new ArrayList();
    /**
     * Key x is the quote index and y the character index within it; the value is a location made
     * of the column's alphabet character followed by the 1-based row number.
     */
    private HashMap<GridPoint2, String>     quoteKey    = new HashMap<>();
    /**
     * Key x is the word index and y the letter index within that word; the value is the quote
     * location that letter was assigned.
     */
    private HashMap<GridPoint2, String>     wordKey     = new HashMap<>();
    /**
     * Location to quote positions; each quote character gets its own cell, so each list holds one
     * position as long as the alphabet's characters are distinct.
     */
    private HashMap<String, ArrayList<GridPoint2>>   acrossIndex  = new HashMap<>();
    /**
     * Location to the word positions using it; a location can collect several, or a single
     * borrowed one from the fallback at the end of buildGrid.
     */
    private HashMap<String, ArrayList<GridPoint2>>   downIndex    = new HashMap<>();

    public void buildGrid () {
        if (!lettersMatch()) {
            // This check runs before uppercasing, so it compares the raw characters
            // case-sensitively.
            throw new GdxRuntimeException("quotes don't match words.");
        }


        // Uppercasing replaces the entries in place, so getQuotes, getWords and later write output
        // all see the uppercase text.
        for (int i = 0; i < quotes.size(); i++) {
            quotes.set(i, ((String) quotes.get(i)).toUpperCase());
        }
        for (int i = 0; i < words.size(); i++) {
            words.set(i, ((String) words.get(i)).toUpperCase());
        }

        String abc = GameAssets.alphabet;
        // The row width equals the alphabet length, one column per alphabet character.
        int maxCol = abc.length();
        String word;
        // For each letter, the quote locations holding it in layout order; word letters later draw
        // from these in turn.
        HashMap<Character, CyclingList> availableLetters = new HashMap<>();

        int curCol = 0;
        int curRow = 0;
        StringBuilder result = new StringBuilder();
        // lay the quote words out row by row; a word that doesn't fit starts a new row
        int q = 0;
        while (q < quotes.size()) {
            word = (String) quotes.get(q);
            // Example: quotes HI and YOU put HI in columns 0–1 of row 1 and YOU in columns 3–5,
            // because a space column follows HI.
            if (curCol + word.length() <= maxCol) {
                result.append(word);
                for (int i = 0; i < word.length(); ++i) {
                    String letterLocation = "" + abc.charAt(curCol + i) + (curRow + 1);
                    char letter = word.charAt(i);
                    if (!availableLetters.containsKey(letter)) {
                        availableLetters.put(letter, new CyclingList());
                    }
                    availableLetters.get(letter).add(letterLocation);
                    quoteKey.put(new GridPoint2(q, i), letterLocation);
                    if (!acrossIndex.containsKey(letterLocation)) {
                        acrossIndex.put(letterLocation, new ArrayList<GridPoint2>());
                    }
                    acrossIndex.get(letterLocation).add(new GridPoint2(q, i));
                }
                curCol += word.length();

                // A space column is added only if room remains; a quote ending on the last column
                // gets none, and the next quote wraps.
                if ((curCol + 1) <= maxCol) {
                    curCol++;
                    result.append(" ");
                }
                q++;
            } else {
                // Pads the row to full width and starts a new one without advancing q, so the same
                // quote is tried again at column 0; this needs every quote to be no longer than
                // the alphabet.
                while (curCol < maxCol) {
                    result.append(" ");
                    curCol++;
                }
                result.append("\n");
                curRow++;
                curCol = 0;
            }
        }

        //DEBUG:
        String[] arrayGrid = result.toString().split("\\n");
        for (int j = 0; j < arrayGrid.length; j++) {
            String row = arrayGrid[j];
            for (int i = 0; i < row.length(); i++) {
                String index = "" + abc.charAt(i) + (j + 1);
                char letter = row.charAt(i);
            }
        }

        int r = 0;
        for (String qq : (ArrayList<String>) words) {
            int c = 0;
            for (char l : qq.toCharArray()) {
                // The lookup is never null because lettersMatch compared equal raw character sets,
                // and uppercasing keeps them equal. Example: if E sits at L1 and L2 and the words
                // use E three times, they get L1, L2, then L1 again.
                String letterLocation = (String) availableLetters.get(l).next();
                GridPoint2 pos = new GridPoint2(r, c);
                wordKey.put(pos, letterLocation);
                if (!downIndex.containsKey(letterLocation)) {
                    downIndex.put(letterLocation, new ArrayList<GridPoint2>());
                }
                downIndex.get(letterLocation).add(pos);
                c++;
            }
            r++;
        }

        // quote locations not used by any word borrow the first word position
        // of another location holding the same letter

        for (String x : acrossIndex.keySet()) {
            // Quote cells that no word letter landed on borrow the first word position of another
            // location holding the same letter, so every across location ends up with a down entry
            // where possible.
            if (!downIndex.containsKey(x)) {
                GridPoint2 pos = acrossIndex.get(x).get(0);
                char matchLetter = ((String) quotes.get(pos.x)).charAt(pos.y);
                CyclingList letterOptions = availableLetters.get(matchLetter);
                String selected = null;
                // At most ten draws from the same CyclingList whose cursor the word loop already
                // advanced; if the letter occurs only at x, every draw returns x.
                for (int i = 0; i < 10; i++) {
                    selected = (String) letterOptions.next();
                    if (!selected.equals(x) && downIndex.get(selected) != null) {
                        break;
                    }
                }
                // index it
                if (!selected.equals(x) && downIndex.get(selected) != null) {
                    downIndex.put(x, new ArrayList<GridPoint2>());
                    downIndex.get(x).add(downIndex.get(selected).get(0));

                }
            }
        }

    }

    public String getArticle() {
        return article;
    }

    /**
     * These getters return the model's own collections, so changes a caller makes show up in the
     * model.
     */
    public ArrayList<String> getClues() {
        return clues;
    }

    public HashMap<String, ArrayList<GridPoint2>> getAcrossIndex() {
        return acrossIndex;
    }

    public HashMap<GridPoint2, String> getQuoteKey() {
        return quoteKey;
    }

    public ArrayList<String> getQuotes() {
        return quotes;
    }

    public HashMap<String, ArrayList<GridPoint2>> getDownIndex() {
        return downIndex;
    }

    public HashMap<GridPoint2, String> getWordKey() {
        return wordKey;
    }

    public ArrayList<String> getWords() {
        return words;
    }


    /**
     * Collects the distinct characters of all words and of all quotes and returns true only when
     * both sets are equal. For example, quotes "TEA" and words "ATE" match; "TEA" and "TEN" do
     * not.
     */
    public boolean lettersMatch () {
        HashSet<Character> lettersQuotes = new HashSet<>();
        HashSet<Character> lettersWords  = new HashSet<>();
        for (String x : (ArrayList<String>) words) {
            for (char l : x.toCharArray()) {
                lettersWords.add(l);
            }
        }
        for (String x : (ArrayList<String>) quotes) {
            for (char l : x.toCharArray()) {
                lettersQuotes.add(l);
            }
        }

        // Unequal sizes already prove the sets differ; the two containment loops then confirm that
        // each member is shared.
        if (lettersQuotes.size() != lettersWords.size()) {
            return false;
        }
        for (char l : lettersWords.toArray(new Character[0])) {
            if (!lettersQuotes.contains(l)) {
                return false;
            }
        }

        for (char l : lettersQuotes.toArray(new Character[0])) {
            if (!lettersWords.contains(l)) {
                return false;
            }
        }


        return true;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // The three lists are appended to, not replaced, so reading into a model that is already
        // filled adds to its old entries.
        article = json.readValue("article", String.class, jsonData);
        String[] tmpQuotes = jsonData.get("quotes").asStringArray();
        quotes.addAll(Arrays.asList(tmpQuotes));
        String[] tmpWords = jsonData.get("words").asStringArray();
        words.addAll(Arrays.asList(tmpWords));
        String[] tmpClues = jsonData.get("clues").asStringArray();
        clues.addAll(Arrays.asList(tmpClues));
    }

    @Override
    public String toString() {
        // acrossIndex is printed as quoteIndex and downIndex as wordIndex, and article is left
        // out.
        return "BelriliaModel{" +
                "quotes=" + quotes +
                ", words=" + words +
                ", clues=" + clues +
                ", quoteKey=" + quoteKey +
                ", wordKey=" + wordKey +
                ", quoteIndex=" + acrossIndex +
                ", wordIndex=" + downIndex +
                '}';
    }

    @Override
    public void write(Json json) {
        // Writes the same keys read expects; the four maps are not written, so buildGrid must run
        // again after loading.
        json.writeValue("article", article);
        json.writeArrayStart("quotes");
        for (Object x : quotes) {
            json.writeValue((String) x);
        }
        json.writeArrayEnd();
        json.writeArrayStart("words");
        for (Object x : words) {
            json.writeValue((String) x);
        }
        json.writeArrayEnd();
        json.writeArrayStart("clues");
        for (Object x : clues) {
            json.writeValue((String) x);
        }
        json.writeArrayEnd();
    }
}
