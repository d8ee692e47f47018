/*
 * Wraps the Play Billing client. It connects the client, queries owned in-app and subscription
 * purchases, checks each purchase's signature and reports the verified ones, consumes purchases,
 * and launches purchase flows and SKU detail queries. Work that needs a connection goes through
 * runWhenReady, which runs it at once when connected or otherwise starts a connection and runs it
 * on success. Setup retries a failed connection until setupAttempts reaches 3. Purchase results
 * from both queries and the library's update callback pass through onPurchasesUpdated, which fills
 * the shared purchases list and tells the PurchaseListener; cancellations and other failures go to
 * BillingManager's payListener.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bravilin.shadowsocksr.SpddeyVpnApplication;

import app.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry-point to the billing processing
 */
public class BillingService implements PurchasesUpdatedListener {

    private BillingClient billingClient;
    /**
     * Tokens already handed to consumePurchase. The set is created on first use and never cleared,
     * so each token is scheduled at most once per instance.
     */
    private Set<String> consumedTokens;
    /**
     * Response code of the most recent setup callback; -1 until the first connection result
     * arrives.
     */
    private int lastResponseCode = -1;
    /**
     * Verified purchases. handlePurchase appends to it, and handleQueryResult clears it before a
     * successful query is re-applied.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Set true on successful setup and false on disconnect; runWhenReady reads it to decide
     * whether to connect first.
     */
    private boolean connected;
    /**
     * Consecutive failed connections. It is reset to 0 on success, and startSetup stops retrying
     * once it reaches 3.
     */
    private int setupAttempts = 0;
    private final PurchaseListener listener;

    /**
     * Owner callbacks: the verified purchases after each successful update or query, readiness
     * each time a setup connection succeeds, and the outcome of each consume request that reaches
     * the library.
     */
    public interface PurchaseListener {
        void onPurchases(List<Purchase> purchases);
        void onReady();
        void onConsumeFinished(BillingResult billingResult, Purchase purchase);
    }

    /**
     * The client is built on the application instance, with this object as its purchase listener.
     * The library requires pending purchases to be enabled before build(). Any Exception or Error
     * is printed, which leaves billingClient null if building failed.
     */
    public BillingService(Activity activity, PurchaseListener listener) {
        Logger.log("Creating Billing client.");
        this.listener = listener;
        try {
            BillingClient.Builder builder = BillingClient.newBuilder(SpddeyVpnApplication.instance);
            builder.setListener(this);
            builder.enablePendingPurchases();
            billingClient = builder.build();
            Logger.log("Starting setup.");
            startSetup();
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error er){
            er.printStackTrace();
        }
    }

