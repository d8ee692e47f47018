/*
 * Builds MainStoreActivity under Robolectric, switches plans, presses pay, and records the
 * PayCallback result set on BillingManager. The second test hands BillingService a purchase whose
 * signature does not verify, straight through onPurchasesUpdated, and records any purchase its
 * listener receives.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.vpn.Booster.unlimited.fast.and.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callback.PayCallback;
import co.belravan.view.MainStoreActivity;
import standin.Host;

/** The store and its billing: with no Play Store a purchase ends unpaid, and nothing unsigned is granted. */
@RunWith(RobolectricTestRunner.class)
public class StoreBillingTest {

    @Test
    public void choosingAPlanShowsItsPriceAndPayingEndsUnpaid() throws Exception {
        List<String> results = new ArrayList<>();
        // The listener is registered before the store is built, so any outcome of the pay click
        // lands in results.
        BillingManager.getInstance().setPayListener(new PayCallback() {
            public void onPaySuccess(String orderId, String purchaseToken) { results.add("paid"); }
            public void onPayFailed(int code) { results.add("failed " + code); }
        });
        Activity store = Robolectric.buildActivity(MainStoreActivity.class).setup().get();
        TextView price = store.findViewById(R.id.price_trial);
        // The yearly plan's text is shown first; clicking the week layout rewrites the same
        // TextView.
        assertEquals("7-day free trial then $19.99/year", price.getText().toString());
        store.findViewById(R.id.week_layout).performClick();
        assertEquals("3-day free trial then $1.99/week", price.getText().toString());

        store.findViewById(R.id.pay_layout).performClick();
        // Billing does not answer within the click, so the test waits on Host.await until a
        // callback has been recorded.
        assertTrue(Host.await(() -> !results.isEmpty()));
        // Exactly one callback is expected, onPayFailed with code -10000; a success would have
        // added "paid".
        assertEquals(List.of("failed -10000"), results);
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyIsNotGranted() throws Exception {
        List<Purchase> granted = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingService billing = new BillingService(activity, new BillingService.PurchaseListener() {
            public void onPurchases(List<Purchase> purchases) { granted.addAll(purchases); }
            public void onReady() { }
            public void onConsumeFinished(BillingResult result, Purchase purchase) { granted.add(purchase); }
        });
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"sub003\",\"purchaseToken\":\"token\",\"purchaseState\":1}";
        // Response code 0 is BillingResponseCode.OK, so only the signature check can keep this
        // purchase from being granted.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(json, "bm90IGEgc2lnbmF0dXJl")));
        // Neither onPurchases nor onConsumeFinished may have run, since both would add to granted.
        assertTrue(granted.isEmpty());
        // Calling PayListener.verify directly with this key text, the JSON and an empty signature
        // must also give false.
        assertFalse(PayListener.verify("MIIB", json, ""));
    }
}
