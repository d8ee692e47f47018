package app.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.l_2;
import com.bravilin.shadowsocksr.SpddeyVpnApplication;

import app.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry-point to the billing processing
 */
public class BillingService implements j_2 {

    private com.android.billingclient.api.c billingClient;
    /**
     * Tokens already passed to consumePurchase. Created lazily and never cleared, so each token is
     * scheduled at most once per instance.
     */
    private Set<String> consumedTokens;
    /**
     * Stays -1 until the first setup callback, then holds that callback's response code.
     */
    private int lastResponseCode = -1;
    /**
     * Holds verified purchases only. A successful query clears and rebuilds it, while purchase
     * updates only add to it.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    private boolean connected;
    /**
     * Counts consecutive failed setup callbacks. It is reset to 0 on success, and setup gives up
     * at 3.
     */
    private int setupAttempts = 0;
    private final PurchaseListener listener;

    public interface PurchaseListener {
        void onPurchasesUpdated2(List<Purchase> purchases);
        void onBillingReady();
        void onPurchaseConsumed(g_2 billingResult, Purchase purchase);
    }

    public BillingService(Activity activity, PurchaseListener listener) {
        Logger.log("Creating Billing client.");
        // Assigned before setup starts, because the setup callback calls the listener.
        this.listener = listener;
        try {
            com.android.billingclient.api.c.a builder = com.android.billingclient.api.c.d(SpddeyVpnApplication.instance);
            builder.c(this);
            builder.b();
            billingClient = builder.a();
            Logger.log("Starting setup.");
            startSetup();
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error er){
            er.printStackTrace();
        }
    }

    /**
     * Runs at once when connected. Otherwise it connects first and runs the task only on success;
     * a failed setup drops the task.
     */
    private void runWhenReady(Runnable runnable){
        if (connected) {
            runnable.run();
        }else {
            connectBillingClient(runnable);
        }
    }


    // Verify a purchase and add it to the list if its signature is valid
    private void handlePurchase(Purchase purchase) {

        // Verify the purchase.
        if (!verifySignature(purchase.a(), purchase.d())) {
            Logger.log("Got a purchase: " + purchase + " : but signature is bad. Skipping...");
            return;
        }

        Logger.log("Got a verified purchase: " + purchase);
        // The caller compares the list size before and after this call to tell whether the
        // purchase passed.
        purchases.add(purchase);
    }

    /**
     * A nonzero result code is ignored. Otherwise the list is replaced by the query result.
     */
    private void handleQueryResult(Purchase.a result){
        try {
            if (billingClient == null || result.c() != 0) {
                Logger.log("Billing client was null or result code (" + result.c() + ")was bad - quitting");
                return;
            }
            Logger.log("Query inventory was successful.");
            // Rebuild the purchases list from the query result
            purchases.clear();
            // Queried purchases go through a(), so they are verified and reported the same way as
            // updates.
            a(result.a(), result.b());
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error er){
            er.printStackTrace();
        }
    }



    // Start the setup process
    private void startSetup() {
        // Each failed setup calls this again directly, so up to 3 retries run back to back with no
        // delay.
        if (setupAttempts >= 3) {
            return;
        }
        connectBillingClient(new Runnable() {
            @Override
            public void run() {
                listener.onBillingReady();
                Logger.log("Setup successful. Querying inventory.");
                queryPurchases2();
            }
        });
    }



