/*
 * Checks the rules that PlayerProgress, RatePrompt and PurchaseSystem keep in the preferences and
 * through the game. prefs() and app come from GameTestBase. The player's settings survive a new
 * PlayerProgress reading the same preferences. The rate prompt depends on a judge count, the time
 * since dateFirstLaunch and the number of declines. Purchase and restore results reach their
 * callbacks only when app.executeRunnables() runs the queued work, which is why each verify on a
 * result comes after that call.
 */
package belrilia;

import app.core.GameAssets;
import app.core.MainGame;
import app.game.screens.GameTestBase;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.Transaction;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * The rules that the player's progress, the rate prompt and purchases rest on.
 */
public class ProgressRulesTest extends GameTestBase {

    @Test
    public void progressIsKeptInPreferencesAcrossStarts() {
        // A new player starts with 7 hints, a free hint ready, sound and music on and onboarding
        // not shown.
        PlayerProgress fresh = new PlayerProgress();
        assertEquals(7, fresh.getHintCount());
        assertTrue(fresh.isFreeHintReady());
        assertTrue(fresh.isSoundOn() && fresh.isMusicOn() && !fresh.isOnboardingShown());

        GameAssets.player = fresh;
        fresh.nextLevel();
        fresh.setHintCount(3);
        fresh.useHint();
        fresh.setSoundOn(false);
        fresh.setMusicOn(false);
        fresh.setOnboardingShown(true);
        fresh.markRated();
        fresh.setAdRemoved(true);

        // A second instance reads everything back, so each setter above has already written it to
        // the preferences.
        PlayerProgress next = new PlayerProgress();
        assertEquals(1, next.getLevelIndex());
        assertEquals("LEVEL 2", next.getLevelLabel());
        assertEquals(4, next.getHintCount());
        // The free hint was taken just now, so its stamp is within a minute and it is not ready.
        assertFalse(next.isFreeHintReady());
        assertTrue(System.currentTimeMillis() - next.getLastFreeHintStamp() < 60000);
        assertFalse(next.isSoundOn() || next.isMusicOn());
        assertTrue(next.isOnboardingShown());
        // Marking the player rated stops the rate prompt.
        assertFalse(next.canPromptRate());
        assertTrue(next.isAdRemoved());
    }

    @Test
    public void theRatePromptShowsAtTheFourthJudge() {
        // Each shouldShowRate call counts one judge under judgeCount, and only the fourth returns
        // true.
        RatePrompt prompt = new RatePrompt(prefs());
        assertFalse(prompt.shouldShowRate());
        assertFalse(prompt.shouldShowRate());
        assertFalse(prompt.shouldShowRate());
        assertTrue(prompt.shouldShowRate());
        assertEquals(4, prefs().getInteger("judgeCount"));
    }

    @Test
    public void theRatePromptShowsOnceTheIntervalHasPassed() {
        // 37 hours is 133,200,000 ms. Backdating the first launch that far makes the very first
        // judge prompt.
        prefs().putLong("dateFirstLaunch", System.currentTimeMillis() - 37L * 3600 * 1000).flush();
        assertTrue(new RatePrompt(prefs()).shouldShowRate());
    }

    @Test
    public void aRatedPlayerIsNeverAskedAndTwoDeclinesStartTheCountAgain() {
        RatePrompt rated = new RatePrompt(prefs());
        rated.markRated();
        for (int i = 0; i < 5; i++)
            assertFalse(rated.shouldShowRate());
        // A rated player's judges are not even counted.
        assertEquals(0, prefs().getInteger("judgeCount"));

        // Cleared so the decline case starts from fresh preferences.
        prefs().clear();
        RatePrompt declined = new RatePrompt(prefs());
        declined.shouldShowRate();
        declined.recordDecline();
        // Two declines set declinedCount and judgeCount back to 0 and restart the interval from
        // now.
        declined.recordDecline();
        assertFalse(declined.shouldShowRate());
        assertEquals(0, prefs().getInteger("declinedCount"));
        assertEquals(0, prefs().getInteger("judgeCount"));
        // the interval starts again now, so the next judge does not prompt at once
        assertFalse(declined.shouldShowRate());
        assertTrue(System.currentTimeMillis() - prefs().getLong("dateFirstLaunch") < 60000);
    }

