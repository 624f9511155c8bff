/*
 * Builds one grid cell: a letter button stacked over a small clue-number label, styled as an inner
 * cell when no number is given and an outer one otherwise. Callers can later swap the button among
 * three skin styles and change its text.
 */
package app.ui;

import app.core.GameAssets;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Represents a single character on the belrilia puzzle grid,
 * with an optional small number label below it.
 */
public class LetterTile extends Table {

    TextButton.TextButtonStyle outerStyle = GameAssets.skin.get("word-pad-out", TextButton.TextButtonStyle.class);
    TextButton.TextButtonStyle innerStyle = GameAssets.skin.get("word-pad-inner", TextButton.TextButtonStyle.class);
    TextButton.TextButtonStyle highlightStyle = GameAssets.skin.get("word-pad-highlight", TextButton
            .TextButtonStyle.class);
    Label.LabelStyle labelStyle;

    TextButton button;
    Label label;

    public LetterTile(String letter, String digit) {
        // The style depends only on whether the number string is empty, so a tile with "" starts
        // with the inner look; a null digit would throw here.
        button = new TextButton(letter, digit.isEmpty() ? innerStyle : outerStyle);
        button.setName("box");

        labelStyle = GameAssets.skin.get("belrilia-normal", Label.LabelStyle.class);
        label = new Label(digit, labelStyle);
        label.setFontScale(0.5f);

        add(button).expand().fill().row();
        if (!digit.isEmpty()) {
            add(label).size(24);
        }else{
            // An empty 24-unit cell stands in for the label, so tiles with and without a number
            // keep the same button height.
            add().size(24);
        }
    }

    public void applyInnerStyle() {
        button.setStyle(innerStyle);
    }

    public void applyHighlightStyle() {
        button.setStyle(highlightStyle);
    }

    public void applyOuterStyle() {
        button.setStyle(outerStyle);
    }

    public void setText(String ch) {
        // Concatenating with "" turns a null argument into the text "null" instead of passing null
        // on.
        button.setText("" + ch);
    }
}
