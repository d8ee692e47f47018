package app.ask;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import co.ixranix.DataReceiver;
import co.belravan.view.MainBaseServerListActivity;
import co.belravan.view.MainServerListActivity;
import co.belravan.view.MainStoreActivity;
import co.belravan.view.PushOfferActivity;
import co.belravan.view.QuestionnaireActivity;
import co.belravan.view.ServerBusyActivity;
import co.belravan.view.VideoConfirmActivity;
import co.belravan.view.adapter.HomeServerAdapter;
import co.belravan.view.dialog.ConfirmDialog;
import co.belravan.view.dialog.UploadProgressDialog;

import com.vpn.Booster.unlimited.fast.and.R;

import app.AppConfig;
import app.Logger;
import app.connect.FullScreenAdManager;
import app.billing.BillingManager;
import app.callback.DialogCallback;
import app.callback.PayCallback;
import app.connect.SpeedTracker;
import app.connect.ConnectTimer;
import app.connect.ConnectionTracker;
import app.connect.FeedbackManager;
import app.connect.LoginChecker;
import app.connect.PushOfferManager;
import app.connect.GradeManager;
import app.connect.ScreenTracker;
import app.connect.DeviceUtils;
import app.connect.ServerManager;
import app.connect.ServerSelection;
import app.analytics.EventLogger;
import com.bravilin.shadowsocksr.control.ServiceController;
import app.listener.AdListener;
import app.model.NoticeItem;
import app.model.Server;
import app.model.ServerCategory;
import app.util.AnimHelper;
import app.util.DrawableLoader;
import app.util.LocaleUtil;
import account.data.PurchaseTracker;
import account.data.UserSession;
import account.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Every view field is null until attach has run initViews and bindMenuViews, so nothing here that
 * touches views may be called before attach.
 */
public class HomePage extends AskBaseActivity {

    /**
     * Host used by the last launch: launchVpnConnection copies serverId into it. It is the host
     * passed to reportConnectEvent, SpeedTracker and the rating screen.
     */
    private String selectedServer = "";
    /**
     * Host to connect to next. It is set by connectAutoServer, by adCallback on success, and by
     * refreshServerSelection from a manual or list-page pick. launchVpnConnection reads it and
     * stops early when it is empty.
     */
    private String serverId = "";
    /**
     * Shared connecting marker: -1 until the first markConnecting (1) or markNotConnecting (0)
     * call.
     */
    public static int connectStatus = -1;

    private ImageView userIcon;
    private ImageView feedbackIcon;
    private LinearLayout userLayout;
    private LinearLayout feedbackLayout;

    private ImageView freeTimeIcon;
    private RelativeLayout freeTimeButton;
    private ImageView userRedDot;
    private ImageView freeTimeRedDot;
    private LinearLayout vipLayout = null;
    private RelativeLayout countryChooser;
    private ImageView countryFlag;
    private TextView countryName;
    private ImageView connectButton;
    private ImageView connectAnim;
    private String selectedRegion = "";

    /**
     * Index handed to ServerManager when auto-connecting. startConnect resets it to 0 and
     * connectAutoServer raises it after each pick, so each failed auto attempt asks for the next
     * candidate.
     */
    private int retryCount = 0;
    /**
     * Millisecond time at which the last launch was queued; onConnectSuccess turns the elapsed
     * time into whole seconds.
     */
    private long connectStartTime = 0;

    /**
     * startConnect compares this with the empty string. When it is empty, a manual connect is
     * tracked with blank category and server names; otherwise the ServerListPage values are used.
     */
    public static String lastServerId = "";
    /**
     * Host of the last server connected to or switched to. refreshServerSelection compares it with
     * pendingServerId to decide whether a running connection must be stopped.
     */
    private String lastConnectedServer = "";


    /**
     * When set and pendingServerId is empty, the next refreshServerSelection on the non-list-page
     * path clears it and stops any running connection.
     */
    public static boolean serverChangePending = false;
    public static String pendingServerId = "";


    /**
     * True once adCallback reports success. It is cleared by a failure, a stop or an abandoned
     * attempt, and passed to SpeedTracker on disconnect.
     */
    private boolean connected = false;
    /**
     * Only onAdDismissed sets this false, after it abandons a connect. The next
     * refreshServerSelection call then does nothing except set it back to true.
     */
    private boolean canRefresh = true;
    /**
     * True for a smart-connect attempt. It decides whether a failure retries with
     * connectAutoServer or resets and shows the dialog, and which auto or manual event names are
     * logged.
     */
    private boolean autoConnect = false;
    private TextView freeTimeText = null;
    private SharedPreferences adPrefs = null;

    private DataReceiver dataReceiver = null;
    /**
     * Set by throttleClick and cleared one second later on a background thread.
     */
    private boolean clickLocked = false;
    public AdListener adListener = null;

    private GridView serverGrid = null;

    private DrawerLayout drawerLayout = null;

    private RelativeLayout menuTop = null;
    private ImageView menuIcon = null;
    private TextView userIdText = null;
    private TextView userEmailText = null;
    private TextView userSubTimeText = null;
    private TextView vipLimitText = null;
    private ImageView userInfoIcon = null;
    private RelativeLayout goPremiumLayout = null;
    private ImageView goPremiumIcon = null;
    private TextView goPremiumText = null;
    private RelativeLayout contactUsLayout = null;
    private ImageView contactUsIcon = null;
    private TextView contactUsText = null;
    private RelativeLayout rateUsLayout = null;
    private ImageView rateUsIcon = null;
    private TextView rateUsText = null;
    private RelativeLayout helpLayout = null;
    private ImageView helpIcon = null;
    private TextView helpText = null;
    private RelativeLayout upgradeAppLayout = null;
    private ImageView upgradeAppIcon = null;
    private TextView upgradeAppText = null;

    /**
     * Loop condition for the startMainLoop thread. checkMainAd clears it once the main ad is
     * available, which ends that thread.
     */
    private boolean mainLoopRunning = true;

    /**
     * Time of the last checkMainAd call from the loop; 0 means no call yet, which triggers an
     * immediate first check.
     */
    private long lastCheckTime = 0;

