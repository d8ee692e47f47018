/*
 * Runs the loading screen. attach clears both gate flags, shows an animated loading line and, 400
 * ms later, starts the app's services. initServices marks the page ready to go on. A second later,
 * through initHandler, initChannelData requests channel data, server lists and ads, then starts a
 * thread that waits for an ad. The home activity opens only when proceedReady and adLoaded are
 * both true; whichever is set last triggers navigateToHomeIfReady, which also stops the animation
 * timer and finishes this activity.
 */
package app.ask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.belravan.view.DownloadActivity;
import co.belravan.view.MainHomeActivity;

import com.bravilin.shadowsocksr.SpddeyVpnApplication;
import com.vpn.Booster.unlimited.fast.and.R;

import app.AppConfig;
import app.Logger;
import app.connect.FullScreenAdManager;
import app.analytics.EventLogger;
import app.billing.BillingManager;
import app.connect.ConnectTimer;
import app.connect.ConnectionTracker;
import app.connect.NetworkBootstrap;
import app.connect.ServerManager;
import app.connect.SpeedTracker;

import service.api.ChannelManager;
import service.callback.ChannelCallback;
import service.model.ChannelInfo;

public class SplashPage extends AskBaseActivity {

    static private SplashPage instance = null;

    /**
     * 单例
     */
    private SplashPage() {
    }

    /**
     * Created on the first call and reused, so attach must reset the state of each run.
     */
    static public SplashPage getInstance() {
        if (instance == null) {
            instance = new SplashPage();
        }
        return instance;
    }

    //加载界面显示的文字信息，初始化时使用
    private TextView loadingText = null;
    /**
     * Counts animation ticks. attach does not reset it, so a later run continues the dot cycle
     * where the last one stopped.
     */
    private int dotCount = 0;

    /**
     * Both flags are set from different threads (the ad thread and the main thread) and are reset
     * at each attach, so a second run of this singleton waits again.
     */
    private boolean proceedReady = false;
    private boolean adLoaded = false;
    private CountDownTimer timer;

