/*
 * Builds a three-row QWERTY keyboard whose letter keys, plus a settings-styled key and a backspace
 * key on the last row, forward taps to a KeyboardListener. Letter buttons are remembered by their
 * character so highlightLetter can later leave a single key enabled. highlightLetter then places a
 * pulsing frame and an animated hand image over that key after a short delay.
 */
package app.ui;

import app.core.GameAssets;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class OnScreenKeyboard extends Table {

    private KeyboardListener listener;
    /**
     * Each string is one keyboard row, top to bottom; the last entry is the row that gets the two
     * extra keys.
     */
    private ArrayList rows = new ArrayList() {{
        add("QWERTYUIOP");
        add("ASDFGHJKL");
        add("ZXCVBNM");
    }};
    /**
     * Maps each letter, autoboxed to Character, to its TextButton.
     */
    private HashMap buttons = new HashMap();
    /**
     * Letter keys are 70x82; the two special keys use 82x82.
     */
    final float keyWidth = 70;
    final float keyHeight = 82;

    Vector2 scratch = new Vector2();
    Image handImage;
    Image highlightFrame;
    
    public OnScreenKeyboard() {
        final TextButton.TextButtonStyle keyboardStyle = GameAssets.skin.get("keyboard", TextButton.TextButtonStyle.class);
        for (int i = 0; i < rows.size(); i++) {
            Table row = new Table();

            // Add settings button before the last row's keys
            if (isLastRow(i)) {
                ImageButton btnSettings = new ImageButton(GameAssets.skin.get("key-settings", ImageButton
                        .ImageButtonStyle.class));
                row.add(btnSettings).size(keyHeight, keyHeight).pad(3);
                btnSettings.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // This key has the settings style but reports a tap as onSubmit.
                        if (listener != null) listener.onSubmit();
                    }
                });
            }

            // The loop variable is final so each click listener captures its own letter.
            for (final char letter : ((String) rows.get(i)).toCharArray()) {
                TextButton button = new TextButton(Character.toString(letter), keyboardStyle);
                row.add(button).size(keyWidth, keyHeight).pad(3);
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (listener != null) {
                            listener.onLetter(letter);
                        }
                    }
                });
                buttons.put(letter, button);
            }

            // Add backspace button after the last row's keys
            if (isLastRow(i)) {
                ImageButton btnBackspace = new ImageButton(GameAssets.skin.get("key-backspace", ImageButton
                        .ImageButtonStyle.class));
                row.add(btnBackspace).size(keyHeight, keyHeight).pad(3);
                btnBackspace.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (listener != null) listener.onBackspace();
                    }
                });
            }

            add(row).expandX().center().row();
        }
        
        // Initialize finger icon
        handImage = new Image(GameAssets.skin.getRegion("tool-hand"));
        // The hand starts at 0.6 scale, then pulses forever between 0.61 and 0.55, taking 0.85 s
        // per step.
        handImage.setScale(0.6f);
        handImage.setTouchable(Touchable.disabled);
        handImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.61f, 0.61f, 0.85f), Actions.scaleTo
                (0.55f, 0.55f, 0.85f))));
        
        // Highlight frame
        highlightFrame = new Image(GameAssets.skin.getDrawable("highlight-frame"));
        highlightFrame.setTouchable(Touchable.disabled);
        // The frame is one key in size with its origin at the center, so its 1.05x pulse grows
        // evenly around the key.
        highlightFrame.setBounds(0, 0, keyWidth, keyHeight);
        highlightFrame.setOrigin(keyWidth / 2, keyHeight / 2);

        highlightFrame.addAction(Actions.forever(Actions.sequence(Actions.scaleTo
                (1.05f, 1.05f, 0.5f), Actions.scaleTo
                (1.0f, 1.0f, 0.5f))));
    }

    public KeyboardListener getListener() {
        return listener;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    boolean isLastRow(int i) {
        return i == rows.size() - 1;
    }

    public void highlightLetter(Character character) {
        // Every key except the one given is disabled and made untouchable, so only that key can be
        // pressed. If the character matches no key, all letters are locked and no highlight is
        // placed.
        Iterator it = buttons.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            TextButton button = (TextButton) buttons.get(key);
            // Keys are compared by reference; uppercase ASCII letters autobox to cached Character
            // instances, so a boxed 'Q' is the same object as the stored key.
            if (key == character) {
                button.setDisabled(false);
                button.setTouchable(Touchable.enabled);
                positionHighlight(button);
            } else {
                button.setDisabled(true);
                button.setTouchable(Touchable.disabled);
            }
        }
    }

    private void positionHighlight(final TextButton button) {
        // Placement runs 0.2 s later as an action on this table, so the keyboard must be acting on
        // a stage for the hand and frame to appear.
        addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // Position the finger
                scratch.set(keyWidth / 2, -keyHeight / 3);
                button.localToActorCoordinates(OnScreenKeyboard.this, scratch);
                handImage.setPosition(scratch.x, scratch.y);
                
                // Position the frame
                scratch.set(0, 0);
                button.localToActorCoordinates(OnScreenKeyboard.this, scratch);
                highlightFrame.setPosition(scratch.x, scratch.y);
                
                // addActor moves an actor that is already a child to the end, so repeated calls do
                // not duplicate it; adding the hand last keeps it drawn over the frame.
                addActor(highlightFrame);
                addActor(handImage);
            }
        })));
    }


    public interface KeyboardListener {
        void onLetter(char letter);

        void onBackspace();

        void onSubmit();
    }
}