    /**
     * Runs the task on the calling thread when connected. Otherwise it starts a new connection and
     * runs the task only if that connection succeeds. On failure, connectBillingClient hands over
     * to startSetup, which connects with its own setup task instead of this one.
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
        if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Logger.log("Got a purchase: " + purchase + " : but signature is bad. Skipping...");
            return;
        }

        Logger.log("Got a verified purchase: " + purchase);
        // onPurchasesUpdated compares the list size before and after this call to learn whether
        // the purchase was accepted. This method must therefore add exactly one entry on success
        // and none on rejection.
        purchases.add(purchase);
    }

    private void handleQueryResult(Purchase.PurchasesResult result){
        try {
            // Code 0 is the library's OK response. A null client or any other code leaves the
            // current purchases list untouched.
            if (billingClient == null || result.getResponseCode() != 0) {
                Logger.log("Billing client was null or result code (" + result.getResponseCode() + ")was bad - quitting");
                return;
            }
            Logger.log("Query inventory was successful.");
            // Rebuild the purchases list from the query result
            purchases.clear();
            // Queried purchases go through onPurchasesUpdated(), so they are verified and reported the same way as
            // updates.
            onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error er){
            er.printStackTrace();
        }
    }



    // Start the setup process
    private void startSetup() {
        // connectBillingClient increments setupAttempts on each failure and calls back here. With
        // the initial try, that allows three connection attempts in a row, then no further one is
        // started.
        if (setupAttempts >= 3) {
            return;
        }
        connectBillingClient(new Runnable() {
            @Override
            public void run() {
                // At this point connected is already true, so queryPurchases2 runs its task
                // immediately after the listener is told.
                listener.onReady();
                Logger.log("Setup successful. Querying inventory.");
                queryPurchases2();
            }
        });
    }



    // Verifies that the purchase was signed correctly for this developer's public key.
    private boolean verifySignature(String signedData, String signature) {
        try {
            // Delegates to PayListener.verify with the embedded key. Any exception counts as a bad
            // signature, so the purchase is dropped.
            return PayListener.verify("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAu07O5WRbnRQ/l997QwTaCm8TwMDEO3ApFcj43JXQaUs/YygOvicSPGykVhVaXcgOv5cWUMWalVIpN2d8xv3CP6VTZeMexKiE8sbO1x8+hbZTgsSvAMZWuWuxKSp11FHtZ4BZX91nUJanbyVahKErjNsalmPPr79WxPlo0t/hbL9fj9YyPHc5vJwxVTuduNLgIllZNEDSYgOrX7vKQrm0WD11cBnYpts7+dxbiaKS5/RMxekMSPXB2Q921KQz5xcO3g78dm/a5hID5gmbCjNUhFHLjyBRlTrGqSYP/MxsIUoqXafsqtqzyR/AWWceWi7pHKmosE7yyfoDT7hMvGJTcwIDAQAB",
                    signedData, signature);
        } catch (Exception e) {
            Logger.log("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    // Listener that's called when purchases are updated or queried
    @Override
    public void onPurchasesUpdated(BillingResult g, List<Purchase> list) {

        try {

            // On code 0, each purchase goes through handlePurchase, and only the ones it appended
            // are reported. The listener gets the verified list even when it is empty. A null list
            // throws inside the loop and is caught, so the listener is not called.
            if (g.getResponseCode() == 0) {
                List<Purchase> verified = new ArrayList<>();
                for (Purchase purchase : list) {
                    int before = purchases.size();
                    handlePurchase(purchase);
                    if (purchases.size() > before) {
                        verified.add(purchase);
                    }
                }
                listener.onPurchases(verified);
            } else if (g.getResponseCode() == 1) {
                Logger.log("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                if(BillingManager.getInstance().payListener != null){
                    BillingManager.getInstance().payListener.onPayFailed(g.getResponseCode());
                }
            } else {
                Logger.log("onPurchasesUpdated() got unknown resultCode: " + g.getResponseCode());
                if(BillingManager.getInstance().payListener != null){
                    BillingManager.getInstance().payListener.onPayFailed(g.getResponseCode());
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
        BillingResult g = billingClient.isFeatureSupported("subscriptions");
        // Code 0 means subscriptions are supported; any other code is logged and reported as
        // unsupported.
        if (g.getResponseCode() != 0) {
            Logger.log("areSubscriptionsSupported() got an error response: " + g.getResponseCode());
        }
        return g.getResponseCode() == 0;
    }


    // Asynchronous wrapper of query purchases and subscriptions call
    public void queryPurchases2() {
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    // The in-app result carries the merge: subscription purchases are appended to
                    // its list, so handleQueryResult sees one combined list under the in-app
                    // response code.
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
                    Logger.log("Querying purchases elapsed time:" + (System.currentTimeMillis() - startTime) + " ms");
                    // If there are subscriptions supported, we add subscription rows as well
                    if (areSubscriptionsSupported2()) {
                        Purchase.PurchasesResult subscriptionResult = billingClient
                                .queryPurchases("subs");
                        Logger.log("Querying purchases and subscriptions elapsed time: " + (System.currentTimeMillis() - startTime) + " ms");
                        Logger.log("Querying subscriptions result code: " + subscriptionResult.getResponseCode() + " Purchases size: " + subscriptionResult.getPurchasesList().size());
                        if (subscriptionResult.getResponseCode() == 0) {
                            // This appends to the list held by the in-app result. A failed
                            // subscription query leaves only the in-app purchases.
                            purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                        } else {
                            Logger.log("Got an error response trying to query subscription purchases");
                        }
                    } else if (purchasesResult.getResponseCode() == 0) {
                        Logger.log("Skipped subscription purchases query since they are not supported");
                    } else {
                        Logger.log("queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
                    }
                    // The decision uses only the in-app response code. A failed in-app query
                    // discards subscription purchases as well, even if their query succeeded.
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
            // A token already in the set returns early, without consuming and without calling
            // onConsumeFinished. Tokens are recorded before the consume is attempted, so a
            // purchase skipped below, or a failed consume, is not retried through this method.
            if (consumedTokens == null) {
                consumedTokens = new HashSet<>();
            } else if (consumedTokens.contains(purchase.getPurchaseToken())) {
                Logger.log("Token was already scheduled to be consumed - skipping...");
                return;
            }
            consumedTokens.add(purchase.getPurchaseToken());
            final ConsumeResponseListener onConsumeResponse = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult g, String purchaseToken) {
                    Logger.log("onConsumeResponse code = " + g.getResponseCode() + "  ,msg = " + g.getDebugMessage() + " ,purchaseToken = " + purchaseToken);
                    if (g.getResponseCode() == 0) {
                        Logger.log("onConsumeResponse success");
                    } else {
                        Logger.log("onConsumeResponse failed");
                    }
                    // Called for success and failure alike; the owner checks the result code.
                    listener.onConsumeFinished(g, purchase);
                }
            };

            // Consume once the client is connected
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    // Consumes only when the purchase state is 1 and it is not acknowledged. Otherwise
                    // the listener receives no callback.
                    if (purchase.getPurchaseState() == 1) {
                        if (!purchase.isAcknowledged()) {
                            ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                            builder.setPurchaseToken(purchase.getPurchaseToken());
                            ConsumeParams consumeParams = builder.build();
                            billingClient.consumeAsync(consumeParams, onConsumeResponse);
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

    /**
     * Code of the last setup callback, or -1 before any. It does not reflect purchase or consume
     * results.
     */
    public int getLastResponseCode() {
        return lastResponseCode;
    }