    /**
     * Set before opening another page, so that the next onAdDismissed only clears it instead of
     * abandoning a connect in progress.
     */
    public boolean returningFromPage = false;
    /**
     * Server shown on the country chooser and checked by startConnect for VIP-only access. It may
     * be a placeholder from createSmartConnectInfo, and it is null right after a reset.
     */
    private  Server selectedServerInfo = null;
    private  static  HomePage instance = null;
    private UploadProgressDialog progressDialog;
    /**
     * True from the connect tap until success, failure or cancellation. While it is true, a
     * connect tap opens the stop dialog and refreshServerSelection leaves the icon and pending
     * switches alone.
     */
    private boolean connecting = false;
    /**
     * Billing callbacks; initData registers them with BillingManager.
     */
    private PayCallback connectListener = new PayCallback() {
        @Override
        public void onPaySuccess(String orderId, String purchaseToken) {
            try {
                BillingManager.getInstance().paying = false;
                refreshVipState();
                recordPurchase(orderId, purchaseToken);
                // Posted through runOnUiThread, so the toast and finishing the store page run on
                // the main thread whatever thread delivers the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LocaleUtil.showToast(activity, activity.getString(R.string.payment_successful));
                        Activity storeActivity = MainStoreActivity.instance;
                        if (null != storeActivity) {
                            storeActivity.finish();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            // Runs after the try block, so the local VIP state is set even when an earlier step
            // threw.
            onPaymentSuccess();
        }

        @Override
        public void onPayFailed(int failCount) {
            BillingManager.getInstance().paying = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.payment_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
    /**
     * Receives ad, video and connection events. initData passes it to ServiceController.init, and
     * attach exposes it as adListener.
     */
    private AdListener adCallback = new AdListener() {
        @Override
        public void onAdClosed() {
            // Stores the close time under ad_close_time in the full_ad_close preferences. adPrefs
            // is assigned only in initData, so this depends on initData having run; commit writes
            // synchronously.
            SharedPreferences.Editor editor = adPrefs.edit();
            editor.putLong("ad_close_time", System.currentTimeMillis());
            editor.commit();
        }

        @Override
        public void onAdDismissed() {
            try {
                // A pending page return uses up this dismissal. Otherwise, a dismissal during a
                // connect abandons the attempt, hides the spinner and makes the next
                // refreshServerSelection a no-op.
                if (HomePage.this.returningFromPage) {
                    returningFromPage = false;
                } else {
                    if (connecting) {
                        connecting = false;
                        connected = false;
                        canRefresh = false;
                        hideView(connectAnim);
                        // Under smart connect the chosen server is dropped, so the next pick
                        // starts fresh.
                        if (activity.getString(R.string.smart_connect).equals(HomePage.this.selectedRegion)) {
                            setSelectedServer(null);//重置
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onVideoSuccess() {
            Logger.debug("onVideoSuccess");
            EventLogger.getInstance().logEvent(activity, "play_video_ads_success_complete", false);


            // A finished video is counted toward the daily total before the reward is added.
            ConnectTimer.getInstance().countDailyVideo(activity);

            Logger.debug("onVideoSuccess + " + ConnectionTracker.getInstance().getInitConfig(activity).getAllVideoTime());
            // Adds the configured allVideoTime to the remaining connect time; the label then shows
            // the new total.
            ConnectTimer.getInstance().addConnectTime(ConnectionTracker.getInstance().getInitConfig(activity).getAllVideoTime());

            freeTimeText.setText(ConnectTimer.getInstance().getFormattedConnectTime(activity));
        }

        @Override
        public void onVideoUnfinished() {
            EventLogger.getInstance().logEvent(activity, "play_video_ads_success_unfinished", false);
        }

        @Override
        public void disconnect() {
            try {
                SpeedTracker.getInstance().onDisconnected(activity, selectedServer, connected);
                long lastRatingTime = GradeManager.getInstance().getLastShowTime(activity);
                long currentTime = System.currentTimeMillis();
                int lastRatingPageShow = ConnectionTracker.getInstance().initConfig.getLastShowRatingPageTime();
                Logger.debug("last_rating_page_show" + lastRatingPageShow);
                if (ConnectionTracker.getInstance().initConfig.isRatingPageShow()) {
                    // Opens the rating screen when it has never been shown, or when more than
                    // lastShowRatingPageTime seconds have passed since the last showing. For
                    // example, a value of 3600 needs more than 3,600,000 ms to have elapsed.
                    if (lastRatingTime == 0 || (currentTime - lastRatingTime) > lastRatingPageShow * 1000L) {
                        GradeManager.getInstance().openGradeUi(activity, selectedServer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectFail() {
            try {
                EventLogger.getInstance().logEvent(activity, "connect_fail", true);

                if (ConnectionTracker.getInstance().getUserType() == ConnectionTracker.VIP) {
                    EventLogger.getInstance().logEvent(activity, "vip_connect_fail", false);
                }
                if (autoConnect) {
                    EventLogger.getInstance().logEvent(activity, "click_auto_connect_fail", true);
                } else {
                    EventLogger.getInstance().logEvent(activity, "click_manual_connect_fail", true);
                }
                // Status 3 marks a failure; launchVpnConnection reports 1 and onConnectSuccess
                // reports 2 for the same host.
                reportConnectEvent(selectedServer, AppConfig.serverPort, 3, 0);
                // An auto-connect tries the next candidate, since retryCount was already advanced.
                // A manual connect clears all connected flags, idles the UI and offers the server
                // list or smart connect.
                if (autoConnect) {
                    connectAutoServer();
                } else {
                    ServiceController.connected = false;
                    connecting = false;
                    connected = false;
                    hideView(connectAnim);
                    setConnectIcon(false);

                    showConnectDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectSuccess() {
            try {
                // The host just launched becomes both the current and the last connected server,
                // which is the baseline refreshServerSelection later compares against
                // pendingServerId.
                HomePage.this.selectedServer = serverId;
                HomePage.this.lastConnectedServer = serverId;
                // The one-shot selection flags are cleared, so a later refresh falls through to
                // the current selection.
                if (ServerSelection.getInstance().smartConnect) {
                    ServerSelection.getInstance().smartConnect = false;
                }
                if (ServerSelection.getInstance().manualSelect) {
                    ServerSelection.getInstance().manualSelect = false;
                }
                connecting = false;
                connected = true;

                hideView(connectAnim);

                setConnectIcon(true);

                HomePage.this.showServerInfo(HomePage.this.getSelectedServer());
                // Hands off to the private onConnectSuccess, which logs, reports status 2, tracks
                // speed, shows an ad and schedules the connectivity check.
                HomePage.this.onConnectSuccess(uiHandler, HomePage.this.connectStartTime, selectedServer);


                // For non-VIP users, message 5 cancels any running countdown before message 6
                // starts a new one. Both go through the same queue in that order, so the connected
                // time is debited once per second.
                if (ConnectionTracker.getInstance().getUserType() != ConnectionTracker.VIP) {
                    uiHandler.sendEmptyMessage(5);
                    uiHandler.sendEmptyMessage(6);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Main-looper handler for these message codes: 2 redraws the remaining time, 3 launches the
     * connection, 4 is one countdown tick and 5 cancels pollTimer. Code 6 starts pollTimer, 7
     * finishes the free-time wait, 8 opens the questionnaire, 10 runs the connectivity check and
     * 11 shows the main full-screen ad. Background threads post here to reach views.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 2: {
                    if (freeTimeText != null) {
                        long remainingTime = ConnectTimer.getInstance().getConnectTime();
                        freeTimeText.setText(ConnectTimer.getInstance().formatDuration(remainingTime));
                        // Time is used up: message 5 stops the countdown, and resetConnectUi
                        // destroys the service and idles the UI.
                        if (remainingTime <= 0) {
                            HomePage.this.uiHandler.sendEmptyMessage(5);
                            HomePage.this.resetConnectUi();
                        }
                    }
                    break;
                }

                case 3: {
                    HomePage.this.launchVpnConnection();
                    break;
                }

                // pollTimer sends this every second: one decrement, then a redraw that ends the
                // connection when the time reaches zero.
                case 4: {
                    ConnectTimer.getInstance().decrementConnectTime();
                    HomePage.this.uiHandler.sendEmptyMessage(2);
                    break;
                }

                // Cancels whatever Timer pollTimer currently refers to; a cancelled Timer cannot
                // be rescheduled, so message 6 makes a new one.
                case 5:
                    try {
                        Timer timer = pollTimer;
                        if (null != timer) {
                            timer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                case 6: {
                    startUsageTimer();
                    break;
                }

                // Runs three seconds after the free-time tap showed the progress dialog.
                // progressDialog is only created there, so this code relies on that path.
                case 7: {

                    progressDialog.dismiss();
                    if (FullScreenAdManager.getInstance().isAdReady(activity)) {
                        FullScreenAdManager.getInstance().showVideoAd(activity);
                    } else {
                        // No ad is loaded. If the remaining time is below the configured surplus
                        // threshold, confirm page 4 opens and noLoadedTime is granted anyway;
                        // otherwise page 3 opens with no grant.
                        if (ConnectTimer.getInstance().getConnectTime() < ConnectionTracker.getInstance().getInitConfig(HomePage.this.activity).getSurplusThresholdTime()) {
                            HomePage.this.openVideoConfirm(4);
                            ConnectTimer.getInstance().addConnectTime(ConnectionTracker.getInstance().getInitConfig(activity).getNoLoadedTime());
                            freeTimeText.setText(ConnectTimer.getInstance().getFormattedConnectTime(activity));
                        } else {
                            HomePage.this.openVideoConfirm(3);
                        }
                    }
                    break;

                }

                case 8: {
                    Intent intent = new Intent(activity, QuestionnaireActivity.class);
                    startPage(intent);
                    break;
                }

                // msg.obj carries the host that onConnectSuccess recorded three seconds earlier.
                case 10: {
                    String selectedServer = (String) msg.obj;
                    checkRealConnection(selectedServer);
                    break;
                }


                // Posted once by checkMainAd when the main ad becomes available.
                case 11: {

                    FullScreenAdManager.getInstance().showFullAd(activity, 1);
                    break;
                }
            }
        }
    };

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private HomePage() {
    }

    /**
     * Position 0 sets the drawer icons and label colours and highlights no row; attach uses it
     * once. Every call clears all five row highlights, then positions 1 to 5 highlight one row and
     * open its target. Exceptions are swallowed, so a missing view leaves the drawer unchanged.
     */
    private void applyMenuSelection(int position) {
        try {
            if (position == 0) {
                goPremiumIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/go_premium.png"));
                contactUsIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/contact_us.png"));
                rateUsIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/rate_us.png"));
                upgradeAppIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/upgrade_app.png"));
                helpIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/help.png"));

                goPremiumText.setTextColor(0xFFFF3E77);
                contactUsText.setTextColor(0xFFFF3E77);
                rateUsText.setTextColor(0xFF0098F8);
                upgradeAppText.setTextColor(0xFF0098F8);
                helpText.setTextColor(0xFF3D4E84);
            }

            // Clearing all rows first means at most one row is highlighted after any call.
            goPremiumLayout.setBackground(null);
            contactUsLayout.setBackground(null);
            rateUsLayout.setBackground(null);
            helpLayout.setBackground(null);
            upgradeAppLayout.setBackground(null);

            if (position == 1) {
                goPremiumLayout.setBackgroundColor(0xFFCAD4DF);
                returningFromPage = true;
                Intent intent = new Intent(activity, MainStoreActivity.class);
                intent.putExtra("page_from", "left");
                startPage(intent);
            } else if (position == 2) {

                contactUsLayout.setBackgroundColor(0xFFCAD4DF);
                returningFromPage = true;
                FeedbackManager.getInstance().openFeedbackScreen(activity);
            } else if (position == 3) {
                rateUsLayout.setBackgroundColor(0xFFCAD4DF);
                // Opens this package's store listing in the Play Store app, chosen through
                // setPackage.
                Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                marketIntent.setPackage("com.android.vending");
                startPage(marketIntent);

            } else if (position == 4) {
                // Help only highlights its row and sets the return flag; it opens no page.
                helpLayout.setBackgroundColor(0xFFCAD4DF);
                returningFromPage = true;
            } else if (position == 5) {
                upgradeAppLayout.setBackgroundColor(0xFFCAD4DF);
                LocaleUtil.openUpgradePage(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts a background thread that keeps looping while mainLoopRunning is true. It calls
     * checkMainAd at once and then whenever more than 1000 ms have passed since the previous call,
     * until an available main ad ends the loop.
     */
    private void startMainLoop() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        while (mainLoopRunning) {
                            long currentTime = System.currentTimeMillis();
                            // On the first pass lastCheckTime is still 0, so the check runs
                            // without waiting a second.
                            if (lastCheckTime == 0) {
                                lastCheckTime = currentTime;
                                checkMainAd();
                            } else if (currentTime - lastCheckTime > 1000) {
                                lastCheckTime = currentTime;
                                checkMainAd();
                            }
                        }
                    }
                }
        ).start();
    }
    /**
     * Posted to the UI thread because connection callbacks reach it. ConfirmDialog type 5 opens
     * the server list with request code 2 on confirm.
     */
    private void showConnectDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ConfirmDialog(activity, 5, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(activity, MainServerListActivity.class);
                        startPageForResult(intent, 2);
                    }

                    // Cancel switches the region to smart connect and shows the placeholder, but
                    // leaves selectedServerInfo unchanged.
                    @Override
                    public void onCancel() {
                        HomePage.this.selectedRegion = activity.getString(R.string.smart_connect);

                        Server server = new Server();
                        server.setCityRodeInfo(activity.getString(R.string.smart_connect));
                        server.setCountryName("default_country");
                        showServerInfo(server);
                    }
                }).show();
            }
        });
    }
    /**
     * Confirm abandons the attempt: it clears connecting, sets connectStatus to 0, and tears down
     * the countdown, icon, spinner and service. Cancel does nothing.
     */
    private void showStopDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity, 7, new DialogCallback() {
            @Override
            public void onConfirm() {
                connecting = false;
                HomePage.this.markNotConnecting();
                HomePage.this.resetConnectUi();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Called when the drawer opens. It shows the in-memory user, else the saved one, else hides
     * the account rows.
     */
    private void refreshUserInfo() {
        try {
            UserInfo currentUser = AppConfig.currentUser;
            if (currentUser != null) {
                showUserInfo(currentUser);
            } else {
                UserInfo storedUser = UserSession.getInstance().getSavedUser();
                if (storedUser != null) {
                    showUserInfo(storedUser);
                } else {
                    userIdText.setVisibility(View.GONE);
                    userEmailText.setVisibility(View.GONE);
                    userInfoIcon.setVisibility(View.GONE);
                }
            }
            // A limited service shows the red, underlined notice. Otherwise the notice is made
            // INVISIBLE, so it keeps its space in the layout.
            if (AppConfig.serviceLimited) {
                vipLimitText.setVisibility(View.VISIBLE);
                vipLimitText.setTextSize(11.0f);
                vipLimitText.setTextColor(0xFFFF0000);
                vipLimitText.setText(activity.getString(R.string.service_is_limited));
                vipLimitText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            } else {
                vipLimitText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showServerBusy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HomePage.this.startPage(new Intent(activity, ServerBusyActivity.class));
            }
        });
    }
    /**
     * Fills the drawer header with the user id. The email row is set GONE first, and its text is
     * still prepared below.
     */
    private void showUserInfo(UserInfo user) {
        userIdText.setVisibility(View.VISIBLE);
        userEmailText.setVisibility(View.GONE);
        userInfoIcon.setVisibility(View.GONE);
        menuIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/menu_icon.png"));
        userInfoIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/app_proxy_more.png"));
        userIdText.setText("ID:" + user.getId());

        // A non-empty email is shown in green; a null or empty one shows the underlined "unbound"
        // prompt in blue.
        if (!(user.getEmail() == null || "".equals(user.getEmail()))) {
            HomePage.this.userEmailText.setText(user.getEmail());
            userEmailText.setTextColor(0xFF11A202);
        } else {
            HomePage.this.userEmailText.setText(activity.getString(R.string.unbound));
            userEmailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            userEmailText.setTextColor(0xFF0000FF);
        }
        // VIP users and a limited service hide the upgrade prompt; everyone else gets it
        // underlined.
        if (user.isVip() || AppConfig.serviceLimited) {
            userSubTimeText.setVisibility(View.INVISIBLE);
            return;
        }
        userSubTimeText.setTextColor(0xFF3D4E84);
        userSubTimeText.setText(activity.getString(R.string.upgrade_to_vip));
        userSubTimeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }
    /**
     * Cancels the countdown, restores the idle icon, hides the spinner and destroys the service.
     * It is used when time runs out, on stop and in cleanup.
     */
    private void resetConnectUi() {
        uiHandler.sendEmptyMessage(5);
        setConnectIcon(false);
        hideView(connectAnim);
        ServiceController.destroy();
    }
    /**
     * Called from adCallback.onConnectSuccess with uiHandler as connectUI and the host just
     * connected.
     */
    private void onConnectSuccess(Handler connectUI, long connectStartTime, String serverAddress) {
        // Dropping any pending check first means several successes within three seconds lead to a
        // single connectivity check for the latest host.
        connectUI.removeMessages(10);
        Message msg = new Message();
        msg.what = 10;
        msg.obj = serverAddress;
        connectUI.sendMessageDelayed(msg, 3000);

        EventLogger.getInstance().logEvent(activity, "connect_success", true);

        if (ConnectionTracker.getInstance().getUserType() == ConnectionTracker.VIP) {
            EventLogger.getInstance().logEvent(activity, "vip_connect_success", false);
        }
        if (autoConnect) {
            EventLogger.getInstance().logEvent(activity, "click_auto_connect_success", true);
        } else {
            EventLogger.getInstance().logEvent(activity, "click_manual_connect_success", true);
        }
        // Whole seconds, truncated: a start at 10,000 ms and success at 14,500 ms gives 4500 /
        // 1000 = 4.
        long duration = (System.currentTimeMillis() - connectStartTime) / 1000;
        reportConnectEvent(selectedServer, AppConfig.serverPort, 2, duration);

        SpeedTracker.getInstance().onConnected(activity, serverAddress);
        FullScreenAdManager.getInstance().showFullAd(activity, 2);

        // A new session id for each success: the device id, an underscore and the current
        // millisecond time.
        AppConfig.sessionId = LocaleUtil.getDeviceId(activity) + "_" + System.currentTimeMillis();
    }
    /**
     * Runs when the connect button is tapped while the service reports connected. It shows
     * full-screen ad type 3 after the teardown.
     */
    private void onConnectStopped() {
        markNotConnecting();
        resetConnectUi();
        FullScreenAdManager.getInstance().showFullAd(activity, 3);
        // Under smart connect, clearing the selection lets the refresh that follows show the
        // placeholder, or any ServerSelection pick, instead of the server just used.
        if (activity.getString(R.string.smart_connect).equals(selectedRegion)) {
            setSelectedServer(null);//重置
            refreshServerSelection();//刷新
        }
    }
    /**
     * Entered with connecting already set by the click handler, and each early exit clears it
     * again. VIP users, or users with remaining time above zero, go on to connect; everyone else
     * is sent to the store.
     */
    private void startConnect() {
        // Without network, nothing else runs and the UI is left as it was.
        if (!LoginChecker.getInstance().ensureNetwork(activity)) {
            this.connecting = false;
            return;
        }
        if (ConnectionTracker.getInstance().getUserType() == ConnectionTracker.VIP || ConnectTimer.getInstance().getConnectTime() > 0) {
            this.connecting = true;
            setConnectIcon(false);
            markConnecting();
            showConnectingAnim(connectAnim);

            SpeedTracker.getInstance().refreshNetType(activity);

            // Smart connect matches either the English literal or the localised string.
            if (selectedRegion.equals("Smart Connect") || activity.getString(R.string.smart_connect).equals(selectedRegion)) {

                SpeedTracker.getInstance().setConnectType("auto_connect");
                SpeedTracker.getInstance().setParentCat("");
                SpeedTracker.getInstance().setCat("");
                SpeedTracker.getInstance().setServerName("");

                retryCount = 0;
                autoConnect = true;

                EventLogger.getInstance().logEvent(activity, "click_auto_connect", true);

                connectAutoServer();
            } else {

                SpeedTracker.getInstance().setConnectType("select_connect");
                // SpeedTracker gets blank names unless a list-page server id has been recorded.
                if ("".equals(lastServerId)) {
                    SpeedTracker.getInstance().setParentCat("");
                    SpeedTracker.getInstance().setCat("");
                    SpeedTracker.getInstance().setServerName("");
                } else {
                    SpeedTracker.getInstance().setParentCat(ServerListPage.getInstance().parentCat);
                    SpeedTracker.getInstance().setCat(ServerListPage.getInstance().cat);
                    SpeedTracker.getInstance().setServerName(ServerListPage.getInstance().serverName);
                }

                // Non-VIP users cannot connect to VIP-only servers
                if (ConnectionTracker.getInstance().getUserType() != ConnectionTracker.VIP && getSelectedServer().isVip()) {
                    resetConnectState();
                    showServerBusy();
                    return;
                }
                this.autoConnect = false;
                // A server picked on the list page is marked as default by refreshServerSelection,
                // and only that kind of server triggers postServerLog.
                if (getSelectedServer().isDefaultServer()) {
                    ServerListPage.getInstance().postServerLog(activity);
                }

                EventLogger.getInstance().logEvent(activity, "click_manual_connect", true);

                HomePage.this.connectStartTime = System.currentTimeMillis();
                // The manual launch is queued as message 3 after 100 ms, so this tap handler
                // returns before the service is configured.
                uiHandler.sendEmptyMessageDelayed(3, 100);
            }
            // firstConnect only splits the first-connect event by mode here; it is not changed in
            // this method.
            if (AppConfig.firstConnect) {
                if (autoConnect) {
                    EventLogger.getInstance().logEvent(activity, "first_time_connect_is_auto", true);
                } else {
                    EventLogger.getInstance().logEvent(activity, "first_time_connect_is_manual", true);
                }
            }
        } else {
            // No VIP status and no time left: the store opens, and the return flag makes the next
            // ad dismissal a no-op.
            this.connecting = false;
            this.returningFromPage = true;
            openPremiumStore();
        }
    }
    /**
     * Picks a server for smart connect. A null pick ends the attempt with a reset and the failure
     * dialog; otherwise serverId and the selection are updated and a launch is queued after 100
     * ms.
     */
    private void connectAutoServer() {
        try {
            // The ping_done or ping_undone event is logged only on the first call while
            // pingChecked is still false.
            if (!AppConfig.pingChecked) {
                AppConfig.pingChecked = true;
                if (ServerManager.getInstance().hasServers(activity)) {
                    EventLogger.getInstance().logEvent(activity, "ping_done", false);
                } else {
                    EventLogger.getInstance().logEvent(activity, "ping_undone", false);
                }
            }

            Server selectedVpnServer;
            // recommendServerType 1 uses getAvailableServer; any other value uses
            // getLimitedServer. Both receive the current retryCount.
            if (ConnectionTracker.getInstance().initConfig.getRecommendServerType() == 1) {
                selectedVpnServer = ServerManager.getInstance().getAvailableServer(activity, retryCount);
            } else {
                selectedVpnServer = ServerManager.getInstance().getLimitedServer(activity, retryCount);
            }
            Server server = selectedVpnServer;
            if (server == null) {
                resetConnectState();
                showConnectDialog();
            } else {
                setSelectedServer(server);
                serverId = server.getHost();

                // For example, the first pick uses index 0 and leaves 1, so a failure that comes
                // back here asks for index 1.
                retryCount++;

                connectStartTime = System.currentTimeMillis();
                uiHandler.sendEmptyMessageDelayed(3, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Does nothing unless the service reports connected. Otherwise it marks not connecting,
     * destroys the service, cancels the countdown and idles the flags and icon; the caller hides
     * the spinner.
     */
    private void stopConnectionIfRunning() {
        if (!ServiceController.isConnected()) {

            return;
        }
        HomePage.this.markNotConnecting();

        ServiceController.destroy();
        uiHandler.sendEmptyMessage(5);

        connecting = false;
        connected = false;
        setConnectIcon(false);
    }
    /**
     * Posted to the UI thread so connection callbacks and background code can call it. The final
     * parameter is captured by the runnable.
     */
    private void setConnectIcon(boolean isConnected) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected) {
                    connectButton.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/connected.png"));
                } else {
                    connectButton.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/connect.png"));
                }
            }
        });
    }
    /**
     * Called from the loop thread, so the ad is shown through message 11 on the main thread 100 ms
     * later. Clearing mainLoopRunning ends the loop, so one loop run posts it once.
     */
    private void checkMainAd() {

        Logger.debug("mainCanShow " + FullScreenAdManager.getInstance().isMainAdAvailable(activity));

        if (FullScreenAdManager.getInstance().isMainAdAvailable(activity)) {
            uiHandler.sendEmptyMessageDelayed(11, 100);
            mainLoopRunning = false;
        }
    }
    /**
     * Clears the local and ServiceController connected flags and idles the icon and spinner.
     * Unlike resetConnectUi, it neither destroys the service nor cancels the countdown.
     */
    private void resetConnectState() {
        connecting = false;
        connected = false;
        ServiceController.connected = false;
        setConnectIcon(false);
        hideView(connectAnim);
    }
    /**
     * Handler for message 3: records the first connect, logs start events, configures the service
     * for serverId and binds it.
     */
    private void launchVpnConnection() {
        markFirstConnect(activity);
        EventLogger.getInstance().logEvent(activity, "start_connect", true);
        if (ConnectionTracker.getInstance().getUserType() == ConnectionTracker.VIP) {
            EventLogger.getInstance().logEvent(activity, "vip_start_connect", false);
        }
        try {
            // With no host, the spinner is hidden and nothing is configured; the connecting flag
            // keeps its value.
            if (HomePage.this.serverId == null || "".equals(HomePage.this.serverId)) {
                hideView(connectAnim);
                return;
            }
            Server serverByHost = ServerManager.getInstance().findServerByHost(HomePage.this.serverId);
            // A host that is unknown or not a proxy is configured directly, with the global port,
            // password and encryption method.
            if (serverByHost == null || !serverByHost.isProxy()) {
                ServiceController.configure(activity, serverId, Integer.valueOf(AppConfig.serverPort), AppConfig.password, AppConfig.encryptMethod);
            } else if ("".equals(serverByHost.getProxyHost()) || "".equals(serverByHost.getProxyPassword()) || "".equals(serverByHost.getProxyPort())) {
                ServiceController.configure(activity, serverId, Integer.valueOf(AppConfig.serverPort), AppConfig.password, AppConfig.encryptMethod);
            } else {
                // Only a proxy with all three values non-empty uses its own host, port and
                // password. A non-numeric port makes Integer.valueOf throw; the exception is
                // caught below, so the service is neither configured nor bound.
                ServiceController.configure(activity, serverByHost.getProxyHost(), Integer.valueOf(serverByHost.getProxyPort()), serverByHost.getProxyPassword(), AppConfig.encryptMethod);
            }
            HomePage.this.selectedServer = HomePage.this.serverId;

            // Status 1 is reported at launch, before bindService is called.
            reportConnectEvent(HomePage.this.selectedServer, AppConfig.serverPort, 1, 0L);
            ServiceController.bindService(activity);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
    /**
     * Placeholder with the localised smart-connect label and the default_country flag; no host is
     * set.
     */
    private  Server createSmartConnectInfo()
    {
        Server server = new Server();
        server.setCityRodeInfo(activity.getString(R.string.smart_connect));
        server.setCountryName("default_country");
        return server;
    }
    /**
     * Lazily creates the single instance on first call; attach must bind it to an activity before
     * any view work.
     */
    public static HomePage getInstance() {
        if (instance == null) {
            instance = new HomePage();
        }
        return instance;
    }
    /**
     * Opens the store with page_from set to home through activity.startActivity directly, not
     * through startPage.
     */
    private void openPremiumStore() {
        Intent intent = new Intent(activity, MainStoreActivity.class);
        intent.putExtra("page_from", "home");
        activity.startActivity(intent);
    }
    /**
     * Sizes the drawer against a 375x667 design grid: widths are screenWidth*n/375 and heights
     * screenHeight*n/667, with integer division truncating.
     */
    private void bindMenuViews() {
        this.drawerLayout = findView(R.id.drawer_layout);
        LinearLayout menuLayout = findView(R.id.menu_layout);
        menuLayout.setClickable(true);
        menuLayout.setGravity(Gravity.LEFT);
        // On a 1080-px-wide screen the drawer is 1080*221/375 = 636 px wide; the same width is
        // reused for the header and every menu row.
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams((this.screenWidth * 221) / 375, matchHeight);
        drawerParams.gravity = Gravity.LEFT;
        menuLayout.setLayoutParams(drawerParams);
        this.vipLimitText = findView(R.id.vip_limit);
        this.vipLimitText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams vipLimitParams = new LinearLayout.LayoutParams(this.wrapSize, this.wrapSize);
        vipLimitParams.setMargins(0, getStatusBarHeight() + scaleHeight(5), 0, 0);
        vipLimitParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(this.vipLimitText, vipLimitParams);
        this.menuTop = findView(R.id.menu_top);
        this.menuTop.setGravity(Gravity.CENTER_VERTICAL);
        this.menuTop.setGravity(Gravity.CENTER_HORIZONTAL);
        // The header height on a 1920-px-tall screen is 1920*80/667 = 230 px.
        LinearLayout.LayoutParams menuTopParams = new LinearLayout.LayoutParams((this.screenWidth * 221) / 375, (this.screenHeight * 80) / 667);
        menuTopParams.gravity = Gravity.CENTER_VERTICAL;
        menuTopParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.menuTop.setLayoutParams(menuTopParams);
        this.menuIcon = findView(R.id.menu_icon);
        this.userIdText = findView(R.id.user_id);
        this.userIdText.setTextColor(0xFF244D69);
        this.userIdText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams userIdParams = new LinearLayout.LayoutParams(wrapSize, wrapHeight);
        userIdParams.gravity = Gravity.CENTER_VERTICAL;
        userIdParams.setMargins(scaleWidth(5), 0, 0, 0);
        this.userIdText.setLayoutParams(userIdParams);
        this.userEmailText = findView(R.id.user_email);
        this.userEmailText.setSingleLine();
        this.userEmailText.setTextColor(0xFF244D69);
        this.userEmailText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams userEmailParams = new LinearLayout.LayoutParams(wrapSize, wrapHeight);
        userEmailParams.setMargins(scaleWidth(5), 0, scaleWidth(10), 0);
        this.userEmailText.setLayoutParams(userEmailParams);
        this.userEmailText.setTextSize(12.0f);
        this.userInfoIcon = findView(R.id.user_info);
        RelativeLayout.LayoutParams userInfoIconParams = new RelativeLayout.LayoutParams(scaleWidth(10), scaleHeight(19));
        userInfoIconParams.setMargins(scaleWidth(10), 0, 0, 0);
        userInfoIconParams.addRule(RelativeLayout.RIGHT_OF, R.id.user_layout);
        userInfoIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(this.userInfoIcon, userInfoIconParams);
        ImageView topLine = findView(R.id.top_line);
        LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(this.matchSize, scaleHeight(1));
        topLineParams.setMargins(scaleWidth(11), scaleHeight(10), scaleWidth(11), 0);
        setLayoutParams(topLine, topLineParams);
        topLine.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this.activity, "assets/res/account_drawable/top_line.png"));
        this.userSubTimeText = findView(R.id.user_sub_time);
        this.userSubTimeText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams userSubTimeParams = new LinearLayout.LayoutParams(this.wrapSize, this.wrapSize);
        userSubTimeParams.setMargins(0, scaleHeight(15), 0, scaleHeight(15));
        userSubTimeParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(this.userSubTimeText, userSubTimeParams);
        this.userSubTimeText.setTextSize(14.0f);
        this.goPremiumLayout = findView(R.id.layout_go_premium);
        this.goPremiumLayout.setClickable(true);
        LinearLayout.LayoutParams goPremiumLayoutParams = new LinearLayout.LayoutParams((this.screenWidth * 221) / 375, scaleHeight(46));
        this.goPremiumLayout.setLayoutParams(goPremiumLayoutParams);
        this.goPremiumIcon = findView(R.id.go_premium);
        // Menu icons are 17/667 of the screen height on each side, e.g. 1920*17/667 = 48 px; the
        // contact-us icon uses 13/667 for its height.
        RelativeLayout.LayoutParams goPremiumIconParams = new RelativeLayout.LayoutParams((this.screenHeight * 17) / 667, (this.screenHeight * 17) / 667);
        goPremiumIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        goPremiumIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The left margin is 26/375 of the width, 1080*26/375 = 74 px; labels sit right of their
        // icon with an 11/375 margin, 31 px.
        goPremiumIconParams.setMargins((this.screenWidth * 26) / 375, 0, 0, 0);
        this.goPremiumIcon.setLayoutParams(goPremiumIconParams);
        this.goPremiumText = findView(R.id.tv_go_premium);
        RelativeLayout.LayoutParams goPremiumTextParams = new RelativeLayout.LayoutParams(wrapSize, wrapHeight);
        goPremiumTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        goPremiumTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.go_premium);
        goPremiumTextParams.setMargins((this.screenWidth * 11) / 375, 0, 0, 0);
        this.goPremiumText.setLayoutParams(goPremiumTextParams);
        this.goPremiumText.setTextSize(14.0f);
        this.contactUsLayout = findView(R.id.layout_contact_us);
        this.contactUsLayout.setClickable(true);
        LinearLayout.LayoutParams contactUsLayoutParams = new LinearLayout.LayoutParams((this.screenWidth * 221) / 375, scaleHeight(46));
        this.contactUsLayout.setLayoutParams(contactUsLayoutParams);
        this.contactUsIcon = findView(R.id.contact_us);
        RelativeLayout.LayoutParams contactUsIconParams = new RelativeLayout.LayoutParams((this.screenHeight * 17) / 667, (this.screenHeight * 13) / 667);
        contactUsIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contactUsIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contactUsIconParams.setMargins((this.screenWidth * 26) / 375, 0, 0, 0);
        this.contactUsIcon.setLayoutParams(contactUsIconParams);
        this.contactUsText = findView(R.id.tv_contact_us);
        RelativeLayout.LayoutParams contactUsTextParams = new RelativeLayout.LayoutParams(wrapSize, wrapHeight);
        contactUsTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contactUsTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.contact_us);
        contactUsTextParams.setMargins((this.screenWidth * 11) / 375, 0, 0, 0);
        this.contactUsText.setLayoutParams(contactUsTextParams);
        this.contactUsText.setTextSize(14.0f);
        this.rateUsLayout = findView(R.id.layout_rate_us);
        this.rateUsLayout.setClickable(true);
        LinearLayout.LayoutParams rateUsLayoutParams = new LinearLayout.LayoutParams((this.screenWidth * 221) / 375, scaleHeight(46));
        this.rateUsLayout.setLayoutParams(rateUsLayoutParams);
        this.rateUsIcon = findView(R.id.rate_us);
        RelativeLayout.LayoutParams rateUsIconParams = new RelativeLayout.LayoutParams((this.screenHeight * 17) / 667, (this.screenHeight * 17) / 667);
        rateUsIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rateUsIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rateUsIconParams.setMargins((this.screenWidth * 26) / 375, 0, 0, 0);
        this.rateUsIcon.setLayoutParams(rateUsIconParams);
        this.rateUsText = findView(R.id.tv_rate_us);
        RelativeLayout.LayoutParams rateUsTextParams = new RelativeLayout.LayoutParams(wrapSize, wrapHeight);
        rateUsTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rateUsTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.rate_us);
        rateUsTextParams.setMargins((this.screenWidth * 11) / 375, 0, 0, 0);
        this.rateUsText.setLayoutParams(rateUsTextParams);
        this.rateUsText.setTextSize(14.0f);
        this.helpLayout = findView(R.id.layout_help);
        this.helpLayout.setClickable(true);
        LinearLayout.LayoutParams helpLayoutParams = new LinearLayout.LayoutParams((this.screenWidth * 221) / 375, scaleHeight(46));
        this.helpLayout.setLayoutParams(helpLayoutParams);
        this.helpIcon = findView(R.id.help);
        RelativeLayout.LayoutParams helpIconParams = new RelativeLayout.LayoutParams((this.screenHeight * 17) / 667, (this.screenHeight * 17) / 667);
        helpIconParams.setMargins((this.screenWidth * 26) / 375, 0, 0, 0);
        helpIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        helpIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.helpIcon.setLayoutParams(helpIconParams);
        this.helpText = findView(R.id.tv_help);
        RelativeLayout.LayoutParams helpTextParams = new RelativeLayout.LayoutParams(wrapSize, wrapHeight);
        helpTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        helpTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.help);
        helpTextParams.setMargins((this.screenWidth * 11) / 375, 0, 0, 0);
        this.helpText.setLayoutParams(helpTextParams);
        this.helpText.setTextSize(14.0f);
        this.upgradeAppLayout = findView(R.id.layout_upgrade_app);
        this.upgradeAppLayout.setClickable(true);
        LinearLayout.LayoutParams upgradeAppLayoutParams = new LinearLayout.LayoutParams((this.screenWidth * 221) / 375, scaleHeight(46));
        this.upgradeAppLayout.setLayoutParams(upgradeAppLayoutParams);
        this.upgradeAppIcon = findView(R.id.upgrade_app);
        RelativeLayout.LayoutParams upgradeAppIconParams = new RelativeLayout.LayoutParams((this.screenHeight * 17) / 667, (this.screenHeight * 17) / 667);
        upgradeAppIconParams.setMargins((this.screenWidth * 26) / 375, 0, 0, 0);
        upgradeAppIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        upgradeAppIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.upgradeAppIcon.setLayoutParams(upgradeAppIconParams);
        this.upgradeAppText = findView(R.id.tv_upgrade_app);
        RelativeLayout.LayoutParams upgradeAppTextParams = new RelativeLayout.LayoutParams(wrapSize, wrapHeight);
        upgradeAppTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        upgradeAppTextParams.addRule(RelativeLayout.RIGHT_OF, R.id.upgrade_app);
        upgradeAppTextParams.setMargins((this.screenWidth * 11) / 375, 0, 0, 0);
        this.upgradeAppText.setLayoutParams(upgradeAppTextParams);
        this.upgradeAppText.setTextSize(15.0f);
    }

    /**
     * Uploads the purchase with the current user's id and saves that id. With no current user, an
     * empty id is used for both calls.
     */
    public void recordPurchase(String orderId, String purchaseToken) {
        if (AppConfig.currentUser != null) {
            PurchaseTracker.getInstance().uploadPurchase(activity, orderId, purchaseToken, AppConfig.currentUser.getId());
            UserSession.getInstance().saveUserId(AppConfig.currentUser.getId());
            return;
        }
        PurchaseTracker.getInstance().uploadPurchase(activity, orderId, purchaseToken, "");
        UserSession.getInstance().saveUserId("");
    }

    /**
     * Reports one connect event for the first server whose host equals host. An empty or null
     * list, or no match, records nothing; any exception is printed and ignored.
     */
    public void reportConnectEvent(String host, String port, int status, long duration) {
        try {
            ArrayList<Server> servers = ServerManager.getInstance().getServers(activity);
            Server targetServer = null;

            if (servers != null && servers.size() > 0) {
                for (int i = 0; i < servers.size(); i++) {
                    Server server = servers.get(i);
                    // Linear search over the server list; the first match wins and stops the loop.
                    if (server.getHost().equals(host)) {
                        targetServer = server;
                        break;
                    }
                }
                // The server's own id and city info go to ConnectionTracker along with the status
                // and duration.
                if (targetServer != null) {
                    ConnectionTracker.getInstance().recordConnect(host, targetServer.getId(), port, status, duration, targetServer.getCityRodeInfo(), activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the views from initViews and bindMenuViews. Most taps go through throttleClick, which
     * drops repeats within a second; server-grid taps do not.
     */
    public void bindClickListeners() {
        // Opening the drawer refreshes the account rows; closing it records the home screen again.
        this.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                try {
                    HomePage.this.refreshUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                ScreenTracker.getInstance().trackScreen(HomePage.this.activity, "home");
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }

            @Override
            public void onDrawerSlide(View view, float f) {
            }
        });

        this.userLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HomePage.this.throttleClick()) {
                    EventLogger.getInstance().logEvent(HomePage.this.activity, "home_page_click_user", true);
                    try {
                        // Hides the red dot and stores that the drawer was opened, so
                        // isLeftMenuOpened keeps initViews from loading the dot image on later
                        // starts.
                        HomePage.this.userRedDot.setVisibility(View.GONE);
                        HomePage.this.markLeftMenuOpened();
                        if (HomePage.this.drawerLayout != null) {
                            HomePage.this.drawerLayout.openDrawer(Gravity.LEFT, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
            }
        });

        this.feedbackLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HomePage.this.throttleClick()) {
                    EventLogger.getInstance().logEvent(HomePage.this.activity, "home_page_click_feedback", true);
                    FeedbackManager.getInstance().openFeedbackScreen(HomePage.this.activity);
                }
            }
        });

        this.freeTimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HomePage.this.throttleClick()) {
                    HomePage.this.markFreeTimeOpened();
                    EventLogger.getInstance().logEvent(HomePage.this.activity, "home_page_click_freetime_button", true);
                    ScreenTracker.getInstance().trackScreen(HomePage.this.activity, "get");
                    EventLogger.getInstance().logEvent(HomePage.this.activity, "request_play_video_ads", false);

                    // With an ad ready, the video plays now and the reward arrives through
                    // onVideoSuccess.
                    if (FullScreenAdManager.getInstance().isAdReady(HomePage.this.activity)) {
                        EventLogger.getInstance().logEvent(HomePage.this.activity, "play_video_ads_success", false);
                        FullScreenAdManager.getInstance().showVideoAd(HomePage.this.activity);
                    } else {
                        EventLogger.getInstance().logEvent(HomePage.this.activity, "play_video_ads_fail", false);

                        // Otherwise a progress dialog that cannot be cancelled stays up until
                        // message 7 dismisses it three seconds later and decides the outcome.
                        HomePage.this.progressDialog = new UploadProgressDialog(HomePage.this.activity, R.style.progressDialog);
                        HomePage.this.progressDialog.setCanceledOnTouchOutside(false);
                        HomePage.this.progressDialog.setCancelable(false);
                        HomePage.this.progressDialog.show();

                        HomePage.this.uiHandler.sendEmptyMessageDelayed(7, 3000);
                    }
                }
            }
        });

        this.connectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HomePage.this.throttleClick()) {
                    // A tap during a connect only asks whether to stop.
                    if (HomePage.this.connecting) {
                        HomePage.this.showStopDialog();
                    } else {
                        // connecting is set first. If the service already reports connected it is
                        // cleared and the tap disconnects; otherwise startConnect runs and clears
                        // it on any early exit.
                        HomePage.this.connecting = true;
                        if (ServiceController.isConnected()) {
                            HomePage.this.connecting = false;
                            HomePage.this.onConnectStopped();
                        } else {
                            SplashPage.getInstance().recordNewUser();
                            EventLogger.getInstance().logEvent(HomePage.this.activity, "click_connect_button", true);

                            if (ConnectionTracker.getInstance().getUserType() == ConnectionTracker.VIP) {
                                EventLogger.getInstance().logEvent(HomePage.this.activity, "vip_click_connect_button", false);
                            }
                            if (AppConfig.firstConnect) {
                                EventLogger.getInstance().logEvent(HomePage.this.activity, "first_time_request_connect", true);
                            }

                            ScreenTracker.getInstance().trackScreen(HomePage.this.activity, "connect");
                            HomePage.this.connected = false;
                            // connected is cleared before a new attempt so a stale success flag is
                            // not reported on disconnect.
                            HomePage.this.startConnect();
                        }
                    }
                }
            }
        });

        // Opens the store with the return flag set, so the ad dismissal on return does not abandon
        // a connect.
        this.vipLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HomePage.this.throttleClick()) {
                    HomePage.this.returningFromPage = true;
                    Intent intent = new Intent(HomePage.this.activity, MainStoreActivity.class);
                    intent.putExtra("page_from", "home");
                    HomePage.this.startPage(intent);
                    EventLogger.getInstance().logEvent(HomePage.this.activity, "home_page_click_vip_button", true);
                }
            }
        });

        // Request code 2 is shared with the failure dialog's "choose server" path.
        this.countryChooser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HomePage.this.throttleClick()) {
                    HomePage.this.returningFromPage = true;
                    EventLogger.getInstance().logEvent(HomePage.this.activity, "click_select_server_button", true);
                    HomePage.this.startPageForResult(new Intent(HomePage.this.activity, MainServerListActivity.class), 2);
                }
            }
        });

        this.serverGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerCategory category = (ServerCategory) ServerManager.getInstance().getCategories().get(position);
                String eventName = "";
                // Three category names map to analytics events and any other name logs nothing.
                // The grid position indexes getCategories and is passed on as select_position.
                if (category.name.equals("Game")) {
                    eventName = "home_page_click_game_button";
                } else if (category.name.equals("Streaming")) {
                    eventName = "home_page_click_video_button";
                } else if (category.name.equals("Social Network")) {
                    eventName = "home_page_click_social_button";
                }
                if (!TextUtils.isEmpty(eventName)) {
                    EventLogger.getInstance().logEvent(HomePage.this.activity, eventName, true);
                }
                Intent intent = new Intent(HomePage.this.activity, MainBaseServerListActivity.class);
                intent.putExtra("select_position", position);
                HomePage.this.startPage(intent);
            }
        });

        this.goPremiumLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HomePage.this.throttleClick()) {
                    // openDrawer closes the left drawer before the row's action runs.
                    HomePage.this.openDrawer(HomePage.this.drawerLayout);
                    ScreenTracker.getInstance().trackScreen(HomePage.this.activity, "premium");
                    HomePage.this.applyMenuSelection(1);
                }
            }
        });

        this.contactUsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HomePage.this.throttleClick()) {
                    HomePage.this.openDrawer(HomePage.this.drawerLayout);
                    ScreenTracker.getInstance().trackScreen(HomePage.this.activity, "feedback");
                    HomePage.this.applyMenuSelection(2);
                }
            }
        });

        this.rateUsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HomePage.this.throttleClick()) {
                    HomePage.this.openDrawer(HomePage.this.drawerLayout);
                    ScreenTracker.getInstance().trackScreen(HomePage.this.activity, "rate");
                    HomePage.this.applyMenuSelection(3);
                }
            }
        });

        this.upgradeAppLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HomePage.this.throttleClick()) {
                    HomePage.this.openDrawer(HomePage.this.drawerLayout);
                    ScreenTracker.getInstance().trackScreen(HomePage.this.activity, "upgrade");
                    // The upgrade page opens only when network is available; the drawer closes
                    // either way.
                    if (LoginChecker.getInstance().ensureNetwork(HomePage.this.activity)) {
                        HomePage.this.applyMenuSelection(5);
                    }
                }
            }
        });
    }
    /**
     * Null clears the selection, and refreshServerSelection then falls back to the smart-connect
     * placeholder.
     */
    public void setSelectedServer(Server server)
    {
        this.selectedServerInfo = server;
    }
    /**
     * Persists with commit, which writes synchronously, that the free-time button was tapped.
     */
    public void markFreeTimeOpened()
    {
        activity.getSharedPreferences("is_open_freeTime_file", Context.MODE_PRIVATE).edit().putBoolean("is_open_freeTime", true).commit();
    }
    /**
     * isLeftMenuOpened reads this flag back.
     */
    public void markLeftMenuOpened()
    {

        activity.getSharedPreferences("is_open_left_file", Context.MODE_PRIVATE).edit().putBoolean("is_open_left_key", true).commit();
    }
    /**
     * Marks the user as VIP locally: vipState becomes 1, the user type 100, and the current user's
     * vip flag true when a user exists.
     */
    public void onPaymentSuccess() {
        AppConfig.vipState = 1;
        ConnectionTracker.getInstance().setUserType(100);

        if (AppConfig.currentUser != null) {
            AppConfig.currentUser.setVip(Boolean.valueOf(true));
        }
    }
    /**
     * Runs on the UI thread. It shows the flag asset for the country name and the city info as the
     * label.
     */
    public void showServerInfo(final Server server) {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    HomePage.this.countryFlag.setImageDrawable(DrawableLoader.getInstance().loadDrawable(HomePage.this.activity, "assets/res/country_drawable/" + server.getCountryName() + "@2x.png"));

                    String name = server.getCityRodeInfo();
                    HomePage.this.countryName.setText(name);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
    /**
     * The red dot is null until initViews runs; calls before then are ignored.
     */
    public void setFreeTimeRedDot(boolean visible) {
        if (HomePage.this.freeTimeRedDot == null) {
            return;
        }
        if (visible) {
            HomePage.this.freeTimeRedDot.setVisibility(View.VISIBLE);
        } else {
            HomePage.this.freeTimeRedDot.setVisibility(View.GONE);
        }
    }
    /**
     * Makes the spinner visible and starts its rotation; hideView stops it by clearing the
     * animation.
     */
    public void showConnectingAnim(View view) {
        view.setVisibility(View.VISIBLE);
        AnimHelper.getInstance().playRotate(view, 0, 359, 500, scaleWidth(145), scaleWidth(145), true);
    }

    /**
     * Static countdown timer. startUsageTimer replaces the reference, and message 5 cancels
     * whatever it holds at that moment.
     */
    public static Timer pollTimer;

    /**
     * Fires at once and then every 1000 ms. Each tick posts message 4, so the decrement and redraw
     * happen on the main thread.
     */
    public void startUsageTimer() {
        HomePage.pollTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 4;
                HomePage.this.uiHandler.sendMessage(msg);
            }
        };
        HomePage.pollTimer.schedule(task, 0, 1000);
    }

    /**
     * Posted to the UI thread. It clears any running animation before hiding, so the rotating
     * spinner stops; a null view is ignored.
     */
    public void hideView(final View view) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != view) {
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Runs when message 10 fires. It does nothing if the service no longer reports connected by
     * then.
     */
    public void checkRealConnection(final String connectInfo) {
        if (!ServiceController.isConnected()) {
            return;
        }
        // The internet check runs on a new thread, away from the main thread. The result is
        // logged, stored as the first-connect result and uploaded.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    if (ServerManager.getInstance().checkInternetAccess(activity)) {
                        EventLogger.getInstance().logEvent(activity, "real_connect_success", true);
                        HomePage.this.markConnectResult(HomePage.this.activity, true);
                        if (ConnectionTracker.getInstance().getUserType() == ConnectionTracker.VIP) {
                            EventLogger.getInstance().logEvent(activity, "vip_real_connect_success", false);
                        }
                        // The upload is a JSON object with net_state and host, e.g.
                        // {"net_state":"connect_success","host":"<host>"}.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("net_state", "connect_success");
                        jsonObject.put("host", connectInfo);
                        ConnectionTracker.getInstance().uploadNetState(activity, jsonObject.toString());
                    } else {
                        EventLogger.getInstance().logEvent(activity, "real_connect_Fail", true);
                        HomePage.this.markConnectResult(HomePage.this.activity, false);
                        if (ConnectionTracker.getInstance().getUserType() == ConnectionTracker.VIP) {
                            EventLogger.getInstance().logEvent(activity, "vip_real_connect_Fail", false);
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("net_state", "connect_Fail");
                        jsonObject.put("host", connectInfo);
                        ConnectionTracker.getInstance().uploadNetState(activity, jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sets the shared connectStatus to 1.
     */
    public void markConnecting() {
        connectStatus = 1;
    }

    public void markNotConnecting() {
        connectStatus = 0;
    }

    /**
     * The first tap returns true and locks taps for one second; taps inside that second return
     * false. For example, taps at 0 ms and 400 ms give one action, and a tap at 1100 ms acts
     * again.
     */
    public boolean throttleClick() {
        if (clickLocked) {
            return false;
        }
        clickLocked = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    HomePage.this.clickLocked = false;
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }.start();
        return true;
    }

    public void onStartupTasks() {
        SplashPage.getInstance().recordFirstClick();

        // On the first click the initial connect time is saved. Otherwise the main-ad polling loop
        // starts.
        if (AppConfig.firstClick) {
            ConnectTimer.getInstance().saveConnectTime(activity);
        } else {
            startMainLoop();
        }
        // The questionnaire opens when it has not been submitted and the config enables it; the
        // push offer can also open in the same call.
        boolean submitted = AskManager.getInstance().isSubmitted(activity);
        if (!submitted && ConnectionTracker.getInstance().initConfig.isQuestionnairePageShow()) {
            Intent intent = new Intent(activity, QuestionnaireActivity.class);
            activity.startActivity(intent);
        }

        if (PushOfferManager.getInstance().shouldShowOffer(activity)) {
            Intent intent = new Intent(activity, PushOfferActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Closes the left drawer with animation; a null layout is ignored.
     */
    public void openDrawer(DrawerLayout drawerLayout) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.LEFT, true);
        }
    }

    /**
     * Order matters. The view fields must be bound before applyMenuSelection(0) styles them and
     * the listeners attach to them. initData then sets up services and posts the first redraw, and
     * refreshVipState reads freeTimeText.
     */
    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        ScreenTracker.getInstance().trackScreen(this.activity, "home");
        adListener = adCallback;

        initViews();
        bindMenuViews();
        applyMenuSelection(0);
        bindClickListeners();
        initData();
        refreshVipState();
    }

    /**
     * Sets first_connect_key the first time a launch happens; after that it only reads the flag.
     */
    public void markFirstConnect(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("first_connect_file", Context.MODE_PRIVATE);
        boolean firstConnect = prefs.getBoolean("first_connect_key", false);
        if (!firstConnect) {
            prefs.edit().putBoolean("first_connect_key", true).commit();
        }
    }
    /**
     * Records only the first real-connect result: it sets the flag and logs one success or failure
     * event. Later calls change nothing.
     */
    public void markConnectResult(Activity activity, boolean success) {
        SharedPreferences prefs = activity.getSharedPreferences("first_connect_state_file", Context.MODE_PRIVATE);
        // This local holds the stored flag, not the connected field.
        boolean connected = prefs.getBoolean("first_connect_state_key", false);
        if (!connected) {
            prefs.edit().putBoolean("first_connect_state_key", true).commit();
            if (success) {
                EventLogger.getInstance().logEvent(activity, "first_time_request_connect_success", true);
            } else {
                EventLogger.getInstance().logEvent(activity, "first_time_request_connect_fail", true);
            }
        }
    }
    public Server getSelectedServer()
    {
        return selectedServerInfo;
    }
    /**
     * Page type 3 or 4, as chosen by message 7.
     */
    public void openVideoConfirm(int videoType) {
        Intent intent = new Intent(activity, VideoConfirmActivity.class);
        intent.putExtra("page_type", videoType);
        activity.startActivity(intent);
    }
    /**
     * A null or empty list hides the free-time red dot; any item shows it.
     */
    public void updateRedDot(List<NoticeItem> list) {
        if (list == null || list.size() <= 0) {
            setFreeTimeRedDot(false);
        } else {
            setFreeTimeRedDot(true);
        }
    }
    /**
     * Hides the free-time text and button for VIP users only; nothing here shows them again.
     */
    public void refreshVipState()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ConnectionTracker.getInstance().getUserType() == ConnectionTracker.VIP) {
                    freeTimeText.setVisibility(View.GONE);
                    freeTimeButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public void registerDataReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("co.DataReceiver");
        dataReceiver = new DataReceiver();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver;
        // cleanup unregisters it.
        activity.registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    /**
     * When canRefresh is false, this call only re-arms the flag and does nothing else. Priority
     * goes first to a server picked on the list page. After that, when no list-page server is set:
     * with no ServerSelection pick, smart connect, keeping any current server as the display;
     * a manual ServerSelection pick; the ServerSelection smart-connect flag; and finally the
     * previously selected server. If none applies, the smart-connect placeholder is shown.
     */
    public void refreshServerSelection() {
        try
        {
            if(canRefresh)
            {
                // No list-page pick, so the choice is made from ServerSelection state and the
                // current selection.
                if(ServerListPage.getInstance().selectedServer == null)
                {
                    // Starts from the placeholder; the branches below may replace it.
                    Server serverInfo = createSmartConnectInfo();
                    if(ServerSelection.getInstance().selectedServer == null) {
                        selectedRegion = activity.getString(R.string.smart_connect);
                        // With no ServerSelection pick, the region becomes smart connect, but an
                        // existing selection stays on display.
                        if(getSelectedServer() != null) {
                            serverInfo = getSelectedServer();
                        }
                    }
                    else if(ServerSelection.getInstance().manualSelect) {
                        // A manual pick also sets serverId, so the next manual connect launches
                        // this host.
                        serverInfo = ServerSelection.getInstance().selectedServer;
                        selectedRegion = serverInfo.getCityRodeInfo();
                        serverId = serverInfo.getHost();
                    }
                    else if(ServerSelection.getInstance().smartConnect) {
                        selectedRegion = activity.getString(R.string.smart_connect);
                    }
                    else if(getSelectedServer() != null) {
                        serverInfo = getSelectedServer();
                    }

                    setSelectedServer(serverInfo);

                    showServerInfo(serverInfo);
                    // Message 2 redraws the remaining-time label.
                    uiHandler.sendEmptyMessage(2);
                    // While a connect is in progress, the icon and pending-switch handling are
                    // skipped.
                    if(!connecting)
                    {
                        setConnectIcon(ServiceController.isConnected());
                        // A stop happens when pendingServerId differs from the last server used.
                        // For example, last a and pending b: last becomes b and the connection
                        // stops. Last a and pending a: nothing happens. Last empty and pending b:
                        // last becomes b and it stops.
                        if("".equals(lastConnectedServer))
                        {
                            if(!"".equals(pendingServerId))
                            {
                                lastConnectedServer = pendingServerId;
                                stopConnectionIfRunning();
                                hideView(connectAnim);
                            }
                        }
                        else
                        {
                            if(!"".equals(pendingServerId))
                            {
                                if(!lastConnectedServer.equals(pendingServerId))
                                {
                                    lastConnectedServer = pendingServerId;
                                    stopConnectionIfRunning();
                                    hideView(connectAnim);
                                }
                            }
                            else if(serverChangePending) {
                                // With no pending id, a set serverChangePending still forces a
                                // stop; lastConnectedServer becomes the empty pending id.
                                serverChangePending = false;
                                lastConnectedServer = pendingServerId;
                                stopConnectionIfRunning();
                                hideView(connectAnim);
                            }
                        }
                    }
                }
                else
                {
                    // A list-page pick overrides smart connect. It is copied into a placeholder
                    // marked as default, which makes startConnect post a server log.
                    ServerSelection.getInstance().smartConnect = false;

                    Server serverInfo = createSmartConnectInfo();

                    // Host, country and category name come from the list-page entry; the country
                    // picks the flag asset.
                    serverInfo.setHost(ServerListPage.getInstance().selectedServer.host);
                    serverInfo.setCountryName(ServerListPage.getInstance().selectedServer.country);
                    serverInfo.setCityRodeInfo(ServerListPage.getInstance().selectedServer.catName);

                    serverInfo.setDefaultServer(true);

                    selectedRegion = serverInfo.getCityRodeInfo();
                    serverId = serverInfo.getHost();
                    setSelectedServer(serverInfo);

                    showServerInfo(serverInfo);

                    uiHandler.sendEmptyMessage(2);
                    if(!connecting)
                    {
                        setConnectIcon(ServiceController.isConnected());
                        if("".equals(lastConnectedServer))
                        {
                            if(!"".equals(pendingServerId))
                            {
                                lastConnectedServer = pendingServerId;
                                stopConnectionIfRunning();
                            }
                        }
                        else
                        {
                            // The same switch check as the other branch, without hiding the
                            // spinner or the serverChangePending case.
                            if(!"".equals(pendingServerId) && !lastConnectedServer.equals(pendingServerId))
                            {
                                lastConnectedServer = pendingServerId;
                                stopConnectionIfRunning();
                            }
                        }
                    }
                }
            }
            else
            {
                // Skipping one refresh sets the flag back, so the call after this one refreshes
                // normally.
                canRefresh = true;
            }

        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

    /**
     * Order matters: the connect-time preferences load before the final redraw reads them, adPrefs
     * is set before any ad-close write, and ServiceController gets adCallback before any connect
     * can start.
     */
    public void initData() {

        // Must run before anything reads or changes the remaining connect time.
        ConnectTimer.getInstance().initPreferences(activity);

        adPrefs = activity.getSharedPreferences("full_ad_close", Context.MODE_PRIVATE);


        ServiceController.init(activity, adCallback);

        registerDataReceiver();

        // Payment results from this point on reach connectListener.
        BillingManager.getInstance().setPayListener(connectListener);

        onStartupTasks();


        // The first redraw shows the stored remaining time.
        uiHandler.sendEmptyMessage(2);
    }
    /**
     * Inflates the home layout and sizes each view, using the scale helpers or the local screen
     * metrics.
     */
    public void initViews() {
        setContentLayout(R.layout.activity_main_home);


        // These local screenWidth and screenHeight values come from DeviceUtils and shadow the
        // inherited fields for the rest of this method.
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(activity);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        LinearLayout linearLayout = findView(R.id.home_top);
        linearLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        LinearLayout.LayoutParams homeTopParams = new LinearLayout.LayoutParams(scaleWidth(375), scaleHeight(287));
        linearLayout.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/home_top_bg.png"));
        setLayoutParams(linearLayout, homeTopParams);

        freeTimeText = findView(R.id.user_free_time);
        LinearLayout.LayoutParams freeTimeLp = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        freeTimeLp.gravity = Gravity.CENTER_HORIZONTAL;
        freeTimeLp.setMargins(0, scaleHeight(12), 0, 0);
        setLayoutParams(freeTimeText, freeTimeLp);
        freeTimeText.setTextColor(0xFFFFFFFF);
        freeTimeText.setTextSize(25);

        // Connect relative layout
        RelativeLayout connectRelative = findView(R.id.connect_relative);
        LinearLayout.LayoutParams connectLp = new LinearLayout.LayoutParams(scaleWidth(145), scaleWidth(145));
        connectLp.gravity = Gravity.CENTER_HORIZONTAL;
        connectRelative.setLayoutParams(connectLp);

        connectButton = findView(R.id.open_click);
        connectButton.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/connect.png"));

        connectAnim = findView(R.id.connect_anim);
        connectAnim.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/connecting.png"));

        RelativeLayout topBgLayout = findView(R.id.top_bgImg);
        LinearLayout.LayoutParams topBgLp = new LinearLayout.LayoutParams(wrapSize, wrapHeight);
        topBgLp.setMargins(0, scaleHeight(5), 0, 0);
        topBgLayout.setLayoutParams(topBgLp);

        this.vipLayout = findView(R.id.vip_layout);
        this.vipLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams vipParams = new RelativeLayout.LayoutParams(scaleHeight(45), scaleHeight(45));
        vipParams.addRule(RelativeLayout.CENTER_VERTICAL);
        vipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vipParams.setMargins(scaleWidth(20), 0, scaleWidth(20), 0);
        setLayoutParams(this.vipLayout, vipParams);
        this.vipLayout.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/home_vip_bg.png"));


        this.userLayout = findView(R.id.ll_user);
        this.feedbackLayout = findView(R.id.ll_feedback);
        this.userIcon = findView(R.id.user);
        this.userIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/user.png"));
        this.feedbackIcon = findView(R.id.feedback);
        this.feedbackIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/feedback.png"));
        this.freeTimeIcon = findView(R.id.free_time);
        this.freeTimeIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/free_time.png"));
        this.userRedDot = findView(R.id.red_point1);
        // The dot image is loaded only while the drawer has never been opened.
        if (!isLeftMenuOpened()) {
            this.userRedDot.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/red_point.png"));
        }
        this.freeTimeRedDot = findView(R.id.red_point2);
        this.freeTimeRedDot.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/red_point.png"));
        this.freeTimeRedDot.setVisibility(View.GONE);

        //vip layout
        ImageView vipImg = findView(R.id.vip_image);
        // The badge is scaleWidth(22) by scaleWidth(16), the icon sizes with 7 added to each.
        LinearLayout.LayoutParams vipImgParams = new LinearLayout.LayoutParams(scaleWidth(15 + 7), scaleWidth(9 + 7));
        vipImgParams.setMargins(0, scaleHeight(6), 0, 0);
        vipImg.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/home_vip.png"));
        setLayoutParams(vipImg, vipImgParams);

        TextView vipTxt = findView(R.id.vip_txt);
        LinearLayout.LayoutParams vipTxtParams = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        vipTxtParams.setMargins(0, scaleHeight(3), 0, 0);
        setLayoutParams(vipTxt, vipTxtParams);
        vipTxt.setText(activity.getString(R.string.vip_sale));
        vipTxt.setTextColor(0xFFFFFFFF);
        vipTxt.setTextSize(12);
        vipTxt.getPaint().setFakeBoldText(true);

        // Country chooser
        this.countryChooser = findView(R.id.channel_chose);
        LinearLayout.LayoutParams countryParams = new LinearLayout.LayoutParams(scaleWidth(325), scaleHeight(70));
        countryParams.setMargins(0, scaleHeight(40), 0, 0);
        this.countryChooser.setLayoutParams(countryParams);
        this.countryChooser.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/home_country_bg.png"));

        ImageView homeMore = findView(R.id.home_more);
        // On a 1080x1920 screen this arrow is 1080*14/375 = 40 px wide and 1920*25/667 = 71 px
        // tall.
        RelativeLayout.LayoutParams homeMoreParams = new RelativeLayout.LayoutParams(screenWidth * 14 / 375, screenHeight * 25 / 667);
        homeMoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        homeMoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        homeMoreParams.setMargins(0, 0, scaleWidth(30), 0);
        homeMore.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/app_proxy_more.png"));
        homeMore.setLayoutParams(homeMoreParams);

        this.countryFlag = findView(R.id.svn_coutry_img);
        RelativeLayout.LayoutParams countryFlagParams = new RelativeLayout.LayoutParams(scaleWidth(37), scaleWidth(37));
        countryFlagParams.setMargins(scaleWidth(15), 0, screenWidth * 18 / 375, 0);
        countryFlagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        countryFlagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.countryFlag.setLayoutParams(countryFlagParams);

        this.countryName = findView(R.id.svn_coutry_info);
        this.countryName.setGravity(Gravity.CENTER_HORIZONTAL);
        // The label width is 140/375 of the screen width, 1080*140/375 = 403 px on a 1080-px-wide
        // screen.
        RelativeLayout.LayoutParams countryNameParams = new RelativeLayout.LayoutParams(screenWidth * 140 / 375, wrapHeight);
        countryNameParams.addRule(RelativeLayout.RIGHT_OF, R.id.svn_coutry_img);
        countryNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        countryNameParams.setMargins(scaleWidth(10), 0, 0, 0);
        this.countryName.setLayoutParams(countryNameParams);
        this.countryName.setSelected(true);
        this.countryName.setTextSize(15);
        this.countryName.setTextColor(0xFF000000);


        this.freeTimeButton = findView(R.id.get_free_time);
        LinearLayout.LayoutParams freeButtonParams = new LinearLayout.LayoutParams(scaleWidth(325), scaleHeight(70));
        freeButtonParams.setMargins(0, scaleHeight(25), 0, 0);
        this.freeTimeButton.setLayoutParams(freeButtonParams);
        this.freeTimeButton.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/home_drawable/home_free_time_bg.png"));

        //Server list
        this.serverGrid = findView(R.id.server_list);
        LinearLayout.LayoutParams serverParams = new LinearLayout.LayoutParams(scaleWidth(325), wrapSize);
        serverParams.gravity = Gravity.CENTER_HORIZONTAL;
        serverParams.setMargins(scaleWidth(20), scaleHeight(25), scaleWidth(20), 0);
        setLayoutParams(this.serverGrid, serverParams);
        // Two columns, one cell per category from getCategories, the same list the item click
        // indexes by position.
        this.serverGrid.setNumColumns(2);
        HomeServerAdapter adapter = new HomeServerAdapter(activity, ServerManager.getInstance().getCategories());
        this.serverGrid.setAdapter(adapter);
        this.serverGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
    public boolean isLeftMenuOpened() {
        return activity.getSharedPreferences("is_open_left_file", Context.MODE_PRIVATE).getBoolean("is_open_left_key", false);
    }
    /**
     * Unregisters the receiver when one was registered, then tears the connection down through
     * resetConnectUi.
     */
    public void cleanup() {
        if (null != dataReceiver) {
            activity.unregisterReceiver(dataReceiver);
        }
        resetConnectUi();
    }
}
