/*
 * Builds the end-of-level overlay, which dims the screen and fades in a splash. A panel then drops
 * in from above, showing the level title and a scrollable block. That block holds the model's
 * article, with its matched quote colored differently, and a table pairing each clue with its
 * word. Everything is assembled in the constructor. The only exit is the Continue button, which
 * plays a sound and notifies a listener set afterwards through setListener.
 */
package app.ui;

import belrilia.BelriliaModel;
import app.core.GameAssets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class LevelCompleteDialog extends Table {

    Label heading = new Label("GREAT", GameAssets.skin.get("gold-bold", Label.LabelStyle.class));
    private LevelCompleteListener listener;

    TextButton continueButton = new TextButton("OK", GameAssets.skin.get("ui-green", TextButton.TextButtonStyle.class));
    TextButton noButton = new TextButton("No", GameAssets.skin.get("ui-green", TextButton.TextButtonStyle.class));
    Table panel = new Table();
    Table root = new Table();

    public LevelCompleteDialog(BelriliaModel model, int levelIndex) {
        // A white skin region tinted to half-transparent dark gray covers the whole dialog as a
        // dimming backdrop.
        setBackground(new TextureRegionDrawable(GameAssets.skin.getRegion("white")).tint(new Color(0.1f, 0.1f, 0.1f, 0.5f)));

        Image splash = new Image(GameAssets.spriteAtlas.findRegion("splash"));
        splash.setFillParent(true);
        // Centering the origin makes the later scale-up grow outward from the middle instead of
        // from the bottom-left corner.
        splash.setOrigin(Align.center);
        addActor(splash);
        // The splash is hidden at once, waits 0.5 s, then fades in and scales to 1.5x together
        // over 0.5 s.
        splash.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(0.5f), Actions.parallel(Actions.fadeIn(0.5f), Actions.scaleTo(1.5f, 1.5f, 0.5f))));


        NinePatchDrawable paperDrawable = new NinePatchDrawable(GameAssets.skin.getPatch("window-paper"));
        panel.setBackground(paperDrawable);
        heading.setWrap(true);
        heading.setAlignment(Align.top, Align.top);

        // The negative bottom pad of -120 pulls the next row (the flag) up under the heading so
        // the two overlap.
        root.add(heading).pad(10, 50, -120, 50).expandX().fillX().height(100).row();
        Image flag = new Image(GameAssets.skin.getRegion("flag"));
        root.add(flag).pad(10, 50, -40, 50).expandX().fillX().height(100).row();

        Table buttonPanel = new Table();
        buttonPanel.add(continueButton).size(200, 120).pad(10);

        // The level is shown one-based with no space after the word: levelIndex 0 gives "LEVEL1
        // COMPLETE".
        Label titleLabel = new Label("LEVEL" + (levelIndex+1) + " COMPLETE", GameAssets.skin.get("gold-medium", Label.LabelStyle.class));

        titleLabel.setAlignment(Align.center);
        titleLabel.setColor(GameAssets.skin.getColor("wordle-yellow"));

        Table ribbon = new Table();
        Table content = new Table();
        Table ribbonCell = new Table();

        TextureRegion xpRegion = GameAssets.skin.getRegion("IcnDropXp");
        Image dropXpImage = new Image(xpRegion);
        Image dropXp2 = new Image(xpRegion);
        Label label = new Label("Word Star", GameAssets.skin.get("gold-medium", Label.LabelStyle.class));
        Label label2 = new Label("Trivia", GameAssets.skin.get("gold-bold", Label.LabelStyle.class));
        ribbon.add(dropXpImage).size(80).pad(10, 10, 10, 0);
        ribbon.add(label);
        ribbon.add(dropXp2).size(80).pad(10, 0, 10, 10);
        ribbonCell.add(new Image(GameAssets.skin.getRegion("sack"))).size(80);
        label2.setFontScale(1.2f);

        ribbonCell.add(label2);
        content.add(ribbonCell).expandX().fillX().row();
        content.setBackground(GameAssets.skin.newDrawable("highlight-frame-alpha"));
        String article = model.getArticle();
        StringBuilder matchString = new StringBuilder();
        // Joins the quotes with single spaces and no trailing space, e.g. ["TO", "BE"] gives "TO
        // BE".
        for (int i = 0; i < model.getQuotes().size(); i++) {
            String s = model.getQuotes().get(i);
            matchString.append(s);
            if (i != model.getQuotes().size() - 1) {
                matchString.append(" ");
            }
        }

        String match = matchString.toString();
        // The search runs on an uppercased copy, but the slices below come from the original
        // article, so its casing is kept. For "Hello world" with quote "WORLD": index 6, end 11,
        // before "Hello ", highlight "world", after "". If the joined quotes are not found, index
        // is -1 and substring(0, -1) throws.
        int index = article.toUpperCase().indexOf(match);
        int end = index + match.length();
        String beforeHighlight = article.substring(0, index);
        String highlight = article.substring(index, end);
        String afterHighlight = article.substring(end);

        // Color markup tags split the article into three runs, with the middle run tagged
        // differently from the text around it.
        String colored = "[#00330]" + beforeHighlight +
                "[#0faa0f]" + highlight +
                "[#003300]" + afterHighlight;


        Label clueLabel = new Label(colored, GameAssets.skin.get("clue", Label.LabelStyle.class));
        clueLabel.setWrap(true);
        // markupEnabled lives on the font's shared data, so it takes effect for every label
        // drawing with this style's font, not just this one.
        clueLabel.getStyle().font.getData().markupEnabled = true;
        content.add(clueLabel).pad(10).expand().fill().row();

        Table tbl = new Table();
        Label clueHeader = new Label("Clue", GameAssets.skin.get("gold-bold", Label.LabelStyle.class));
        Label wordHeader = new Label("Word", GameAssets.skin.get("gold-bold", Label.LabelStyle.class));
        Image image = new Image(xpRegion);
        clueHeader.setWrap(true);
        wordHeader.setAlignment(Align.right);

        tbl.add(image).size(64);
        tbl.add(clueHeader).width(256);
        tbl.add(wordHeader).width(192);
        tbl.row();

        // Rows are driven by the word count, and clues are read at the same index, so the clue
        // list needs at least as many entries as the word list.
        for (int i = 0; i < model.getWords().size(); i++) {
            Label clueLbl = new Label("[#00330]" + model.getClues().get(i), GameAssets.skin.get("clue", Label.LabelStyle.class));
            clueLbl.getStyle().font.getData().markupEnabled = true;

            Label wordLbl = new Label(model.getWords().get(i), GameAssets.skin.get("gold-medium", Label.LabelStyle.class));
            Image image2 = new Image(xpRegion);
            clueLbl.setWrap(true);
            wordLbl.setAlignment(Align.right);

            tbl.add(image2).size(64);
            tbl.add(clueLbl).width(256);
            tbl.add(wordLbl).width(192);
            tbl.row();
        }
        content.add(tbl).pad(10).expand().fill().row();

        panel.add(titleLabel).pad(10).expandX().fillX().row();

        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.background = GameAssets.skin.newDrawable("highlight-frame-alpha");
        ScrollPane scrollPane = new ScrollPane(content, scrollPaneStyle);
        // This replaces the frame drawable set on content earlier with a faint black tint; the
        // frame now appears only as the scroll pane background.
        content.setBackground(new TextureRegionDrawable(GameAssets.skin.getRegion("white")).tint(new Color(0, 0, 0, 0.11f)));
        // Horizontal scrolling is off and vertical is on, so long articles scroll down while
        // wrapped labels keep the panel width.
        scrollPane.setScrollingDisabled(true, false);
        panel.add(scrollPane).pad(10).expand().fill().row();

        panel.add(buttonPanel).pad(10).expandX().fillX().row();

        continueButton.setText("Continue");

        // think of this a your "preferred size"
        root.setWidth(729.6f);
        root.setHeight(1024);

        // center the parent container
        centerActor(root, 768, 1280);

        root.add(panel).expand().fill();
        // The panel was added to root after the flag and heading, so these calls move those two to
        // draw on top of it where their negative padding makes them overlap.
        flag.toFront();
        heading.toFront();
        addActor(root);
        setFillParent(true);
        // Root first jumps 1280 up off screen instantly, then falls back to its centered spot over
        // 0.75 s with a bouncing ease.
        root.addAction(Actions.sequence(Actions.moveBy(0, 1280),
                Actions.moveBy(
                        0, -1280, 0.75f, Interpolation.bounceOut)));

                continueButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        GameAssets.sounds.playMove();
                        // The listener is read at click time, so it may be set after construction;
                        // without one the click only plays the sound.
                        if (listener != null) listener.next();
                    }
                });
    }

    /**
     * Uses the actor's current size, so it must run after the width and height have been set.
     */
    private static void centerActor(Actor actor, float width, float height) {
        actor.setPosition(
                (width - actor.getWidth()) * 0.5f,
                (height - actor.getHeight()) * 0.5f
        );
    }

    public void setListener(LevelCompleteListener listener) {
        this.listener = listener;
    }

    public interface LevelCompleteListener {
        void next();
    }
}
