/*
 * A hint tool button with a small count badge stacked over the top-right corner of an image
 * button, all inside one 90-unit square cell. Callers push the remaining count: the badge shows
 * the number, or "AD" when the count is zero or below, or it can be hidden instead through
 * setCountOrHide.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.core.GameAssets;

public class HintButton extends Table {

    /**
     * The badge shows "6" until setCount or setCountOrHide replaces the text.
     */
    private TextButton countLabel = new TextButton("6", GameAssets.skin.get("tool-number", TextButton.TextButtonStyle.class));
    private ImageButton button;


    public HintButton(ImageButton.ImageButtonStyle style) {

        Table host = new Table();

        button = new ImageButton(style);
        Table st = new Table();
        st.add(countLabel).size(32).top().right().expand();

        // stack draws st above button at the same 90-unit size, so the 32-unit badge, pushed
        // top-right by expand, sits over the button's corner.
        host.stack(button, st).size(90);

        add(host).colspan(2).expand().fill().row();
    }

    public void showAd() {
        countLabel.setVisible(true);
        countLabel.setText("AD");
    }

    public void setCount(int count) {
        // Zero and negative counts both fall back to the ad badge rather than showing a number.
        if(count<=0) {
            showAd();
        }
        else {
            countLabel.setVisible(true);
            countLabel.setText(Integer.toString(count));
        }
    }

    public void setCountOrHide(int count) {
        if(count<=0) {
            countLabel.setVisible(false);
        }
        else {
            countLabel.setVisible(true);
            countLabel.setText(Integer.toString(count));
        }
    }

    public void setDisabled(boolean value) {
        button.setDisabled(value);
    }

}