    /**
     * The flow is built from skuDetails alone. Its outcome arrives later through
     * onPurchasesUpdated, not as a result of this call.
     */
    public void launchPurchaseFlow(final Activity activity,final SkuDetails skuDetails,final String skuId){

        try {
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails);
                    BillingFlowParams flowParams = builder.build();
                    billingClient.launchBillingFlow(activity, flowParams);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error er){
            er.printStackTrace();
        }
    }

    /**
     * The inner listener only relays the library's answer. Inside this method, the listener
     * parameter shadows the PurchaseListener field.
     */
    public void querySkuDetails(final String skuType,final  List<String> skuList,final SkuDetailsResponseListener listener){
            runWhenReady(new Runnable() {
                @Override
                public void run() {

                    SkuDetailsParams.Builder msg = SkuDetailsParams.newBuilder();
                    msg.setSkusList(skuList);
                    msg.setType(skuType);
                    billingClient.querySkuDetailsAsync(msg.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult g, List<SkuDetails> list) {
                            listener.onSkuDetailsResponse(g,list);
                        }
                    });

                }
            });
    }

    /**
     * Starts a connection on every call. On success it resets the retry count, marks the client
     * connected and runs executeOnSuccess; on failure it counts the attempt and re-enters
     * startSetup. lastResponseCode is stored after either branch, so it changes only once the
     * success task or the retry has been started.
     */
    public void connectBillingClient( final Runnable executeOnSuccess){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult g) {
                Logger.log("Setup finished. Response code: " + g.getResponseCode());
                if (g.getResponseCode() == 0) {
                    setupAttempts = 0;
                    connected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    setupAttempts++;
                    startSetup();
                }
                lastResponseCode = g.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared. No reconnect starts here; the next runWhenReady call
                // starts one.
                connected = false;
            }
    });
    }
}
