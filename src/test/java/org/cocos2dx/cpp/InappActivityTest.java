/*
 * Exercises InappActivity as the native side reaches it through doTransaction. buy() asserts that
 * the intent started by AppActivity targets InappActivity, then builds that activity from the
 * intent. Store answers are injected by calling onPurchasesUpdated directly, and the tests count
 * the loader-removal messages, toasts and billing log lines that follow. Opening the screen
 * already yields one "not paid" result and one loader removal, so later counts build on that.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.tormemex.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InappActivityTest extends AppTestBase {

    /** The native side asks for a product; the store screen opens as Android opens it. */
    private ActivityController<InappActivity> buy(String productId) throws Throwable {
        call("doTransaction", "{\"prod_Id\":\"" + productId + "\"}");
        // This takes the intent AppActivity actually started, so the store screen receives the
        // same extras the game would pass.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InappActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<InappActivity> store = Robolectric.buildActivity(InappActivity.class, started).setup();
        idle();
        return store;
    }

    private static Purchase purchase(int purchaseState) throws Exception {
        // A purchaseState of 0 is used for a completed purchase and 4 for a pending one, in the
        // tests below. The signature text is fixed, and the test with the completed purchase
        // expects Security.verifyPurchase to reject it.
        return new Purchase("{\"orderId\":\"GPA.7\",\"productId\":\"" + Constants.CHIPS_4_99 + "\",\"purchaseState\":"
                + purchaseState + ",\"purchaseToken\":\"tok\",\"acknowledged\":false}", "c2lnbmF0dXJl");
    }

    @Test
    public void anUnpaidPurchaseRemovesTheLoaderAndCloses() throws Throwable {
        ActivityController<InappActivity> store = buy(Constants.CHIPS_4_99);
        assertTrue(logs("BillingClient").contains("billing flow for " + Constants.CHIPS_4_99 + ": not paid"));
        // One removal comes from the "not paid" result of opening the flow.
        assertEquals(1, sent("removeLoaderOnAndroidIAPError").size());
        assertTrue(store.get().isFinishing());
    }

    @Test
    public void theScreenSpansTheDesignAreaAndIsReleasedOnClose() throws Throwable {
        ActivityController<InappActivity> store = buy(Constants.CHIPS_0_99);
        ViewGroup screen = (ViewGroup) store.get().findViewById(android.R.id.content);
        AbstractRelativeLayout main = (AbstractRelativeLayout) screen.getChildAt(0);
        RelativeLayout designArea = (RelativeLayout) main.getChildAt(0);
        assertTrue(main.getWidth() > 0);
        // The design area's width is the longer side and its height the shorter. For example, a
        // 480×800 screen gives 800 by 480.
        assertEquals(Math.max(main.getWidth(), main.getHeight()), designArea.getLayoutParams().width);
        assertEquals(Math.min(main.getWidth(), main.getHeight()), designArea.getLayoutParams().height);
        // Destroying the screen must empty the main layout, which is what the child count of 0
        // checks.
        store.pause().stop().destroy();
        assertEquals(0, main.getChildCount());
    }

    @Test
    public void offlineItAsksForTheConnectionAndCloses() throws Throwable {
        // Offline, the screen shows a toast and closes before any billing result, so no loader
        // removal is sent.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<InappActivity> store = buy(Constants.CHIPS_4_99);
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(store.get().isFinishing());
        assertTrue(sent("removeLoaderOnAndroidIAPError").isEmpty());
    }

    @Test
    public void aPurchaseThatFailsTheSignatureCheckIsRefused() throws Throwable {
        InappActivity store = buy(Constants.CHIPS_4_99).get();
        store.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), List.of(purchase(0)));
        idle();
        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
        // Two removals: one from opening the flow and one from refusing the purchase.
        assertEquals(2, sent("removeLoaderOnAndroidIAPError").size());
        // A refused purchase must be neither acknowledged nor consumed, and no receipt is sent to
        // the native side.
        assertTrue(logs("BillingClient").stream().noneMatch(line -> line.startsWith("acknowledge") || line.startsWith("consume")));
        assertTrue(sent("androidReceiptVerificationCB").isEmpty());
    }

    @Test
    public void pendingAndOwnedAnswersCloseTheScreen() throws Throwable {
        InappActivity pending = buy(Constants.CHIPS_9_99).get();
        // This is the baseline after opening, so only removals caused by the pending answer would
        // change it.
        int loaderRemovals = sent("removeLoaderOnAndroidIAPError").size();
        pending.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), List.of(purchase(4)));
        assertTrue(pending.isFinishing());
        // A pending purchase closes the screen without removing the loader again.
        assertEquals(loaderRemovals, sent("removeLoaderOnAndroidIAPError").size());

        InappActivity owned = buy(Constants.CHIPS_19_99).get();
        owned.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        List<?> removals = sent("removeLoaderOnAndroidIAPError");
        // Two more removals: one from opening the second screen and one from the
        // ITEM_ALREADY_OWNED answer. That last one is sent as JSON null, which sent() turns into a
        // null entry.
        assertEquals(loaderRemovals + 2, removals.size());
        assertNull(removals.get(removals.size() - 1));
    }
}
