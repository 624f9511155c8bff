/*
 * Turns the outcome of a store purchase into a player reward and an on-screen message. On success
 * the SKU picks ad removal, 20 hints or 50 hints. On failure nothing is granted. An InfoDialog is
 * added to the stage in every case.
 */
package app.ui;

import belrilia.PurchaseSystem;
import app.core.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class PurchaseCallback implements PurchaseSystem.PurchaseCallback {
    private Stage stage;

    public PurchaseCallback(Stage stage) {
        this.stage = stage;
    }

    @Override
    public void onResult(String sku, boolean success) {
        String notification;
        if (success) {
            // SKUs are matched ignoring case. Any successful SKU other than the first two falls
            // through to the 50-hint grant.
            if (sku.equalsIgnoreCase("skuadremover")) {
                notification = "You have successfully completed the AD Remover purchase. No interstitial Ads any more.";
                GameAssets.player.setAdRemoved(true);
            } else if (sku.equalsIgnoreCase("sku20hints")) {
                notification = "You have successfully completed the 20 Hints purchase. You have extra 20 Hints now.";
                GameAssets.player.addHints(20);
            } else {
                notification = "You have successfully completed the 50 Hints purchase. You have extra 50 Hints now.";
                GameAssets.player.addHints(50);
            }
        } else {
            notification = "The purchase failed. Please try later.";
        }

        // The dialog is added directly to the stage it was constructed with.
        InfoDialog dialog = new InfoDialog(notification);
        stage.addActor(dialog);
    }

}
