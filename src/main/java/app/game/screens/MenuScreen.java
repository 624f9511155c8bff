/*
 * Builds the main menu: a title, a start button and a row of three tool buttons, all laid out in
 * one full-stage table over a background region from the sprite atlas. Clicks go through the
 * inherited setScreen, which hands a new screen to the game only while this menu is the current
 * screen, so clicks made after navigating away do nothing. The shop button doubles as a badge
 * whose count follows the player's music setting. It is set at the end of the constructor and
 * again when the shop dialog calls back. On the first show only, a rate prompt screen may be
 * pushed.
 */
package app.game.screens;

import app.core.GameAssets;
import app.core.MainGame;

import app.ui.HintButton;
import app.ui.InfoDialog;
import app.ui.SettingsDialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * Game intro screen
 */
public class MenuScreen extends BaseScreen {

    /**
     * Limits the rate prompt check in show to once per menu instance; later returns to this menu
     * skip it.
     */
    private boolean shownBefore = false;
    /**
     * Assigned in the constructor before updateMusicIcon runs, since that method dereferences it.
     */
    HintButton shopButton;

    public MenuScreen(final MainGame game) {
        super(game);

        // The root table fills the stage, so its rows share the world size the base constructor
        // gives the viewport, 768 by 1280.
        Table table = new Table();
        table.setFillParent(true);
        stage.addActor(table);
        // background
        table.setBackground(new TextureRegionDrawable(GameAssets.spriteAtlas.findRegion("bak")));
        // title
        Label label = new Label("Belrilia", GameAssets.skin.get("wordboard", Label.LabelStyle.class));
        label.setFontScale(3);
        label.setAlignment(Align.center);
        label.setColor(GameAssets.skin.getColor("cover-title"));
        Label subLabel = new Label("Trivia", GameAssets.skin.get("gold-bold", Label.LabelStyle.class));
        subLabel.setFontScale(1.5f);
        subLabel.setAlignment(Align.center);
        Label subLabel2 = new Label("Crossword", GameAssets.skin.get("gold-bold", Label.LabelStyle.class));
        subLabel2.setFontScale(1.5f);
        subLabel2.setAlignment(Align.center);
        Table tbTitle = new Table();
        tbTitle.add(label).expandX().fillX().row();
        tbTitle.add(subLabel).expandX().fillX().row();
        tbTitle.add(subLabel2).expandX().fillX().row();
        // The title row and the start-button row both expand, so they split the leftover height
        // evenly above the fixed 180-high tool row.
        table.add(tbTitle).expand().fill().row();
        // start button
        Table tbButton = new Table();
        TextButton buttonPlay = new TextButton("Start", GameAssets.skin.get("ui-green", TextButton.TextButtonStyle.class));
        tbButton.add(buttonPlay).size(200, 120).pad(10);
        table.add(tbButton).expand().fill().row();
        // button listener
        buttonPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // setScreen hands the new play screen to the game only if this menu is still the
                // current screen.
                setScreen(PlayScreen.createSafely(getGame()));
                GameAssets.sounds.playMove();
            }
        });

        // tool buttons
        Table tbTool = new Table();
        shopButton = new HintButton(GameAssets.skin.get("home-shop", ImageButton.ImageButtonStyle.class));

        Button btnImgLike = new ImageButton(GameAssets.skin.get("tool-like", ImageButton.ImageButtonStyle.class));
        Button btnImgSettings = new ImageButton(GameAssets.skin.get("tool-settings", ImageButton.ImageButtonStyle.class));
        // Each tool button is 90 units square; the 45-unit bottom pad lifts the row off the lower
        // edge of the stage.
        tbTool.add(shopButton).size(90.0f).pad(5, 5, 45, 5);
        tbTool.add(btnImgLike).size(90.0f).pad(5, 5, 45, 5);
        tbTool.add(btnImgSettings).size(90.0f).pad(5, 5, 45, 5);

        // The tool row is right-aligned with 45 units of space on its right and a fixed height of
        // 180.
        table.add(tbTool).height(180.0f).expandX().right().padRight(45);

        shopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The callback passed to showShop re-runs updateMusicIcon on this menu, so the
                // badge shows the music setting as it stands when the dialog invokes it.
                InfoDialog dlg = InfoDialog.showShop(new Runnable() {
                    @Override
                    public void run() {
                        refreshMusicIcon(MenuScreen.this);
                    }
                });
                // Dialogs are added straight to this stage rather than set as screens, so the menu
                // stays current and its stage keeps receiving input.
                stage.addActor(dlg);
                GameAssets.sounds.playMove();
            }
        });
        btnImgSettings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SettingsDialog dialog = new SettingsDialog(MenuScreen.this);
                // Here the home action only closes the dialog and leaves the menu as the current
                // screen.
                dialog.setListener(new SettingsDialog.HomeListener() {
                    @Override
                    public void onHome() {
                        dialog.close();
                    }
                });
                stage.addActor(dialog);
                GameAssets.sounds.playMove();
            }
        });
        btnImgLike.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Rating opens as a separate screen, passed through the same current-screen check
                // as the start button.
                RateDialogScreen rateDialogScreen = new RateDialogScreen(getGame());
                setScreen(rateDialogScreen);
                GameAssets.sounds.playMove();
            }
        });

        updateMusicIcon();
    }

    static void refreshMusicIcon(MenuScreen menu) {
        menu.updateMusicIcon();
    }

    /**
     * Maps the music flag to a badge count: music on gives 1, music off gives 0.
     */
    private void updateMusicIcon() {
        if (GameAssets.player.isMusicOn()) {
            shopButton.setCountOrHide(1);
        } else {
            shopButton.setCountOrHide(0);
        }

    }

    @Override
    public void show() {
        super.show();
        // super.show runs on every show so the stage regains input; only the rate check below is
        // limited to the first show.
        if (shownBefore) return;
        shownBefore = true;
        // setScreen still checks that this menu is the game's current screen before the prompt is
        // pushed.
        if (GameAssets.player.canPromptRate()) {
            setScreen(new RateDialogScreen(getGame()));
        }
    }
}