    // Verifies that the purchase was signed correctly for this developer's public key.
    private boolean verifySignature(String signedData, String signature) {
        try {
            // Any exception during verification counts as an invalid signature.
            return PayListener.verify("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAu07O5WRbnRQ/l997QwTaCm8TwMDEO3ApFcj43JXQaUs/YygOvicSPGykVhVaXcgOv5cWUMWalVIpN2d8xv3CP6VTZeMexKiE8sbO1x8+hbZTgsSvAMZWuWuxKSp11FHtZ4BZX91nUJanbyVahKErjNsalmPPr79WxPlo0t/hbL9fj9YyPHc5vJwxVTuduNLgIllZNEDSYgOrX7vKQrm0WD11cBnYpts7+dxbiaKS5/RMxekMSPXB2Q921KQz5xcO3g78dm/a5hID5gmbCjNUhFHLjyBRlTrGqSYP/MxsIUoqXafsqtqzyR/AWWceWi7pHKmosE7yyfoDT7hMvGJTcwIDAQAB",
                    signedData, signature);
        } catch (Exception e) {
            Logger.log("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    // Listener that's called when purchases are updated or queried
    @Override
    public void a(g_2 g, List<Purchase> list) {

        try {

            // For code 0 only purchases that pass verification are reported. The listener is
            // called even when that list is empty.
            if (g.b() == 0) {
                List<Purchase> verified = new ArrayList<>();
                // A null list throws here and is caught, so the listener is not called.
                for (Purchase purchase : list) {
                    int before = purchases.size();
                    handlePurchase(purchase);
                    if (purchases.size() > before) {
                        verified.add(purchase);
                    }
                }
                listener.onPurchasesUpdated2(verified);
            } else if (g.b() == 1) {
                Logger.log("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                if(BillingManager.getInstance().payListener != null){
                    BillingManager.getInstance().payListener.onPayFailed(g.b());
                }
            } else {
                Logger.log("onPurchasesUpdated() got unknown resultCode: " + g.b());
                if(BillingManager.getInstance().payListener != null){
                    BillingManager.getInstance().payListener.onPayFailed(g.b());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error er){
            er.printStackTrace();
        }
    }


    // Checks if subscriptions are supported currently for client
    public boolean areSubscriptionsSupported2() {
        // Checked on every query. A nonzero code is logged and treated as unsupported.
        g_2 g = billingClient.b("subscriptions");
        if (g.b() != 0) {
            Logger.log("areSubscriptionsSupported() got an error response: " + g.b());
        }
        return g.b() == 0;
    }


    // Asynchronous wrapper of query purchases and subscriptions call
    public void queryPurchases2() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    Purchase.a purchasesResult = billingClient.e("inapp");
                    Logger.log("Querying purchases elapsed time:" + (System.currentTimeMillis() - startTime) + " ms");
                    // If there are subscriptions supported, we add subscription rows as well
                    if (areSubscriptionsSupported2()) {
                        Purchase.a subscriptionResult = billingClient
                                .e("subs");
                        Logger.log("Querying purchases and subscriptions elapsed time: " + (System.currentTimeMillis() - startTime) + " ms");
                        Logger.log("Querying subscriptions result code: " + subscriptionResult.c() + " Purchases size: " + subscriptionResult.b().size());
                        if (subscriptionResult.c() == 0) {
                            // Subscriptions are appended to the in-app list. If the in-app code is
                            // nonzero, handleQueryResult still drops the combined result.
                            purchasesResult.b().addAll(subscriptionResult.b());
                        } else {
                            Logger.log("Got an error response trying to query subscription purchases");
                        }
                    } else if (purchasesResult.c() == 0) {
                        Logger.log("Skipped subscription purchases query since they are not supported");
                    } else {
                        Logger.log("queryPurchases() got an error response code: " + purchasesResult.c());
                    }
                    handleQueryResult(purchasesResult);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error er) {
                    er.printStackTrace();
                }
            }
        });

    }

    // Asynchronous wrapper for consuming
    public void consumePurchase(final Purchase purchase) {
        try {
            if (consumedTokens == null) {
                consumedTokens = new HashSet<>();
            } else if (consumedTokens.contains(purchase.c())) {
                Logger.log("Token was already scheduled to be consumed - skipping...");
                return;
            }
            // The token is recorded before connecting, so a consume that is later skipped or fails
            // is not retried.
            consumedTokens.add(purchase.c());
            final com.android.billingclient.api.b onConsumeResponse = new com.android.billingclient.api.b() {
                @Override
                public void a(g_2 g) {
                    Logger.log("onConsumeResponse code = " + g.b() + "  ,msg = " + g.a() + " ,purchaseToken = ");
                    if (g.b() == 0) {
                        Logger.log("onConsumeResponse success");
                    } else {
                        Logger.log("onConsumeResponse failed");
                    }
                    // The listener is told of both success and failure.
                    listener.onPurchaseConsumed(g, purchase);
                }
            };

            // Consume once the client is connected
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    // Consumes only when purchase.b() is 1 and purchase.e() is false. Otherwise
                    // the listener receives no callback.
                    if (purchase.b() == 1) {
                        if (!purchase.e()) {
                            com.android.billingclient.api.a.a_2 builder = com.android.billingclient.api.a.b();
                            builder.b(purchase.c());
                            com.android.billingclient.api.a consumeParams = builder.a();
                            billingClient.a(consumeParams, onConsumeResponse);
                        }
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error er){
            er.printStackTrace();
        }
    }

    public int getLastResponseCode() {
        return lastResponseCode;
    }

    public void launchPurchaseFlow(final Activity activity,final SkuDetails skuDetails,final String skuId){

        try {
            // When not yet connected, the flow launches only after a successful setup.
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    f_2.a builder = f_2.b();
                    builder.b(skuDetails);
                    f_2 flowParams = builder.a();
                    billingClient.c(activity, flowParams);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error er){
            er.printStackTrace();
        }
    }

    /**
     * The caller's listener receives the result unchanged. Nothing reaches it if setup fails.
     */
    public void querySkuDetails(final String skuType,final  List<String> skuList,final l_2 listener){
            runWhenReady(new Runnable() {
                @Override
                public void run() {

                    k_2.a msg = k_2.c();
                    msg.b(skuList);
                    msg.c(skuType);
                    billingClient.f(msg.a(), new l_2() {
                        @Override
                        public void a(g_2 g, List<SkuDetails> list) {
                            listener.a(g,list);
                        }
                    });

                }
            });
    }

    /**
     * On success this resets the attempt count and runs executeOnSuccess. On failure it starts a
     * new setup, which runs onBillingReady and a query instead of executeOnSuccess.
     */
    public void connectBillingClient( final Runnable executeOnSuccess){
        billingClient.g(new e_2() {
            @Override
            public void a(g_2 g) {
                Logger.log("Setup finished. Response code: " + g.b());
                if (g.b() == 0) {
                    setupAttempts = 0;
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    setupAttempts++;
                    startSetup();
                }
                // Set after the success or retry work, so that work still sees the previous code.
                lastResponseCode = g.b();
            }

            @Override
            public void b() {
                // This only marks the client disconnected. The next runWhenReady reconnects.
                connected = false;
            }
    });
    }
}
