/*
 * A modal overlay that fills its parent with a translucent dark layer and shows a nine-patch
 * window laid out on a fixed 768×1280 screen. The window drops in from above with a bounce. Static
 * factories build each variant (ad confirmation, ad failure, comments and rating, shop) the same
 * way: they construct the dialog with an empty body, clear the body, add their own rows, and
 * usually resize the window. dismiss slides the window back up, then runs the optional callback
 * and removes the whole overlay.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import belrilia.PurchaseSystem;
import app.core.GameAssets;
import app.core.MainGame;
import app.game.screens.BaseScreen;
import app.game.screens.RateDialogScreen;

public class InfoDialog extends Table {

  /**
   * The moving panel. closeButton is added to it as a free actor rather than a cell, so its size
   * and position are set by hand.
   */
  private Table window = new Table();
  /**
   * The window's single content cell, which each factory clears and refills.
   */
  private Table body = new Table();

  /**
   * Runs once after the dismiss animation, before removal. It stays null unless showAdConfirm or
   * showShop sets it.
   */
  private Runnable callback = null;

  private Button closeButton = new Button(GameAssets.skin.get("close", Button.ButtonStyle.class));

  public InfoDialog(String body) {
    // The white region tinted to dark gray at half alpha dims the screen behind the dialog while
    // leaving it visible.
    setBackground(new TextureRegionDrawable(GameAssets.skin.getRegion("white")).tint(
      new Color(0.1f, 0.1f, 0.1f, 0.5f)));
    window.setBackground(new NinePatchDrawable(GameAssets.skin.getPatch("window-simple-b")));
    addActor(window);

    setFillParent(true);
    
    Label infoLabel = new Label(body, GameAssets.skin.get("medium-black", Label.LabelStyle.class));
    infoLabel.setWrap(true);

    closeButton.addListener(new ClickListener() {
      public void clicked(InputEvent event, float x, float y) {
        dismiss();
        GameAssets.sounds.playMove();
      }
    });
    // Explicit size is needed because no table cell lays out the close button.
    closeButton.setSize(64, 64);

    window.addActor(closeButton);

    this.body.add(infoLabel).expand().fill();

    window.add(this.body).expand().fill().row();

    window.setWidth(576);
    // The default height is 0.5 × 1280 = 640 until resizeWindow changes it.
    window.setHeight(1280*0.5f);

    // x = 576 + 10 − 64 = 522, so the 64-unit button overhangs the window's top-right corner by 10
    // units on each side.
    closeButton.setPosition(window.getWidth() + 10 - closeButton.getWidth(),
      window.getHeight() + 10 - closeButton.getHeight());

    // With a 576×640 window this gives (96, 320).
    centerActor(window, 768, 1280);
    // drop the window in from above the screen
    window.addAction(Actions.sequence(
      Actions.moveBy(0, 1280),
      Actions.moveBy(0, -1280, .75f, Interpolation.bounceOut),
      Actions.run(new Runnable() {
        @Override public void run() {
          // Logs the overlay and window bounds to stdout once the drop animation ends.
          System.out.println("..." + getX() + ", " + getY() + ", " + getWidth() + ", " + getHeight() + ", ");
          System.out.println("..." + window.getX() + ", " + window.getY() + ", " + window.getWidth() + ", " + window.getHeight() + ", ");
        }
      })
      ));
  }

  public static InfoDialog showAdConfirm(String gift, Runnable callback) {

    InfoDialog dialog = new InfoDialog("");
    dialog.callback = callback;

    dialog.body.clearChildren();

    Label tLabel = new Label("Ad Confirm", GameAssets.skin.get("bold-black", Label.LabelStyle.class));
    tLabel.setAlignment(Align.center);
    // The negative top padding pulls the title up toward the window's top edge.
    dialog.body.add(tLabel).expandX().fillX().padTop(-20).row();

    String commentText = "Ad watched successfully.\n\n" + gift + "\n\n";
    Label infoLabel = new Label(commentText, GameAssets.skin.get("medium-black", Label.LabelStyle.class));
    infoLabel.setWrap(true);
    dialog.body.add(infoLabel).padTop(30).padLeft(15).expandX().fillX().row();

    // The drop-in moves are relative and only start on the first act, so resizing here re-centers
    // the window and the animation still lands at the new center, 448 units tall.
    dialog.resizeDefault();

    return dialog;
  }

  public static InfoDialog showAdFailed() {

    InfoDialog dialog = new InfoDialog("");

    dialog.body.clearChildren();

    Label tLabel = new Label("Ad Confirm", GameAssets.skin.get("bold-black", Label.LabelStyle.class));
    tLabel.setAlignment(Align.center);
    dialog.body.add(tLabel).expandX().fillX().padTop(-20).row();

    String commentText = "Ad fetch failed.\n\nYou haven't got the reward.\n\n";
    Label infoLabel = new Label(commentText, GameAssets.skin.get("medium-black", Label.LabelStyle.class));
    infoLabel.setWrap(true);
    dialog.body.add(infoLabel).padTop(30).padLeft(15).expandX().fillX().row();

    dialog.resizeDefault();

    return dialog;
  }


  /**
   * Unlike the other factories, this one never resizes, so the window keeps the constructor's
   * 640-unit height. It also sets no callback, so dismissing it only removes it.
   */
  public static Table showComments(final BaseScreen screen, final String feedback) {

    InfoDialog dialog = new InfoDialog("");

    dialog.body.clearChildren();

    Label tLabel = new Label("Comments", GameAssets.skin.get("bold-black", Label.LabelStyle.class));
    tLabel.setAlignment(Align.center);
    dialog.body.add(tLabel).expandX().fillX().padTop(-20).row();

    String commentText =
      "Hope you have enjoyed Belrilia!\n\n" +
        "If you like Belrilia, please rate us in the App Store.\n" +
        "If you found issues or have complaints or suggestions, please talk to us.\n\n";
    Label infoLabel = new Label(commentText, GameAssets.skin.get("medium-black", Label.LabelStyle.class));
    infoLabel.setWrap(true);
    dialog.body.add(infoLabel).padTop(30).padLeft(15).expandX().fillX().row();

    Image bar = new Image(GameAssets.skin.getRegion("white"));
    bar.setColor(1, 1, 1, 0.5f);
    dialog.body.add(bar).height(1.5f).expandX().fillX().padLeft(20).padRight(20).row();

    ImageTextButton bEmail = new ImageTextButton("Talk to Us",
      GameAssets.skin.get("email-us", ImageTextButton.ImageTextButtonStyle.class));
    ImageTextButton bRateApp = new ImageTextButton("Rate Us",
      GameAssets.skin.get("rate-us", ImageTextButton.ImageTextButtonStyle.class));
    dialog.body.add(bRateApp).expandX().pad(10).padLeft(15).left().row();
    dialog.body.add(bEmail).expandX().pad(10).padLeft(15).left().row();

    // An empty expanding cell takes the leftover height and pushes the rows above it to the top.
    dialog.body.add().expand().fill();

    bEmail.addListener(new ClickListener() {
      public void clicked(InputEvent event, float x, float y) {
        MainGame.instance.sendFeedback(feedback);
        GameAssets.sounds.playMove();
      }
    });

    bRateApp.addListener(new ClickListener() {
      public void clicked(InputEvent event, float x, float y) {
        // The screen switch happens first, and the dialog then animates out and removes itself.
        RateDialogScreen rateDialogScreen = new RateDialogScreen(screen.getGame());
        screen.setScreen(rateDialogScreen);
        dialog.dismiss();
        GameAssets.sounds.playMove();
      }
    });

    return dialog;
  }


  /**
   * Builds a shop with four rows. Three of them react to taps on the whole row by starting a
   * purchase for their SKU. The free-hint row carries no click listener. Prices are read from
   * PurchaseSystem.products when the dialog is built, not when it is tapped.
   */
  public static InfoDialog showShop(Runnable callback) {

    InfoDialog dialog = new InfoDialog("");

    dialog.callback = callback;

    dialog.body.clearChildren();

    Label tLabel = new Label("Shop", GameAssets.skin.get("bold-black", Label.LabelStyle.class));
    tLabel.setAlignment(Align.center);
    dialog.body.add(tLabel).expandX().fillX().padTop(10).row();

    {
      Image pImage = new Image(GameAssets.skin.getRegion("ADremover"));
      Label pLabel = new Label("Remove Ads", GameAssets.skin.get("medium-black", Label.LabelStyle.class));
      // Row index 2 feeds Remove Ads, index 0 feeds 20 Hints, and index 1 feeds 50 Hints.
      String price = PurchaseSystem.products[2][2];
      Label pPrice = new Label(price, GameAssets.skin.get("medium-black", Label.LabelStyle.class));
      pPrice.setColor(Color.LIGHT_GRAY);
      pPrice.setAlignment(Align.center);
      final Table pTable = new Table();
      pTable.add(pImage).size(90).pad(10);
      pTable.add(pLabel).width(150).pad(10);
      pTable.add(pPrice).width(150).expandX().right().pad(10).row();
      // An empty first cell shifts the two-column separator so it runs under the label and price
      // but not under the icon.
      pTable.add();
      Image line = new Image(GameAssets.skin.getRegion("white"));
      line.setColor(Color.LIGHT_GRAY);
      pTable.add(line).expandX().fillX().height(2).colspan(2);
      dialog.body.add(pTable).padLeft(15).expandX().fillX().row();
      // A Table only passes touches to its children by default, so enabling it lets taps on the
      // row's empty space reach the listener too.
      pTable.setTouchable(Touchable.enabled);
      pTable.addListener(new ClickListener() {
        @Override public void clicked(InputEvent event, float x, float y) {
          // The stage is read at click time, when the row is attached. At build time it would
          // still be null.
          GameAssets.purchases.purchase("skuadremover", new PurchaseCallback(pTable.getStage()));
        }
      });
    }
    {
      ImageButton pImage = new ImageButton(GameAssets.skin.get("tool-hand", ImageButton.ImageButtonStyle.class));
      Label pLabel = new Label("1 Free Hint", GameAssets.skin.get("medium-black", Label.LabelStyle.class));
      Label pPrice = new Label("Get", GameAssets.skin.get("medium-black", Label.LabelStyle.class));
      pPrice.setColor(Color.LIGHT_GRAY);
      
      Label pAdIcon = new CountdownLabel();
      pAdIcon.setAlignment(Align.center);
      Table pTable = new Table();
      pTable.add(pImage).size(90).pad(10);
      pTable.add(pLabel).width(150).pad(10);
      pTable.add(pAdIcon).width(150).expandX().right().pad(10).row();
      pTable.add();
      Image line = new Image(GameAssets.skin.getRegion("white"));
      line.setColor(Color.LIGHT_GRAY);
      pTable.add(line).expandX().fillX().height(2).colspan(2);
      dialog.body.add(pTable).padLeft(15).expandX().fillX().row();
    }
    {
      String price = PurchaseSystem.products[0][2];
      ImageButton pImage = new ImageButton(GameAssets.skin.get("tool-hand", ImageButton.ImageButtonStyle.class));
      Label pLabel = new Label("20 Hints", GameAssets.skin.get("medium-black", Label.LabelStyle.class));
      Label pPrice = new Label(price, GameAssets.skin.get("medium-black", Label.LabelStyle.class));
      pPrice.setColor(Color.LIGHT_GRAY);
      pPrice.setAlignment(Align.center);
      final Table pTable = new Table();
      pTable.add(pImage).size(90).pad(10);
      pTable.add(pLabel).width(150).pad(10);
      pTable.add(pPrice).width(150).expandX().right().pad(10).row();
      pTable.add();
      Image line = new Image(GameAssets.skin.getRegion("white"));
      line.setColor(Color.LIGHT_GRAY);
      pTable.add(line).expandX().fillX().height(2).colspan(2);
      dialog.body.add(pTable).padLeft(15).expandX().fillX().row();
      pTable.setTouchable(Touchable.enabled);
      pTable.addListener(new ClickListener() {
        @Override public void clicked(InputEvent event, float x, float y) {
          GameAssets.purchases.purchase("sku20hints", new PurchaseCallback(pTable.getStage()));
        }
      });
    }

    {
      String price = PurchaseSystem.products[1][2];
      ImageButton pImage = new ImageButton(GameAssets.skin.get("tool-hand", ImageButton.ImageButtonStyle.class));
      Label pLabel = new Label("50 Hints", GameAssets.skin.get("medium-black", Label.LabelStyle.class));
      Label pPrice = new Label(price, GameAssets.skin.get("medium-black", Label.LabelStyle.class));
      pPrice.setColor(Color.LIGHT_GRAY);
      pPrice.setAlignment(Align.center);
      final Table pTable = new Table();
      pTable.add(pImage).size(90).pad(10);
      pTable.add(pLabel).width(150).pad(10);
      // The last row ends the list without a separator line.
      pTable.add(pPrice).width(150).expandX().right().pad(10);
      dialog.body.add(pTable).padLeft(15).expandX().fillX().row();
      pTable.setTouchable(Touchable.enabled);
      pTable.addListener(new ClickListener() {
        @Override public void clicked(InputEvent event, float x, float y) {
          GameAssets.purchases.purchase("sku50hints", new PurchaseCallback(pTable.getStage()));
        }
      });
    }

    // 0.425 × 1280 gives a window 544 units tall for the four rows.
    dialog.resizeWindow(0.425f);

    return dialog;
  }

  /**
   * Uses the actor's current size, so the size must be set before this call. A 576-wide actor in a
   * 768-wide box gets x = 96.
   */
  private static void centerActor(Actor a, float w, float h) {
    a.setPosition((w - a.getWidth()) * 0.5f, (h - a.getHeight()) * 0.5f);
  }

  public void dismiss() {
    Gdx.app.log("player", "addAction");
    // Disabling touch on the window also blocks its children, so the close button and shop rows
    // cannot fire again while the dialog slides away.
    window.setTouchable(Touchable.disabled);
    window.addAction(Actions.sequence(
      Actions.moveBy(0, 1280, .5f, Interpolation.bounceOut),
      Actions.run(new Runnable() {
        @Override public void run() {
          // The callback runs before the overlay leaves the stage.
          if(callback!=null) callback.run();
          InfoDialog.this.remove();
          Gdx.app.log("player", "removeDialog");
        }
      })
    ));
  }

  public void resizeDefault() {
    // 0.35 × 1280 gives a 448-unit window.
    resizeWindow(0.35f);
  }

  // percent is the window height as a fraction of the 1280 screen height
  public void resizeWindow(float percent) {
    // The width stays fixed at 576. The window is re-centered and the close button repositioned
    // afterward because both depend on the new height.
    window.setWidth(576);
    window.setHeight(1280*percent);

    centerActor(window, 768, 1280);

    closeButton.setPosition(window.getWidth() + 10 - closeButton.getWidth(),
      window.getHeight() + 10 - closeButton.getHeight());
  }

}
