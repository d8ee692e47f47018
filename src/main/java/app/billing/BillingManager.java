/*
 * Wraps a BillingService for subscription purchases. init sets three subscription ids and creates
 * the service, whose ready callback loads their details into skuDetailsList. pay looks up a loaded
 * product and starts the purchase flow, and restore asks the service for existing purchases. Each
 * purchase the service reports is consumed; a successful consume is reported to payListener while
 * paying, and otherwise marks the user as subscribed.
 */
package app.billing;

import android.app.Activity;
import android.provider.Settings;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.AppConfig;
import app.Logger;
import app.connect.ConnectionTracker;
import app.connect.ScreenTracker;
import app.callback.PayCallback;
import app.analytics.EventLogger;
import app.ask.HomePage;

import java.util.ArrayList;
import java.util.List;


public class BillingManager {

    private BillingService billingClient;

    /**
     * paying and pendingSku are set by pay and read when a consume finishes, to tell a new
     * purchase from a restored one and to name the product.
     */
    public PayCallback payListener = null;
    public String pendingSku = "";
    public boolean paying = false;

    private List<String> skuIds = null;
    /**
     * Holds only details whose ids were requested; pay searches it, so pay fails until a query has
     * filled it.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();

    //singleton
    private static BillingManager instance;
    private BillingManager(){}
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }


    /**
     * Query the SKU details of the given type and keep the ones that were asked for.
     */
    private void querySkus(final String type, final List<String> skus){
        // The result arrives through the listener; an exception or error while starting the query
        // is printed and leaves skuDetailsList unchanged.
        try{
            billingClient.querySkuDetails(type, skus, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsLists) {
                    try {
                        // A non-zero response code is only logged and the previous details stay,
                        // as they also do for an empty result.
                        if (result.getResponseCode() != 0) { //if there's an error
                            Logger.debug("Unsuccessful query for type: " + type + " . Error code: " + result.getResponseCode());
                        } else if (skuDetailsLists != null && skuDetailsLists.size() > 0) {
                            //update skuDetailsList according to the returned result
                            skuDetailsList.clear();
                            for (SkuDetails skuDetails : skuDetailsLists) {
                                // Returned details whose ids were not requested are dropped.
                                if (skus.contains(skuDetails.getSku())) {
                                    skuDetailsList.add(skuDetails);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Start a purchase flow
     */
    public void pay(final Activity activity, String sku, boolean reported){
        try {
            // paying is set before the throttle check, so it stays true even when the click is
            // turned away; nothing in this class sets it back to false.
            paying = true;
            if(!HomePage.getInstance().throttleClick()) {
                return;
            }
            if(reported){
                ScreenTracker.getInstance().trackScreen(activity, "pay");
            }
            pendingSku = sku;

            SkuDetails details = null;
            String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

            //查找对应的SKU
            if(skuDetailsList != null && skuDetailsList.size() > 0){
                for (SkuDetails skudetails : skuDetailsList){
                    if(skudetails.getSku().equals(sku)){
                        details = skudetails;
                        break;
                    }
                }
            }

            // The flow starts only when the product was found, the service exists and its last
            // response code is above -1. Otherwise payListener, if set, gets onPayFailed(-10000),
            // as it also does for any exception or error below.
            if(details != null && billingClient != null && billingClient.getLastResponseCode() > -1 && skuDetailsList != null && skuDetailsList.size() > 0){
                billingClient.launchPurchaseFlow(activity, details, android_id);
            }else{
                if(payListener != null){
                    payListener.onPayFailed(-10000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(payListener != null){
                payListener.onPayFailed(-10000);
            }
        } catch (Error e) {
            e.printStackTrace();
            if(payListener != null){
                payListener.onPayFailed(-10000);
            }
        }
    }

    /**
     * The activity is not used; this behaves exactly like restore.
     */
    public void openSubscriptions(final Activity activity){
        restore();
    }

    public void init(final Activity activity){
        skuIds = new ArrayList<>();
        skuIds.add("sub002");
        skuIds.add("sub003");
        skuIds.add("sub001");

        try{
            billingClient = new BillingService(activity,
                    new BillingService.PurchaseListener() {

                        @Override
                        public void onReady() {
                            // Details are requested only once the service reports ready, so pay
                            // fails before then.
                            querySkus("subs", skuIds);
                        }

                        @Override
                        public void onConsumeFinished(BillingResult result, Purchase purchase) { //消耗结果
                            try{
                                if(result.getResponseCode() == 0){
                                    Logger.debug("Consumption successful. Provisioning.");
                                    Logger.debug( "End consumption flow.");

                                    // A successful consume while paying counts as payment for
                                    // pendingSku, the product last passed to pay. Otherwise it is
                                    // treated as a restored subscription and sets the user type
                                    // and AppConfig.subscribed.
                                    if(payListener != null && paying){ //支付成功，发奖
                                        Logger.debug( "User pay success.");
                                        payListener.onPaySuccess(pendingSku, purchase.getPurchaseToken());

                                        //report success
                                        EventLogger.getInstance().logEvent(activity, "pay_success", true); //report pay success
                                    }else{
                                        Logger.debug( "User query success.");
                                        //query purchase success
                                        //如果查询到了支付的结果
                                        ConnectionTracker.getInstance().setUserType(100);
                                        AppConfig.subscribed = 1;
                                    }
                                }else{
                                    Logger.debug( "Error while consuming: " + result.getResponseCode());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPurchases(List<Purchase> purchases) {//get user's purchases
                            try{
                                // Each reported purchase is consumed whatever its state, and each
                                // result comes back through onConsumeFinished.
                                for (Purchase purchase : purchases) {
                                    if (purchase.getPurchaseState() != 1) {
                                        purchase.getPurchaseState();
                                    }

                                    Logger.debug( "We have gas. Consuming it." );

                                    billingClient.consumePurchase(purchase);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    public void restore(){
        try{
            // Purchases are queried only when the service exists and its last response code is 0;
            // otherwise the call does nothing.
            if(billingClient != null && billingClient.getLastResponseCode() == 0){
                billingClient.queryPurchases2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void setPayListener(PayCallback listener){
        payListener = listener;
    }

}
