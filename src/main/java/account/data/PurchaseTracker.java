/*
 * Sends one purchase to the backend's purchase URL from a new thread for each call, so the caller
 * never waits and never learns whether the post went through. The body carries the order id,
 * purchase token and user id under order_id, purchase_token and uid, and a null value drops its
 * key.
 */
package account.data;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import app.config.AppConfig;
import app.report.HttpRequester;

/** Tells the backend of a purchase: its order, token and the user it was made for. */
public class PurchaseTracker {
    private static final PurchaseTracker instance = new PurchaseTracker();

    public static PurchaseTracker getInstance() {
        return instance;
    }

    public void uploadPurchase(Activity activity, final String orderId, final String purchaseToken, final String userId) {
        // Only the application context goes into the thread, so a slow post does not keep the
        // activity alive.
        final Context context = activity.getApplicationContext();
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("order_id", orderId);
                body.put("purchase_token", purchaseToken);
                body.put("uid", userId);
                HttpRequester.getInstance().sendJson(body, AppConfig.getInstance().getPurchaseUrl(), context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
