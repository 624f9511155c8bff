/*
 * Shows the puzzle grid as a table of labels: a header row of column letters, then one row per
 * grid row with a number label and one cell per letter of GameAssets.alphabet. The constructor
 * builds each cell from the model's down index and sets its text from level progress through
 * refreshCell. Touching a cell calls selectWord, which resets all styles through updateStyles, and
 * then notifies the WordSelectListener. The remaining public methods look cells up by key, so they
 * rely on the constructor having filled cells.
 */
package app.ui;

import belrilia.BelriliaModel;
import belrilia.LevelModel;
import app.core.GameAssets;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class BelriliaBoard extends  Table {
    HashMap<String, Label> cells = new HashMap<String, Label>();
    /**
     * Header and body cells all use this 30 by 34 size; the header row pads its bottom with
     * bottomPad, while body rows use topPad above and below.
     */
    final float cellWidth=30;
    final float cellHeight=34;
    final float sidePad=3;
    final float topPad=1;
    final float bottomPad=3;
    ClickListener clickListener = new ClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);

            // The key is the user object the constructor set on each touchable cell; if any (word,
            // letter) point listed for it is already filled, the click is dropped with no
            // selection and no notification.
            String key = (String) event.getListenerActor().getUserObject();
            BelriliaModel model = puzzle.getModel();
            ArrayList<GridPoint2> points = model.getDownIndex().get(key);
            for(GridPoint2 p : points){
                if(puzzle.isCellFilled(p.x,p.y))
                    return;
            }
            selectWord(key);
            if(listener!=null) {
                listener.onWordSelected(key);
            }
        }
    };
    /**
     * Key of the focused cell; because it starts at "A1", highlightCurrent before any selection
     * expects "A1" to be in cells.
     */
    String selectedWord = "A1";
    private WordSelectListener listener;
    Image highlight = null;
    private LevelModel puzzle;
    /**
     * Distinct column letters and row numbers taken from the down-index keys; the size of digits
     * sets how many grid rows are built here and walked in updateStyles.
     */
    HashSet letters;
    HashSet digits;
    private Label.LabelStyle normalStyle;
    private Label.LabelStyle focusStyle;
    private Label.LabelStyle fixedStyle;

    public interface WordSelectListener{
        public void onWordSelected(String key);
    }

    public BelriliaBoard(LevelModel puzzle){
        super();
        this.puzzle = puzzle;






        HashMap<String, ArrayList<GridPoint2>> cellPoints = puzzle.getModel().getDownIndex();
        ArrayList<String> words = puzzle.getModel().getWords();

        letters = new HashSet();
        digits = new HashSet();

        normalStyle = GameAssets.skin.get("belrilia-normal", Label.LabelStyle.class);
        focusStyle = GameAssets.skin.get("belrilia-focus", Label.LabelStyle.class);
        fixedStyle = GameAssets.skin.get("belrilia-fixed", Label.LabelStyle.class);
        // cell keys are a column letter followed by a 1-based row number
        Iterator<String> iter = cellPoints.keySet().iterator();
        while(iter.hasNext()){
            String key = iter.next();
            String l = key.substring(0,1);
            String n = key.substring(1);

            letters.add(l);
            digits.add(n);
        }
        int cols = letters.size();
        int rows = digits.size();

        Label cell;
        add().size(cellWidth, cellHeight).pad(topPad,sidePad,bottomPad,sidePad);
        // Columns run over the whole alphabet, not only the letters found in keys, so any missing
        // key becomes an empty cell.
        for(int i = 0;i<GameAssets.alphabet.length();i++){

            add(newGoldCell(""+columnLetter(i))).size(cellWidth, cellHeight).pad(topPad,sidePad,bottomPad,sidePad);
        }
        row();
        for(int row = 0; row<rows;row++) {
            add(newGoldCell(""+rowDigit(row))).size(cellWidth, cellHeight).pad(topPad,sidePad,topPad,sidePad);
            for(int col=0;col<GameAssets.alphabet.length();col++) {


                String word = "";
                String key = ""+columnLetter(col)+(row+1);
                ArrayList<GridPoint2> list = cellPoints.get(key);
                // A key with no points becomes a blank, fixed-style, untouchable cell; otherwise
                // the first point picks the solution letter, e.g. point (2,4) gives character 4 of
                // word 2.
                if(list==null || list.size()==0) {
                    word= " ";
                } else {
                    GridPoint2 g = list.get(0);
                    word += words.get(g.x).charAt(g.y);
                }

                cell = newCell(word);
                if(!word.equals(" ")) {
                    cell.setTouchable(Touchable.enabled);
                    cell.addListener(clickListener);
                }

                cell.setUserObject(key);
                add(cell).size(cellWidth, cellHeight).pad(topPad,sidePad,topPad,sidePad);
                cells.put(key,cell);

                // The solution letter is replaced at once by the progress letter, so it only
                // decides the style and whether the cell is touchable.
                refreshCell(key);
            }
            row();
        }



    }

    private static char columnLetter(int i) {
        return (char) ('A'+i);
    }

    private static char rowDigit(int row) {
        return (char) ('1'+row);
    }

    /**
     * Blank text, which the constructor passes for empty cells, gets fixedStyle; any letter starts
     * as normalStyle.
     */
    private Label newCell(String word) {
        Label.LabelStyle style = normalStyle;
        if(word.trim().isEmpty())
            style = fixedStyle;
        Label label = new Label(word,style);
        label.setAlignment(Align.center);
        return label;
    }

    private static Label newGoldCell(String word) {
        Label.LabelStyle style = GameAssets.skin.get("gold-medium", Label.LabelStyle.class);
        Label label = new Label(word,style);
        label.setAlignment(Align.center);
        return label;
    }

    /**
     * Reads the progress word at the key's first down-index point and shows that letter, with '.'
     * shown as a space; a key without points shows a space.
     */
    private void refreshCell(String key) {
        Label label = cells.get(key);

        BelriliaModel model = puzzle.getModel();
        ArrayList<String> words = puzzle.getProgressWords();
        ArrayList<GridPoint2> list = model.getDownIndex().get(key);
        String word = "";
        if(list==null || list.size()==0) {

            word +=  " ";
        } else {
            GridPoint2 g = list.get(0);
            String w = words.get(g.x);
            char letter = w.charAt(g.y);

            if(letter=='.'){
                letter = ' ';
            }
            word+=letter;
        }

        label.setText(""+word);

    }

    public void highlightCurrent() {
        // The frame is built once; later calls only move it and restart its pulse.
        if(highlight==null) {

            highlight = new Image(GameAssets.skin.getDrawable("highlight-frame"));

            highlight.setTouchable(Touchable.disabled);
        }

        Label c = cells.get(selectedWord);

        highlight.setBounds(c.getX(),c.getY(),c.getWidth(),c.getHeight());
        // A centred origin makes the 1.2 scale pulse grow on all sides rather than from the
        // bottom-left corner.
        highlight.setOrigin(c.getWidth()/2f,c.getHeight()/2f);

        // Clearing first stops repeated calls from stacking several forever-pulses.
        highlight.clearActions();
        highlight.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.2f,1.2f,0.5f),
                Actions.scaleTo(1f,1f,0.5f))
        ));
        // Adding again each call keeps the frame the last child, so it draws over the cells.
        addActor(highlight);

    }

    /**
     * One explosion per letter of quote word i, each added 0.1 s after the previous one; a 5-letter
     * word starts its last one at 0.4 s.
     */
    public void animateWord(int i) {
        ArrayList<String> words = puzzle.getModel().getQuotes();
        int l = words.get(i).length();

        for(int j=0;j<l;j++){
            // The explosion joins the board only when its delayed run fires, and its 0.8 s removal
            // starts then, since an actor's actions run only while it is on the stage.
            final Explosion e = Explosion.ExplosionFactory.create(36,40);
            GridPoint2 p = new GridPoint2(i, j);
            // The point (quote index, letter index) maps back to the cell key through getQuoteKey.
            String key = puzzle.getModel().getQuoteKey().get(p);
            Label label = cells.get(key);

            e.setPosition(label.getX(),label.getY()+3);
            e.addAction(Actions.delay(0.8f,Actions.removeActor()));
            addAction(Actions.delay(j*0.1f, Actions.run(new Runnable() {
                public void run() {
                    addActor(e);
                }
            })));
        }
    }

    /**
     * One "strp" explosion on the cell getQuoteKey gives for (row, word), shown after 0.1 s and
     * removed 0.8 s after it appears.
     */
    public void flashCell(int row, int word) {
            final Explosion e = Explosion.ExplosionFactory.createNamed(36,40,1f,"strp");
            GridPoint2 p = new GridPoint2(row, word);
            String key = puzzle.getModel().getQuoteKey().get(p);
            Label label = cells.get(key);

            e.setPosition(label.getX(),label.getY()+3);
            e.addAction(Actions.delay(0.8f,Actions.removeActor()));
            addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
                public void run() {
                    addActor(e);
                }
            })));

    }

    public void selectWord(String key) {
        // Resetting every style first clears the focus style from the previously selected cell.
        updateStyles();

        ArrayList<GridPoint2> current = puzzle.getModel().getDownIndex().get(selectedWord);
        for(GridPoint2 g : current){
            if(puzzle.isCellFilled(g.x, g.y))
                break;

        }
        selectedWord = key;
        cells.get(key).setStyle(focusStyle);


    }

    public void setListener(WordSelectListener listener) {
        this.listener = listener;

    }

    /**
     * Each cell with down-index points gets fixedStyle when the level reports it crossed at its
     * 0-based (row, col), otherwise normalStyle; cells without points keep their creation style.
     */
    public void updateStyles() {
        HashMap<String, ArrayList<GridPoint2>> cellPoints = puzzle.getModel().getDownIndex();


            int rows = digits.size();
            for(int row = 0; row<rows;row++) {

                for(int col=0;col<GameAssets.alphabet.length();col++) {


                    String key = ""+columnLetter(col)+(row+1);
                    ArrayList<GridPoint2> list = cellPoints.get(key);
                    if(list==null || list.size()==0) {
                        continue;

                    } else {
                        Label label = cells.get(key);

                        if(puzzle.isCrossed(row, col)){

                            label.setStyle(fixedStyle);
                        } else {

                            label.setStyle(normalStyle);
                        }
                    }
                }
            }




    }

    /**
     * Redraws only the text of the cell a (quote index, letter index) point maps to, leaving its
     * style alone.
     */
    public void refreshPoint(GridPoint2 p2) {
        String key = puzzle.getModel().getQuoteKey().get(p2);
        refreshCell(key);
    }
}
