/*
 * Builds a server picker on a host Activity and lets the user choose a free server, a premium
 * server or smart connect. attach lays out the views, loads both server lists into two ListViews,
 * shows the free tab and wires the click handlers. Choosing a row marks it in ServerSelection,
 * stores its host in HomePage.pendingServerId, reports the click through UserManager and finishes
 * the Activity; for non-VIP users, premium rows open the store instead. The refresh icon drives
 * uiHandler: message 1 starts pinging, and message 2 follows eight seconds later to dismiss the
 * dialog and reload the lists. One shared instance is reused across attaches.
 */
package app.ask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.belravan.view.MainStoreActivity;
import co.belravan.view.adapter.ServerAdapter;
import co.belravan.view.dialog.ConfirmDialog;
import co.belravan.view.dialog.ConnectingDialog;

import com.vpn.Booster.unlimited.fast.and.R;

import app.AppConfig;
import app.connect.FullScreenAdManager;
import com.bravilin.shadowsocksr.control.ServiceController;
import app.analytics.EventLogger;
import app.callback.DialogCallback;
import app.keys.EventKeys;
import app.connect.DeviceUtils;
import app.connect.ScreenTracker;
import app.connect.ConnectionTracker;
import app.connect.ServerManager;
import app.connect.ServerSelection;
import app.manager.UserManager;
import app.model.Server;
import app.util.DrawableLoader;
import app.util.LocaleUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class FreeVipServerListPage extends AskBaseActivity {
    private RelativeLayout freeTabLayout = null;
    private TextView freeTextView;
    private RelativeLayout vipTabLayout = null;
    private TextView vipTextView;
    private ConnectingDialog connectingDialog = null;
    private RelativeLayout fastServersLayout = null;
    private ImageView fastServerImage = null;

    private RelativeLayout backListLayout;
    private ImageView startPingView;
    private ListView freeList;
    private ListView vipList;

    /**
     * Filled by refreshLists from ServerSelection. The click handlers index these lists by row
     * position, so they must stay in step with what the adapters display.
     */
    private ArrayList<Server> vipServers;
    private ArrayList<Server> freeServers;

    /**
     * Static, so the adapters built by the last initial refresh can be reached without this
     * instance; each refreshLists(true) replaces both.
     */
    public static ServerAdapter freeAdapter;
    public static ServerAdapter vipAdapter;

    /**
     * Set when a row is chosen; onBackClicked clears pendingServerId only while this is still
     * false. attach resets it because the instance outlives each screen.
     */
    boolean listClicked = false;

    private static FreeVipServerListPage instance;

    private FreeVipServerListPage() {
        // Private constructor to prevent instantiation
    }

    /**
     * Lazily creates the shared instance on first use and returns that same object afterwards, so
     * field values from an earlier screen remain until attach overwrites them.
     */
    public static FreeVipServerListPage getInstance() {
        if (instance == null) {
            instance = new FreeVipServerListPage();
        }
        return instance;
    }

    @Override
    public void attach(Activity activity) {
        // Binds the host Activity first; every view lookup, event log and finish call below goes
        // through this.activity.
        super.attach(activity);
        listClicked = false;

        // Any Exception or Error during layout or loading finishes the Activity, so a half-built
        // screen is never left showing.
        try {
            AppConfig.needsRefresh = false;
            ScreenTracker.getInstance().trackScreen(this.activity, "server");
            setupLayouts();
            startLoad();
        } catch (Exception e) {e.printStackTrace();this.activity.finish();} catch (Error e){e.printStackTrace();this.activity.finish();}
    }

    /**
     * Leaving without choosing a row clears pendingServerId, so HomePage has no new host to switch
     * to. needsRefresh is set in either case, and the home screen is tracked.
     */
    public void onBackClicked() {
        if (!listClicked) {
            HomePage.getInstance().pendingServerId = "";
        }
        AppConfig.needsRefresh = true;
        EventLogger.getInstance().logEvent(activity, "server_list_click_back", false);
        ScreenTracker.getInstance().trackScreen(activity, "home");
    }

    // 1: start pinging the servers, 2: pinging finished, reload the lists
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the dialog dismissal and the adapter rebuild in refreshLists
        // happen on the UI thread. Message 1 always queues message 2 after 8000 ms, so pinging
        // gets a fixed window instead of waiting for completion.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    ServerManager.getInstance().pingServers(activity, true);
                    uiHandler.sendEmptyMessageDelayed(2, 8000);
                    break;
                case 2:
                    // Dismisses the dialog that the refresh click created just before it queued
                    // message 1.
                    connectingDialog.dismiss();
                    AppConfig.pinging = false;
                    refreshLists(true);
                    break;
            }
        }
    };

    /**
     * Lists and adapters are built first. The free tab is shown by default, a full-screen ad is
     * queued 100 ms later, and the listeners are attached last; they read freeServers and
     * vipServers only when clicked.
     */
    private void startLoad() {
        refreshLists(true);

        switchTab(false);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FullScreenAdManager.getInstance().showFullAd(activity, 4);
            }
        }, 100);

        setListeners();
    }

    private void setListeners() {
        // The back arrow finishes the host Activity directly.
        backListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        freeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                try {
                    // Records the choice for onBackClicked, clears lastServerId and stores the
                    // chosen host; for example, tapping row 2 stores freeServers.get(2).getHost()
                    // as pendingServerId.
                    listClicked = true;
                    HomePage.getInstance().lastServerId = "";
                    HomePage.getInstance().pendingServerId = freeServers
                            .get(pos).getHost();

                    // Selection is exclusive across tabs: this row is marked and every premium row
                    // is cleared.
                    ServerSelection.getInstance().selectServer(freeServers,
                            pos);
                    ServerSelection.getInstance().deselectAll(vipServers);

                    // The report payload carries the country name, the host and the row's VIP
                    // flag.
                    JSONObject obj = new JSONObject();
                    obj.put("country_name", freeServers
                            .get(pos).getCountryName());
                    obj.put("ip", freeServers.get(pos)
                            .getHost());
                    obj.put("click_vip_state", freeServers
                            .get(pos).getIsVip());

                    UserManager.getInstance()
                            .report(EventKeys.getInstance().getServerClickKey(),
                                    obj,
                                    activity);

                    activity.finish();
                } catch (Exception e) {e.printStackTrace();activity.finish();} catch (Error e){e.printStackTrace();activity.finish();}
            }
        });

        vipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                // The click is reported before the user-type check, so taps that are redirected to
                // the store are counted too.
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("country_name", vipServers.get(pos)
                            .getCountryName());
                    obj.put("ip", vipServers.get(pos).getHost());
                    obj.put("click_vip_state", vipServers
                            .get(pos).getIsVip());

                    UserManager.getInstance()
                            .report(EventKeys.getInstance().getServerClickKey(),
                                    obj,
                                    activity);

                    // Only a user whose type is ConnectionTracker.VIP can select a premium row.
                    // The steps mirror the free path with the two lists swapped, so free rows are
                    // cleared.
                    if (ConnectionTracker.getInstance()
                            .getUserType() == ConnectionTracker.VIP) {
                        // allowed to use VIP servers
                        HomePage.getInstance().lastServerId = "";
                        HomePage.getInstance().pendingServerId = vipServers
                                .get(pos).getHost();
                        listClicked = true;

                        ServerSelection.getInstance().selectServer(vipServers,
                                pos);
                        ServerSelection.getInstance().deselectAll(freeServers);

                        activity.finish();
                    } else {
                        // not allowed: open the store
                        EventLogger.getInstance().logEvent(activity, "list_page_click_vip_to_store", true);
                        // Other users get the store screen; page_from names this screen as the
                        // source. This page stays open behind it.
                        Intent intent = new Intent(activity,
                                MainStoreActivity.class);
                        intent.putExtra("page_from", "server_list");
                        startPage(intent);
                    }
                } catch (Exception e) {
                    // Unlike the free list, a failure here is only printed and the page stays
                    // open.
                    e.printStackTrace();
                }
            }
        });

        startPingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network available, the refresh tap does nothing.
                if (!DeviceUtils.isNetworkAvailable(activity)) {
                    return;
                }

                // While ServiceController reports a connection, pinging needs confirmation first.
                // Confirming destroys the service, marks HomePage as not connecting and cancels
                // its poll timer when one exists, then starts the same ping sequence as the
                // unconnected branch.
                if (ServiceController.isConnected()) {
                    ConfirmDialog d = new ConfirmDialog(
                            activity, 1, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            AppConfig.needsRefresh = true;
                            ServiceController.destroy();
                            HomePage.getInstance()
                                    .markNotConnecting();

                            if (HomePage.getInstance().pollTimer != null) {
                                HomePage.getInstance().pollTimer
                                        .cancel();
                            }

                            connectingDialog = new ConnectingDialog(
                                    activity);
                            connectingDialog.show();
                            // Message 1 fires after 1500 ms and message 2 8000 ms after that, so
                            // the dialog stays up for about 9.5 s.
                            uiHandler.sendEmptyMessageDelayed(1, 1500);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    d.show();
                } else {
                    // Not connected: the ping sequence starts at once, with no confirmation.
                    AppConfig.needsRefresh = true;
                    connectingDialog = new ConnectingDialog(
                            activity);
                    connectingDialog.show();
                    uiHandler.sendEmptyMessageDelayed(1, 1500);
                }
            }
        });

        fastServersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smart connect clears both server ids and flags a pending server change on
                // HomePage, so no specific host is chosen; ServerSelection then marks automatic
                // selection before the page closes.
                HomePage.getInstance().serverChangePending = true;
                HomePage.getInstance().pendingServerId = "";
                HomePage.getInstance().lastServerId = "";

                ServerSelection.getInstance().selectSmartConnect();

                activity.finish();
            }
        });

        // 点击两个tab的 监听
        freeTabLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switchTab(false);
            }

        });

        vipTabLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switchTab(true);
            }

        });
    }

    /**
     * Reloads both lists from ServerSelection and replaces the local references. When isInit is
     * true it also rebuilds both adapters; every call shown here passes true.
     */
    private void refreshLists(Boolean isInit) {
        ServerSelection.getInstance()
                .loadServers(activity);
        freeServers = ServerSelection.getInstance()
                .getFreeServers();
        vipServers = ServerSelection.getInstance().getPremiumServers();

        // Only for the zh-CN locale are both lists reordered with sortVipFirst; other languages
        // keep the order ServerSelection returns.
        if ("zh-CN".equals(LocaleUtil.getLanguage(activity))) {
            freeServers = ServerSelection.getInstance()
                    .sortVipFirst(freeServers);
            vipServers = ServerSelection.getInstance().sortVipFirst(vipServers);
        }

        if (isInit) {
            AppConfig.needsRefresh = false;

            // runOnUiThread runs the block at once when already on the main thread and posts it
            // otherwise, so setAdapter always runs on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        freeAdapter = new ServerAdapter(activity,
                                freeServers);
                        freeList.setAdapter(freeAdapter);

                        vipAdapter = new ServerAdapter(activity,
                                vipServers);
                        vipList.setAdapter(vipAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.finish();
                    } catch (Error e) {
                        e.printStackTrace();
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Inflates the screen layout, which every later findView depends on, so setupLayouts calls
     * this first. It then sizes the header: status-bar padding plus 10, the back button on the
     * left, the refresh icon on the right and a centered title.
     */
    private void setupTopBar() {
        setContentLayout(R.layout.activity_main_server);

        LinearLayout.LayoutParams list2Layout = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        LinearLayout globalTopLayout = findView(R.id.server_list_top);
        globalTopLayout.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/server_drawable/server_list_top_bg.png"));
        setLayoutParams(globalTopLayout, list2Layout);

        RelativeLayout list1Layout = findView(R.id.list_layout2);
        list1Layout.setPadding(0, getStatusBarHeight() + 10, 0, 0);

        RelativeLayout list3Layout = findView(R.id.list_layout);
        RelativeLayout.LayoutParams list3LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        list3Layout.setLayoutParams(list3LayoutParams);

        backListLayout = findView(R.id.back_listview_layout);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
                widthPercent(8), heightPercent(8));
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Sizes scale from a 375-unit design width; on a 1080 px screen the left margin is
        // 1080*17/375 = 48 px after integer division.
        backLayoutParams.setMargins(screenWidth * 17 / 375, 0, 0, 0);
        backListLayout.setLayoutParams(backLayoutParams);

        ImageView backListView = findView(R.id.back_listview);
        RelativeLayout.LayoutParams backListParams = new RelativeLayout.LayoutParams(scaleWidth(22), scaleHeight(36));
        backListParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backListView.setLayoutParams(backListParams);
        backListView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/common_drawable/common_back.png"));

        startPingView = findView(R.id.start_ping);
        // Both sides use scaleWidth(19), so the refresh icon stays square whatever the screen's
        // aspect ratio.
        RelativeLayout.LayoutParams startPingParams = new RelativeLayout.LayoutParams(scaleWidth(19), scaleWidth(19));
        startPingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        startPingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        startPingParams.setMargins(0, 0, widthPercent(5), 0);
        startPingView.setLayoutParams(startPingParams);
        startPingView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/server_drawable/refresh_ping.png"));

        TextView title = findView(R.id.title);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPercent(60), heightPercent(6));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(layoutParams);
        title.setTextSize(20);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
    }

    /**
     * Sizes the tab bar, both tabs, both lists and the smart-connect row, and caches the views
     * that setListeners and switchTab use later.
     */
    private void setupLayouts() {
        setupTopBar();

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(scaleWidth(332), scaleHeight(48));
        LinearLayout titleLayout = findView(R.id.server_title);
        titleParam.setMargins(0, 0, 0, scaleHeight(10));
        titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(titleLayout, titleParam);

        //free tablayout
        freeTabLayout = findView(R.id.rl_left);
        LinearLayout.LayoutParams freeLayoutParams = new LinearLayout.LayoutParams(scaleWidth(89), scaleHeight(31));
        freeLayoutParams.setMargins(scaleWidth(5), 0, 0, 0);
        freeTabLayout.setLayoutParams(freeLayoutParams);

        freeTextView = findView(R.id.server_list_free_text);
        freeTextView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams freeTabParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 5/375 of the screen width, e.g. 1080*5/375 = 14 px.
        freeTabParams.setMargins(screenWidth * 5 / 375, 0, 0, 0);
        freeTextView.setLayoutParams(freeTabParams);


        //vip tablayout
        vipTabLayout = findView(R.id.rl_right);
        LinearLayout.LayoutParams vipLayoutParams = new LinearLayout.LayoutParams(scaleWidth(89), scaleHeight(31));
        vipLayoutParams.setMargins(scaleWidth(80), 0, scaleWidth(5), 0);
        vipTabLayout.setLayoutParams(vipLayoutParams);

        vipTextView = findView(R.id.server_list_vip_text);
        vipTextView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams vipTabParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        vipTabParams.setMargins(screenWidth * 5 / 375, 0, 0, 0);
        vipTextView.setLayoutParams(vipTabParams);

        freeList = findView(R.id.free_list);
        // Both lists are 330/375 of the screen width, e.g. 950 px on a 1080 px screen, and
        // centered.
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(
                screenWidth * 330 / 375,
                wrapSize);
        shareParams.setMargins(0, scaleHeight(10), 0, 0);
        shareParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(freeList, shareParams);

        vipList = findView(R.id.vip_list);
        LinearLayout.LayoutParams vipParams = new LinearLayout.LayoutParams(
                screenWidth * 330 / 375,
                wrapSize);
        vipParams.setMargins(0, scaleHeight(10), 0, 0);
        vipParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(vipList, vipParams);

        LinearLayout vipLayout = findView(R.id.list_layout_bg);
        LinearLayout.LayoutParams listBgParams = new LinearLayout.LayoutParams(
                screenWidth * 351 / 375,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        listBgParams.setMargins(0, 0, 0, screenWidth * 14 / 375);
        vipLayout.setBackgroundResource(R.drawable.main_server_list_bg);

        fastServersLayout = findView(R.id.fast_servers);
        fastServersLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Height comes from the width (50/375), so the row keeps its shape; 1080 px wide gives a
        // 144 px high row.
        LinearLayout.LayoutParams fastParams = new LinearLayout.LayoutParams(
                screenWidth * 330 / 375,
                screenWidth * 50 / 375);
        fastParams.gravity = Gravity.CENTER_HORIZONTAL;
        fastParams.setMargins(0, scaleHeight(12), 0, 0);
        fastServersLayout.setLayoutParams(fastParams);

        TextView fastTV = findView(R.id.fast_server_text);
        fastTV.setTextSize(16);
        fastTV.setTextColor(0xffffa200);

        ImageView smartImgView = findView(R.id.iv_fast);
        smartImgView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/country_drawable/default_country@2x.png"));

        fastServerImage = findView(R.id.fast_server_img);

        // The mark shows AppConfig.smartSelected as it was when the page was built; tapping smart
        // connect finishes the page rather than updating it.
        if (AppConfig.smartSelected) {
            fastServerImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/server_drawable/server_clicked.png"));
        } else {
            fastServerImage.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/server_drawable/server_not_clicked.png"));
        }

        TextView fastServerLine = findView(R.id.fast_server_line);

        //设置server_line的高度，以dp为单位
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
        // The divider spans the list width with the 1 dp height above, e.g. 3 px on a display of
        // density 3.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                screenWidth * 330 / 375,
                height);
        lineParams.gravity = Gravity.CENTER_HORIZONTAL;

        setLayoutParams(fastServerLine, lineParams);
    }

    // 切换tab
    private void switchTab(boolean isVip) {
        // Only one list is visible at a time: the chosen tab gets the item background and the
        // highlight text color, and the other loses its background and turns white. Each call also
        // logs an event and a screen, including the initial free tab from startLoad.
        if (isVip) {
            // VIP servers
            EventLogger.getInstance().logEvent(activity, "enter_vip_server_list_page", false);
            ScreenTracker.getInstance().trackScreen(activity, "vip");

            vipTabLayout.setBackgroundResource(R.drawable.server_item_bg);
            freeTabLayout.setBackground(null);
            freeTextView.setTextColor(Color.WHITE);
            vipTextView.setTextColor(0xff2a74fb);
            vipList.setVisibility(View.VISIBLE);
            freeList.setVisibility(View.GONE);
        } else {
            // Free servers
            EventLogger.getInstance().logEvent(activity, "enter_free_server_list_page", false);
            ScreenTracker.getInstance().trackScreen(activity, "free");

            freeTabLayout.setBackgroundResource(R.drawable.server_item_bg);
            vipTabLayout.setBackground(null);
            vipTextView.setTextColor(Color.WHITE);
            freeTextView.setTextColor(0xff2a74fb);
            vipList.setVisibility(View.GONE);
            freeList.setVisibility(View.VISIBLE);
        }
    }

}