    @Test
    public void withoutABillingManagerAPurchaseFailsAndARestoreWaits() {
        // The game is made without setting purchaseManager, unlike the next test, where a mock is
        // assigned.
        new MainGame(false);
        PurchaseSystem purchases = new PurchaseSystem();
        purchases.initialize();
        PurchaseSystem.PurchaseCallback callback = mock(PurchaseSystem.PurchaseCallback.class);
        purchases.purchase("sku50hints", callback);
        // The failed result is queued, not delivered during purchase().
        verify(callback, never()).onResult(anyString(), org.mockito.ArgumentMatchers.anyBoolean());
        app.executeRunnables();
        verify(callback).onResult("sku50hints", false);
        PurchaseSystem.RestoreCallback restore = mock(PurchaseSystem.RestoreCallback.class);
        purchases.restore(restore);
        app.executeRunnables();
        // With no manager, a restore never reports, even after the queue runs.
        verify(restore, never()).onResult(anyString(), org.mockito.ArgumentMatchers.anyBoolean());
    }

    @Test
    public void theObserverTakesStorePricesAndReportsEachResult() {
        // products is static and initialize writes store prices into column 2. The rows are copied
        // so the finally block can put them back for other tests.
        String[][] given = {PurchaseSystem.products[0].clone(), PurchaseSystem.products[1].clone()};
        PurchaseManager manager = mock(PurchaseManager.class);
        when(manager.installed()).thenReturn(true);
        when(manager.getInformation("sku20hints")).thenReturn(
                Information.newBuilder().localName("20 Hints").localPricing("1.99 EUR")
                        .priceAsDouble(1.99).priceCurrencyCode("EUR").build());
        when(manager.getInformation("sku50hints")).thenReturn(Information.UNAVAILABLE);
        new MainGame(false).purchaseManager = manager;
        PurchaseSystem purchases = new PurchaseSystem();
        try {
            purchases.initialize();
            purchases.observer.handleInstall();
            // Store prices are built from priceAsDouble to two decimals plus the currency code,
            // here 1.99 and EUR. String.format in the expected value follows the same locale.
            assertEquals(String.format("%.2f%s", 1.99, "EUR"), PurchaseSystem.products[0][2]);
            // A product whose information is UNAVAILABLE keeps its preset price.
            assertEquals("3.99 $", PurchaseSystem.products[1][2]);
        } finally {
            PurchaseSystem.products[0] = given[0];
            PurchaseSystem.products[1] = given[1];
        }

        PurchaseSystem.PurchaseCallback bought = mock(PurchaseSystem.PurchaseCallback.class);
        purchases.purchase("sku50hints", bought);
        verify(manager).purchase("sku50hints");
        Transaction transaction = new Transaction();
        transaction.setIdentifier("sku50hints");
        // The purchase reports its transaction's identifier as true. The error reaches the same
        // callback as a false result for sku20hints.
        purchases.observer.handlePurchase(transaction);
        purchases.observer.handlePurchaseError(new RuntimeException("declined"));
        app.executeRunnables();
        verify(bought).onResult("sku50hints", true);
        verify(bought).onResult("sku20hints", false);

        PurchaseSystem.RestoreCallback restored = mock(PurchaseSystem.RestoreCallback.class);
        purchases.restore(restored);
        verify(manager).purchaseRestore();
        // An empty restore reports sku20hints as false. A restore holding the transaction reports
        // its sku as true.
        purchases.observer.handleRestore(new Transaction[0]);
        app.executeRunnables();
        verify(restored).onResult("sku20hints", false);
        purchases.observer.handleRestore(new Transaction[]{transaction});
        app.executeRunnables();
        verify(restored).onResult("sku50hints", true);
    }
}
