/*
 * Shows a modal prompt asking the player to rate the game. It is built from three layers added in
 * draw order: a dimmed full-screen backdrop, a splash image that fades and zooms in after a delay,
 * and the dialog table on top, which slides up into place. The dialog table is created in the
 * constructor, before init runs. buildDialog fills it and wires the buttons, and dismiss later
 * animates that same table away and returns to the previous screen.
 */
package app.game.screens;

import app.core.GameAssets;
import app.core.MainGame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import static com.badlogic.gdx.math.Interpolation.bounceOut;
import static com.badlogic.gdx.math.Interpolation.fastSlow;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Modal rate prompt over a dimmed backdrop and splash. Each of its three buttons reports the
 * outcome to GameAssets.player, starts dismiss(), then plays the move sound, in that order.
 */
public class RateDialogScreen extends BaseScreen {
	/**
	 * A single table shared by buildDialog and dismiss; it must exist before init runs.
	 */
	private Table dialog;

	public RateDialogScreen (MainGame game) {
		super(game);
		dialog = new Table();
		// init runs only after dialog is assigned, because buildDialog writes into that field.
		init();
	}

   private Table buildDialog() {
       Skin skin = GameAssets.skin;

       // Both styles must be defined in the skin, because Skin.get throws when a name is missing.
       Label.LabelStyle labelStyle = skin.get("medium-black", Label.LabelStyle.class);
       TextButton.TextButtonStyle buttonStyle = skin.get("ui-green", TextButton.TextButtonStyle.class);

       Button startButton = new TextButton("Rate", buttonStyle);
       Button backButton = new TextButton("Later", buttonStyle);

       Label label = new Label("We like your ideas. "+
				   "If you like our game, "+
				   "please give us a rating and review in the store. "+
				   "Thank you very much! "+
                                   "(The rate button will direct you to our store review page.)"
                                   , labelStyle);
       label.setAlignment(Align.center);
       // Wrapping lets the text break within the width of the expand().fill() cell instead of
       // widening the table.
       label.setWrap(true);

       Drawable background = new NinePatchDrawable(skin.getPatch("window-simple-b"));
       dialog.setBackground(background);

       // Added with addActor, not add, so it sits outside the table layout and is placed by hand
       // further down.
       Button closeButton = new Button(GameAssets.skin.get("close", Button.ButtonStyle.class));
       closeButton.addListener(new ClickListener() {
	       @Override
	       public void clicked(InputEvent event, float x, float y) {
		       // Closing is recorded the same way as Later, as a declined rating.
		       GameAssets.player.declineRating();
		       dismiss();
		       GameAssets.sounds.playMove();
	       }
       });
       // The size must be set before the position below, because that position is computed from
       // getWidth and getHeight.
       closeButton.setSize(64, 64);
       dialog.addActor(closeButton);

       Table title = new Table();

       // Row of icons, larger towards the middle, scaled from their bottom edge
       Image[] icons = new Image[5];
       float[] scales = {1f, 1.45f, 2f, 1.45f, 1f};
       for (int i = 0; i < icons.length; i++) {
	       Image icon = new Image(skin.getDrawable("IcnDropXp"));
	       icon.setOrigin(Align.bottom);
	       icon.setScale(scales[i]);
	       // Scale is applied when drawing, not in layout, so every icon keeps an 80px cell and
	       // the middle one draws at twice that size.
	       title.add(icon).size(80).center().bottom().pad(5);
	       icons[i] = icon;
       }

       Table buttons = new Table();
       buttons.add(startButton).size(200, 100).pad(10);
       buttons.add(backButton).size(200, 100).pad(10);

       dialog.add(title).expandX().fillX()
	       .pad(50, 50, 10, 50).row();

       // This middle row takes the spare height, so the icons and buttons keep their natural
       // heights.
       dialog.add(label).expand().fill()
	       .pad(10, 50, 10, 50).row();

       dialog.add(buttons).expandX().fillX()
	       .pad(10, 10, 75, 10).row();

       startButton.addListener(new ClickListener() {
	       @Override
	       public void clicked(InputEvent event, float x, float y) {
				// The store opens before the rating is recorded and the dialog dismissed.
				MainGame.platform.openStore();
		       GameAssets.player.markRated();
		       dismiss();
		       GameAssets.sounds.playMove();
	       }
       });

       backButton.addListener(new ClickListener() {
	       @Override
	       public void clicked(InputEvent event, float x, float y) {
		       GameAssets.player.declineRating();
		       dismiss();
		       GameAssets.sounds.playMove();
	       }
       });

       // Slides in from below the screen
       float width = getStage().getWidth();
       float height = getStage().getHeight();
       // Square dialog sized from the width alone. For a width of 720 it is 576x576, starts at
       // (72,-460.8) and moves to (72, 0.3 × height) over 1 second.
       dialog.setSize(width*0.8f, width*0.8f);
       dialog.setPosition(width*0.1f, -width*0.64f);
       dialog.addAction(moveTo(width*0.10f, height*0.30f, 1f, fastSlow));
       // Top-right corner, overhanging the dialog by 10px. With a 576 dialog and a 64 button, it
       // sits at (522,522) inside the dialog.
       closeButton.setPosition(dialog.getWidth() + 10 - closeButton.getWidth(),
		       dialog.getHeight() + 10 - closeButton.getHeight());
       return dialog;
   }

   private void init() {
       TextureRegionDrawable whiteSquare = new TextureRegionDrawable(GameAssets.skin.getRegion("white"));
       // White region tinted dark grey at half alpha, stretched over the whole stage to dim what
       // lies behind.
       Image background = new Image(whiteSquare.tint(new Color(0.1f, 0.1f, 0.1f, 0.5f)));
       background.setFillParent(true);
       stage.addActor(background);

       Image splash = new Image(GameAssets.spriteAtlas.findRegion("splash"));
	   splash.setFillParent(true);
	   splash.setOrigin(Align.center);
       stage.addActor(splash);
       // The splash starts fully transparent, waits 0.5s, then fades in while growing to 1.5x
       // about its centre, also over 0.5s.
       splash.addAction(sequence(fadeOut(0), delay(0.5f), parallel(fadeIn(0.5f), scaleTo(1.5f, 1.5f, 0.5f))));

       // Added last, so the dialog draws above the backdrop and splash.
       stage.addActor(buildDialog());
   }

   /**
    * The dialog slides up 1280px over 0.5s and is then removed. goBack() runs at 0.52s, so the
    * slide finishes first. Callers play the move sound right after this returns, while the slide is
    * still running.
    */
   public void dismiss() {
       // Touches are disabled for the dialog and its children, so no button can fire again while
       // it leaves.
       dialog.setTouchable(Touchable.disabled);
       // Scheduled on the stage rather than on the dialog, so it still runs after the dialog
       // removes itself at 0.5s.
       stage.addAction(sequence(delay(0.52f),
			run(new Runnable(){
				@Override
				public void run() {
					RateDialogScreen.this.goBack();
				}
			})
			));
       dialog.addAction(sequence(moveBy(0f, 1280f, 0.5f, bounceOut),
			run(new Runnable(){
			    @Override
			    public void run() {
				dialog.remove();
			    }
			})
			));

   }

}
