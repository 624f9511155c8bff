/*
 * Wraps the gdx-pay purchase manager held by MainGame.instance for in-app purchases of the three
 * products listed here. initialize registers one offer per product and installs the manager with a
 * shared observer. purchase and restore each store the caller's callback in a field, then ask the
 * manager to act. The observer later delivers results to those stored callbacks through
 * Gdx.app.postRunnable, so they run on the render thread. initialize must run first: purchase
 * reports failure at once while the manager is missing or not installed.
 */
package belrilia;

import app.core.GameAssets;
import app.core.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseSystem {

    final private String logTag = "iap";
    public PurchaseSystem() {
    }

    /**
     * Parallel to products by index: both hints packs are consumable and the ad remover is an
     * entitlement. initialize reads offerTypes[i] for each product row, so both arrays must keep
     * the same length and order.
     */
    private OfferType[] offerTypes = new OfferType[] {OfferType.CONSUMABLE, OfferType.CONSUMABLE, OfferType.ENTITLEMENT};
    /**
     * Columns are id, display name and price; handleInstall overwrites the price column with the
     * store's price once product information arrives.
     */
    public static String[][] products = new String[][] { // id name price
            {"sku20hints", "20 Hints", "2.99 $"},
            {"sku50hints", "50 Hints", "3.99 $"},
            {"skuadremover", "AD Remover", "3.99 $"},
    };

    public void initialize () {
        Gdx.app.log(logTag, "initializeIAP");
        if (MainGame.instance.purchaseManager == null) {
            Gdx.app.log(logTag, "purchaseManager == null");
            return;
        }
        PurchaseManagerConfig purchaseManagerConfig = new PurchaseManagerConfig();

        // Add a store param to specify your apps public key.
        purchaseManagerConfig.addStoreParam(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE, GameAssets.getKey());
        for (int i = 0; i < products.length; i++) {
            // Each offer pairs a product id with the type at the same index.
            purchaseManagerConfig.addOffer(new Offer().setType(offerTypes[i]).setIdentifier(products[i][0]));
        }

        // The true flag asks the manager to fetch product information during install, which
        // handleInstall then reads.
        MainGame.instance.purchaseManager.install(observer, purchaseManagerConfig, true);
        Gdx.app.log(logTag, "gdx-pay: installed manager: " + MainGame.instance.purchaseManager.storeName());
    }

    public interface RestoreCallback {
        void onResult(String id, boolean didRestore);
    }
    public interface PurchaseCallback {
        void onResult(String id, boolean didSucceed);
    }
    /**
     * Only the most recent callback of each kind is kept, so a second purchase or restore call
     * replaces the earlier caller's callback.
     */
    PurchaseCallback purchaseCallback;
    RestoreCallback restoreCallback;
    public void purchase(final String sku, final PurchaseCallback callback) {
        purchaseCallback = callback;

        // Failure is reported through postRunnable rather than directly, so the callback runs on
        // the render thread, as it does on the observer's success paths.
        if (MainGame.instance.purchaseManager == null || !MainGame.instance.purchaseManager.installed()) {
            Gdx.app.log(logTag, "requestPurchase failed:isnull?" + (MainGame.instance.purchaseManager == null));
            if (callback != null) {
                Gdx.app.log(logTag, "requestPurchase failed:failCallback");
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(sku, false);
                    }
                });
            }
            return;
        }
        MainGame.instance.purchaseManager.purchase(sku);
        Gdx.app.log(logTag, "PurchaseSystem.purchase:" + sku);
    }

    public void restore(RestoreCallback callback) {
        restoreCallback = callback;
        // With no manager this only logs, and the restore callback is never called.
        if (MainGame.instance.purchaseManager != null) {
            MainGame.instance.purchaseManager.purchaseRestore();
        } else {

            Gdx.app.log(logTag, "gdx-pay: requestPurchaseRestore(): purchaseManager == null");
        }
    }
    PurchaseObserver observer = new PurchaseObserver() {
        @Override
        public void handleInstall() {

            Gdx.app.log(logTag, "handleInstall");

            for (int i = 0; i < products.length; i++) {
                // Prices for ids the store does not know stay at the defaults in products.
                Information information = MainGame.instance.purchaseManager.getInformation(products[i][0]);
                if (information == null || information.equals(Information.UNAVAILABLE)) {
                    Gdx.app.log(logTag, products[i][0] + " UNAVAILABLE");
                } else {
                    // Builds the price from the amount and currency code with the default locale,
                    // e.g. 2.99 and USD give 2.99USD; some locales print a comma as the decimal
                    // separator.
                    products[i][2] = String.format("%.2f%s", information.getPriceAsDouble(), information.getPriceCurrencyCode());
                    Gdx.app.log(logTag, "" + information.getLocalName() + " " + information.getLocalPricing() + "|id=" + products[i][0]);
                }
            }
        }

        @Override
        public void handleInstallError(Throwable e) {
            Gdx.app.log(logTag, "handleInstallError");
        }

        @Override
        public void handleRestore(final Transaction[] transactions) {

            Gdx.app.log(logTag+": ", "handleRestore");
            // An empty restore result is reported as one failed restore under the fixed id
            // sku20hints.
            if (transactions.length == 0) {
                {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run () {
                            restoreCallback.onResult("sku20hints", false);
                        }
                    });
                }

            }
            // Each restored transaction produces its own callback with that product's id and its
            // purchased state.
            for (final Transaction transaction : transactions) {
                if (restoreCallback != null) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run () {
                            restoreCallback.onResult(transaction.getIdentifier(), transaction.isPurchased());
                        }
                    });
                }

            }

        }

        @Override
        public void handleRestoreError(Throwable e) {
            // A restore error is reported as a failure under the fixed id sku20hints, not under
            // any particular product.
            if (restoreCallback != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {
                        restoreCallback.onResult("sku20hints", false);
                    }
                });
            }
            Gdx.app.log(logTag, "handleRestoreError");
        }

        @Override
        public void handlePurchase(final Transaction transaction) {
            Gdx.app.log(logTag, "handlePurchase:" + transaction.isPurchased());
            Gdx.app.log(logTag, "succeed order=" + transaction.getOrderId()
                    + "id:" + transaction.getIdentifier()
                    + "date:" + transaction.getPurchaseTime());
            // Forwards the transaction's own id and purchased state, so the caller sees which
            // product the result belongs to.
            if (purchaseCallback != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {
                        purchaseCallback.onResult(transaction.getIdentifier(), transaction.isPurchased());
                    }
                });
            }
        }

        @Override
        public void handlePurchaseError(Throwable e) {
            Gdx.app.log(logTag, "handlePurchaseError" + e.getMessage());
            // Errors carry the fixed id sku20hints with false, whichever product was requested.
            if (purchaseCallback != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {
                        purchaseCallback.onResult("sku20hints", false);
                    }
                });
            }
        }

        @Override
        public void handlePurchaseCanceled() {
            Gdx.app.log(logTag, "handlePurchaseCanceled");
            // A cancelled purchase is reported the same way as an error: sku20hints with false.
            if (purchaseCallback != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run () {
                        purchaseCallback.onResult("sku20hints", false);
                    }
                });
            }
        }
    };
}
