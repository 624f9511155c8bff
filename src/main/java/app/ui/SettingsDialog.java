/*
 * Builds a modal settings overlay: a half-transparent dark layer over the whole stage, holding a
 * fixed-size panel with sound and music toggles and rate, email, restore-purchase and home
 * buttons. The toggles write straight to the player's settings. The close button slides the panel
 * away through close, while restore and home remove the dialog at once. setTitle supplies the
 * subject passed to the email dialog, and setListener sets the handler run on Home. On
 * construction the panel drops in from above.
 */
package app.ui;

import app.core.GameAssets;
import app.core.MainGame;
import app.game.screens.BaseScreen;
import app.game.screens.RateDialogScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class SettingsDialog extends Table {

    private Table panel = new Table();
    private String title = "";
    private HomeListener listener;

    public interface HomeListener{
        public void onHome();
    }
    public SettingsDialog(final BaseScreen screen) {
        // White region tinted to 10% grey at 50% alpha dims the screen behind the panel.
        setBackground(new TextureRegionDrawable(GameAssets.skin.getRegion("white")).tint(new Color(0.1f, 0.1f, 0.1f, 0.5f)));

        panel.setBackground(new NinePatchDrawable(GameAssets.skin.getPatch("window-simple-b")));
        addActor(panel);
        setFillParent(true);

        Label titleLabel = new Label("Settings", GameAssets.skin.get("bold-black", Label.LabelStyle.class));
        titleLabel.setAlignment(Align.center);

        final CheckBox soundCheck = new CheckBox("Sound", GameAssets.skin.get("radio-black", CheckBox.CheckBoxStyle.class));
        final CheckBox musicCheck = new CheckBox("Music", GameAssets.skin.get("radio-black", CheckBox.CheckBoxStyle.class));


        // States are set before the listeners are attached, so the initial values trigger no sound
        // and no write back to the player.
        soundCheck.setChecked(GameAssets.player.isSoundOn());
        musicCheck.setChecked(GameAssets.player.isMusicOn());

        soundCheck.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                GameAssets.sounds.playMove();
                GameAssets.player.setSoundOn(soundCheck.isChecked());
            }
        });

        musicCheck.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                GameAssets.sounds.playMove();
                GameAssets.player.setMusicOn(musicCheck.isChecked());
                // Music playback follows the box at once, not only the saved setting.
                if(musicCheck.isChecked()) {
                    GameAssets.sounds.playBgm();
                } else {
                    GameAssets.sounds.stopBgm();
                }
            }
        });


        final Button closeButton = new Button(GameAssets.skin.get("close", Button.ButtonStyle.class));
        closeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
                GameAssets.sounds.playMove();
            }
        });
        // The button is a free child of panel rather than a table cell, so it is placed by hand
        // below.
        closeButton.setSize(64,64);

        panel.addActor(closeButton);
        // Negative top padding pulls the title up into the panel's frame.
        panel.add(titleLabel).expandX().fillX().padTop(-20).row();

        Table region = new Table();
        panel.add(region).expand().fill();
        region.add(soundCheck).expandX().pad(10).padTop(20).left().row();
        region.add(musicCheck).expandX().pad(10).padTop(20).left().row();
        Actor sep = new Image(GameAssets.skin.getRegion("white"));
        sep.setColor(1,1,1,0.5f);
        region.add(sep).height(1.5f).expandX().fillX().padLeft(20).padRight(20).row();
        final Button emailUs = new ImageTextButton("Email Us", GameAssets.skin.get("email-us", ImageTextButton.ImageTextButtonStyle.class));
        final Button rateUs = new ImageTextButton("Rate Us", GameAssets.skin.get("rate-us", ImageTextButton.ImageTextButtonStyle.class));
        final Button help = new ImageTextButton("Help", GameAssets.skin.get("help", ImageTextButton.ImageTextButtonStyle.class));
        final Button home = new ImageTextButton("Home", GameAssets.skin.get("home", ImageTextButton.ImageTextButtonStyle.class));


        final Button restoreIap = new ImageTextButton("Restore IAP", GameAssets.skin.get("restore-iap", ImageTextButton.ImageTextButtonStyle.class));

        region.add(rateUs).expandX().pad(10).padLeft(15).left().row();
        region.add(emailUs).expandX().pad(10).padLeft(15).left().row();
        Actor sep2 = new Image(GameAssets.skin.getRegion("white"));
        sep2.setColor(1,1,1,0.5f);
        region.add(sep2).height(1.5f).expandX().fillX().padLeft(20).padRight(20).row();

        region.add(restoreIap).expandX().pad(10).padLeft(15).left().row();


        region.add(home).expandX().pad(10).padLeft(15).left().row();
        // Empty expanding cell takes the leftover height so the rows above stay packed at the top.
        region.add().expand().fill().pad(10).row();

        emailUs.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                // The subject is whatever setTitle last stored, or the empty default.
                Table infoDialog = InfoDialog.showComments(screen, title);
                getStage().addActor(infoDialog);
                GameAssets.sounds.playMove();
            }
        });


        rateUs.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                screen.setScreen(new RateDialogScreen(screen.getGame()));
                MainGame.platform.openStore();
                GameAssets.sounds.playMove();
            }
        });

        help.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                SettingsDialog.this.remove();

                GameAssets.sounds.playMove();
            }
        });

        restoreIap.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The stage is read before remove, because a removed dialog no longer has a stage
                // to hand the callback.
                GameAssets.purchases.restore(new RestoreCallback(getStage()));
                SettingsDialog.this.remove();
                GameAssets.sounds.playMove();
            }
        });

        home.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SettingsDialog.this.remove();
                GameAssets.sounds.playMove();
                // The dialog is removed before the listener runs, so onHome sees it already off
                // the stage.
                if (listener != null)
                    listener.onHome();
            }
        });

        panel.setWidth(640-64);
        panel.setHeight(640);
        // With the 576 by 640 panel and 64 px button this is (522, 586), so the button overhangs
        // the top-right corner by 10 px.
        closeButton.setPosition(panel.getWidth() + 10 - closeButton.getWidth(), panel.getHeight() + 10 - closeButton.getHeight());


        // Centred in a 768 by 1280 layout: ((768-576)/2, (1280-640)/2) = (96, 320).
        centerActor(panel,768f,1280f);
        // The panel jumps 1280 up off screen, then bounces back to its centred spot over 0.75 s.
        panel.addAction(Actions.sequence(
                Actions.moveBy(0,1280f),
                Actions.moveBy(0,-1280f,0.75f, Interpolation.bounceOut),

                Actions.run(new Runnable(){

                    @Override
                    public void run() {
                        System.out.println("..." + getX() + ", " + getY() + ", " + getWidth() + ", " + getHeight() + ", ");
                        System.out.println("..." + panel.getX() + ", " + panel.getY() + ", " + panel.getWidth() + ", " + panel.getHeight() + ", ");

                    }
                })
        ));
    }

    /**
     * Positions use the target's current size, so it must be set first.
     */
    private static void centerActor(Actor target, float screenWidth, float screenHeight) {
        target.setPosition((screenWidth-target.getWidth())*.5f,(screenHeight-target.getHeight())*.5f);
    }

    public void close() {
        // Slides the panel up 1280 over 0.5 s and removes the dialog only when the slide ends.
        panel.addAction(Actions.sequence(
                Actions.moveBy(0,1280f,0.5f, Interpolation.bounceOut),
                Actions.run(new Runnable(){

                    @Override
                    public void run() {
                        SettingsDialog.this.remove();
                    }
                })
        ));
    }

    /**
     * Must be called before Email Us is clicked to affect the email dialog.
     */
    public void setTitle(String title) {

        this.title = title;
    }

    /**
     * Without a listener, Home only closes the dialog.
     */
    public void setListener(HomeListener listener) {
        this.listener = listener;
    }
}
