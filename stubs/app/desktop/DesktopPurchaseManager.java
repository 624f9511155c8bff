package app.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's billing service, which is not reachable here. It has no prices, and
 * every purchase goes unpaid (the observer hears a cancel), unless a test's own call has set paid.
 */
public class DesktopPurchaseManager implements PurchaseManager {
    private PurchaseObserver observer;
    private boolean paid;
    private final List<Transaction> bought = new ArrayList<>();

    /**
     * For tests only: lets the following purchases go through.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public String storeName() {
        return "desktop";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        Gdx.app.log("billing", "purchase " + identifier + " paid=" + paid);
        if (!paid) {
            observer.handlePurchaseCanceled();
            return;
        }
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        bought.add(transaction);
        observer.handlePurchase(transaction);
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(bought.toArray(new Transaction[0]));
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }
}