    // 1：请求服务器列表，2：初始化渠道数据
    private Handler initHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == 1) {
                ServerManager.getInstance().requestServerList(activity);
            } else if (what == 2) {
                initChannelData();
            }
        }
    };

    private void navigateToHomeIfReady() {
        // Uses timer from startLoadingAnimation, which attach starts before either flag can be
        // set.
        if (proceedReady && adLoaded) {
            Logger.log("AdCanShow" + FullScreenAdManager.getInstance().isAdReady(activity));
            Intent mainIntent = new Intent(activity, MainHomeActivity.class);
            activity.startActivity(mainIntent);
            timer.cancel();
            activity.finish();
        }
    }

    // 最多等待广告约 4.5 秒，出错时重新开始等待
    private void waitForAd() {
        Thread adThread = new Thread() {
            @Override
            public void run() {
                for (; ; ) {
                    try {
                        // Trace: at i = 0 the check runs at once, and each failed check for i = 0
                        // to 8 sleeps 500 ms. At i = 9 the wait ends whether or not an ad is
                        // ready, so the longest wait is 9 × 500 = 4500 ms. The outer loop repeats
                        // only when an exception breaks out of this inner loop.
                        for (int i = 0; i < 10; i++) {
                            if (i == 9 || FullScreenAdManager.getInstance().isAdReady(activity)) {
                                adLoaded = true;
                                navigateToHomeIfReady();
                                return;
                            } else {
                                sleep(500);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        adThread.start();
    }


    //用于展示加载动画的计时器
    public void startLoadingAnimation() {
        // 86400000 ms is one day, so the timer keeps ticking every 500 ms until
        // navigateToHomeIfReady cancels it.
        timer = new CountDownTimer(86400000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dotCount = dotCount + 1;
                        // The ticks cycle the dots: dotCount 1 shows two dots, 2 shows three and 3
                        // shows one, then the cycle repeats.
                        if (dotCount % 3 == 0) {
                            loadingText.setText(activity.getString(R.string.loading) + ".");
                        } else if (dotCount % 3 == 1) {
                            loadingText.setText(activity.getString(R.string.loading) + "..");
                        } else if (dotCount % 3 == 2) {
                            loadingText.setText(activity.getString(R.string.loading) + "...");
                        }
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        };

        timer.start();

        // initServices runs on the main thread 400 ms after the animation starts.
        initHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initServices();

            }
        }, 400);

    }



    public void handleTimeResult(int _t) {
        // 如果返回的数据不大于 0，标记可以进入主页
        if (_t <= 0) {
            markProceedReady();
        } else {
            // 如果返回的数据大于 0，跳转到等待界面
            Intent switchIntent = new Intent(activity, DownloadActivity.class);

            switchIntent.putExtra("show_time", _t + "");
            activity.startActivity(switchIntent);

        }
    }

    @Override
    public void attach(Activity _activity) {
        super.attach(_activity);
        // Cleared before anything starts, so only this run's ad thread and initServices decide
        // when to leave.
        proceedReady = false;
        adLoaded = false;
        buildLayout();
        startLoadingAnimation();
    }

    // 记录用户第一次点击
    public void recordFirstClick() {
        SharedPreferences sp = SpddeyVpnApplication.instance.getSharedPreferences("first_click", Context.MODE_PRIVATE);

        // -1 is the default when nothing is stored. The first call sets AppConfig.firstClick to
        // true and stores 1; later calls set it to false.
        int firstClick = sp.getInt("isFirstClick", -1);
        if (firstClick == -1) {
            AppConfig.firstClick = true;//第一次点击

            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("isFirstClick", 1);
            edit.commit();

        } else {
            AppConfig.firstClick = false;// 非第一次点击
        }
    }

    // 记录是否为新用户
    public void recordNewUser() {
        SharedPreferences sp = SpddeyVpnApplication.instance.getSharedPreferences("new_user", Context.MODE_PRIVATE);

        int firstClick = sp.getInt("newuser", -1);
        // Unlike recordFirstClick, later calls leave AppConfig.firstConnect untouched.
        if (firstClick == -1) {
            AppConfig.firstConnect = true;

            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("newuser", 1);
            edit.commit();
        }
    }

    //标记可以进入主页
    public void markProceedReady() {
        proceedReady = true;
        navigateToHomeIfReady();
    }

    //延时执行的初始化
    public void initServices() {
        EventLogger.getInstance().initAnalytics(activity);

        SpddeyVpnApplication.instance.prepare();

        NetworkBootstrap.init(activity);

        ServerManager.getInstance().loadServers(activity,true);
        ConnectionTracker.getInstance().init(activity);
        ConnectTimer.getInstance().initPreferences(activity);

        BillingManager.getInstance().init(activity);

        // Passing 0 marks the page ready at once.
        handleTimeResult(0);

        // Channel setup waits a further 1000 ms and arrives as message 2 in initHandler.
        initHandler.sendEmptyMessageDelayed(2, 1000);
        EventLogger.getInstance().logEvent(activity,"loading", true);
    }

    //初始化渠道数据，由 Handler 延时触发
    public void initChannelData() {

        try {
            ChannelManager.getInstance().requestChannel(activity, new ChannelCallback() {
                @Override
                public void onSuccess(int i, ChannelInfo parameter) {
                    AppConfig.channelInfo = parameter;

                    // Only a VIP channel changes state: channelState becomes 1, the user type is
                    // set and the info is marked applied; otherwise the info is only stored.
                    if (parameter.isVip()) {
                        AppConfig.channelState = 1;
                        ConnectionTracker.getInstance().setUserType(100);

                        if (AppConfig.channelInfo != null) {
                            AppConfig.channelInfo.setApplied(true);
                        }
                    }
                }

                @Override
                public void onError(int i, String msg) {
                    Logger.log( "errorCode:" + i + " message=" + msg);
                }
            });

            BillingManager.getInstance().openSubscriptions(activity);

            ServerManager.getInstance().requestServerList(activity);

            // Removes every entry in that preferences file.
            activity.getSharedPreferences("choose_channerl_data", Context.MODE_PRIVATE).edit().clear().commit();

            FullScreenAdManager.getInstance().loadAds(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Sits outside the try, so the stats upload and the ad wait still run if a call above
        // throws, and the move to home is not blocked.
        SpeedTracker.getInstance().uploadSavedStats(activity);

        waitForAd();
    }

    // 搭建用于显示加载状态的主页面
    public void buildLayout() {
        RelativeLayout statusLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams status_layout_params = new RelativeLayout.LayoutParams(matchSize, matchHeight);
        statusLayout.setLayoutParams(status_layout_params);

        statusLayout.setBackgroundColor(0x00000000);

        //提示信息
        loadingText = new TextView(activity);

        loadingText.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingText.setTextColor(0xFFFFFFFF);
        loadingText.setTextSize(20);

        RelativeLayout.LayoutParams loading_text_params = new RelativeLayout.LayoutParams(matchSize, wrapHeight);
        loading_text_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        loading_text_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        loading_text_params.setMargins(0, 0, 0, scaleHeight(10));
        loadingText.setLayoutParams(loading_text_params);


        statusLayout.addView(loadingText);
        // The content view is set last, after the text has been placed at the bottom.
        activity.setContentView(statusLayout);
    }

}
