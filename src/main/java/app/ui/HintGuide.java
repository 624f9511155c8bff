/*
 * An invisible actor that runs a word-by-word tutorial over a LevelModel puzzle, polled from act.
 * In the THINK phase it either finishes, when every cell is marked, or moves to WAIT_FOR_INPUT and
 * reports the letter expected at the cursor through the listener. reset puts it back in THINK, so
 * exactly one hint goes out per reset. Each time the cursor lands on a different word, the step
 * counter advances and onStep gets a message. The last word's message lists the cells still empty,
 * and the second-to-last word gets the default hint.
 */
package app.ui;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import belrilia.LevelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HintGuide extends Actor {

    public enum Phase { WAIT_FOR_INPUT, THINK, DONE }

    public static class Hint {
        HintType type;
        String text;
        public Hint(HintType type, String text) {
            this.type = type;
            this.text = text;
        }
        public String getText() { return text; }
        public HintType getType() { return type; }
    }

    public enum HintType {  KEY, BUTTON, QUOTE, NONE  }

    Phase phase = Phase.THINK;
    /**
     * One shared Hint is mutated and handed to the listener on every pass, so a listener that
     * keeps the reference sees later changes.
     */
    Hint hint = new Hint(HintType.NONE, "");
    HintListener listener;

    private LevelModel puzzle;
    /**
     * Starts at -1 so the first word visited becomes step 0.
     */
    private int stepCount = -1;
    /**
     * -1 never matches a list index, so the first cursor position always counts as a new word.
     */
    private int lastRow = -1;
    /**
     * Counted once at construction, so the step thresholds assume the word list size does not
     * change afterward.
     */
    private int wordCount = 1;

    public static interface HintListener {
        void onHint(Hint hint);
        void onStep(int stepIndex, int stepCount, String message);
    }

    private final String defaultHint = "If you get stuck, try tapping [#ffd700]Hint[#ffffff] button.";

    public HintGuide(LevelModel puzzle) {
        this.puzzle = puzzle;
        this.wordCount = puzzle.getProgressWords().size();
    }


    public void setListener(HintListener listener) {
        this.listener = listener;
    }

    @Override public void act(float delta) {
        super.act(delta);
        // Only THINK does work; WAIT_FOR_INPUT and DONE stay idle until reset.
        if(phase.equals(Phase.THINK)) {
            if(puzzle.isAllMarked()) {
                phase = Phase.DONE;
                hint.type = HintType.NONE;
                hint.text = "";
                return;
            }
            else {
                phase = Phase.WAIT_FOR_INPUT;
            }

            GridPoint2 cursor = puzzle.getCursor();
            hint.type = HintType.KEY;
            // cursor.x selects the word and cursor.y the letter, so a cursor of (2,3) gives the
            // fourth letter of the third solution word.
            hint.text = puzzle.getModel().getWords().get(cursor.x).charAt(cursor.y) + "";
            // This check runs before this pass's stepCount increment below, so it tests the step
            // as it stood when act began. With 5 words it matches stepCount 4.
            if(stepCount == wordCount-1)
                hint.type = HintType.QUOTE;
            if(listener!=null) listener.onHint(hint);

            // a new step starts whenever the cursor moves to another word
            if(lastRow!=cursor.x) {
                lastRow = cursor.x;
                stepCount++;
                if(listener!=null) {
                    String ans = puzzle.getModel().getWords().get(cursor.x);
                    String message = "Fill in the cells with the word [#ffd700]" + ans +
                            "[#ffffff],\n based on the clue [#00dd00]\"" + puzzle.getModel().getClues().get(cursor.x) +"\".";
                    // The final step, for example stepCount 4 of wordCount 5, replaces the generic
                    // message with the missing letters.
                    if(stepCount == wordCount-1) {
                        String word = puzzle.getProgressWords().get(cursor.x);
                        HashMap<GridPoint2, String> wordKey = puzzle.getModel().getWordKey();
                        List<String> highlights = new ArrayList<>();
                        StringBuilder builder = new StringBuilder();
                        for(int i=0; i<word.length(); i++) {
                            // A '.' in the progress word marks an unfilled cell. Its key and
                            // solution letter are appended, so progress "C.T" against "CAT" adds
                            // the key at (row,1) followed by "(A) ".
                            if(word.charAt(i)=='.') {
                                builder.append(wordKey.get(new GridPoint2(cursor.x, i)));
                                builder.append("(");
                                builder.append(ans.charAt(i));
                                builder.append(") ");
                            }
                        }
                        message = "Complete the word [#ffd700]" + ans + "\n[#ffffff] with word hints from the solution panel [#00dd00]"+builder.toString()+".";
                    }
                    else if(stepCount == wordCount-2) {
                        message = defaultHint;
                    }
                    listener.onStep(stepCount, wordCount, message);
                }
            }
        }
    }

    /**
     * The next act call will emit a fresh hint and may start a new step.
     */
    public void reset() {
        phase = Phase.THINK;
    }
}
