/*
 * Reports the result of restoring a purchase in an InfoDialog on the given stage. Only a
 * successful ad-remover restore changes the player; other successful SKUs only produce a message.
 */
package app.ui;

import belrilia.PurchaseSystem;
import app.core.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class RestoreCallback implements PurchaseSystem.RestoreCallback {
    private Stage stage;

    public RestoreCallback(Stage stage) {
        this.stage = stage;
    }

    @Override
    public void onResult(String sku, boolean success) {
        String notification;
        if (success) {
            if (sku.equalsIgnoreCase("skuadremover")) {
                notification = "You have successfully restored the Ad Remover purchase. No interstitial Ads any more.";
                GameAssets.player.setAdRemoved(true);
            } else {
                // Any successful restore whose SKU is not the ad remover grants nothing.
                notification = "Hints can not be restored.";
            }
        } else {
            notification = "The purchase restore failed. Please try later.";
        }

        InfoDialog dialog = new InfoDialog(notification);
        stage.addActor(dialog);
    }

}
