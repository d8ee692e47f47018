/*
 * Shows a centered countdown card over a see-through window: a ring image spins behind a large
 * seconds count, with a message above it and an OK button below it. Callers attach an activity and
 * then call start(seconds). start stores the count, builds the views, starts a one-second
 * CountDownTimer that rewrites the count text, and wires the button. The layout must exist before
 * the timer and the click binding run, because both touch views that buildLayout creates. One
 * shared instance is reused, so its count, timer and views carry over from one start to the next.
 */
package app.ask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AnimHelper;

import com.vpn.Booster.unlimited.fast.and.R;

public class NetworkWaitPage extends AskBaseActivity {

    public Context context = null;

    static private NetworkWaitPage instance = null;

    /**
     * 单例
     */
    private NetworkWaitPage() {
    }

    /**
     * Created on the first call and handed back on every later call; with the constructor private,
     * this is the only way to get an instance.
     */
    static public NetworkWaitPage getInstance() {
        if (instance == null) {
            instance = new NetworkWaitPage();
        }
        return instance;
    }

    /**
     * Id set on the count's wrapper; the message and button layout rules refer to that wrapper by
     * this value.
     */
    private int countdownViewId = 10001;
    /**
     * Set by start, then overwritten on each tick with the seconds left, so it holds the last
     * value shown.
     */
    private int countdownSeconds = 0;
    private TextView countdownText = null;
    public CountDownTimer timer;
    private Button actionButton = null;

    // 等待页面的布局显示
    private void buildLayout() {

        // 设置透明背景
        activity.getWindow().setBackgroundDrawable(loadDrawable("assets/res/common_drawable/self_translate.png"));

        LinearLayout vpnTitleLayout = new LinearLayout(activity);
        vpnTitleLayout.setGravity(Gravity.CENTER);

        // The bare LinearLayout becomes the content view at once; the rest of the tree is added to
        // it at the end of this method.
        activity.setContentView(vpnTitleLayout);

        //外层布局
        RelativeLayout statusLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams status_layout_params = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        status_layout_params.gravity = Gravity.CENTER;
        setLayoutParams(statusLayout, status_layout_params);

        //中心布局
        RelativeLayout statusCenterLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams status_center_layout_params = new RelativeLayout.LayoutParams(scaleWidth(280), scaleHeight(330));
        status_center_layout_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        statusCenterLayout.setBackground(loadDrawable("assets/res/download_drawable/download_bg.png"));
        setLayoutParams(statusCenterLayout, status_center_layout_params);

        //动画背景
        RelativeLayout bigCircleLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams bigCircleLayout_params = new RelativeLayout.LayoutParams(scaleWidth(150), scaleWidth(150));
        bigCircleLayout.setBackground(loadDrawable("assets/res/download_drawable/download_time_bg.png"));
        bigCircleLayout_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        setLayoutParams(bigCircleLayout, bigCircleLayout_params);
        // Turns the ring a full circle every 2000 ms. It uses the same 150-scaled size as the
        // count wrapper stacked on it, so the number stays at the ring's center.
        AnimHelper.getInstance().playRotate(bigCircleLayout, 0, 360, 2000, scaleWidth(150), scaleWidth(150), true);

        //中心布局
        RelativeLayout centerLayout = new RelativeLayout(activity);
        // The id goes on this wrapper, not on the text inside it, because the message and button
        // rules anchor to the wrapper.
        centerLayout.setId(countdownViewId);
        RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(scaleWidth(150), scaleWidth(150));
        centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        setLayoutParams(centerLayout, centerLayoutParams);

        countdownText = new TextView(activity);
        RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(wrapHeight, wrapHeight);
        text_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        setLayoutParams(countdownText, text_params);
        // Shows the starting value, e.g. start(5) shows "5" before the first tick.
        countdownText.setText(countdownSeconds + "");
        countdownText.setTextSize(60);
        countdownText.setTextColor(0xFF888888);

        //需要等待的文本描述信息
        TextView messageText = new TextView(activity);
        messageText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(wrapHeight, wrapHeight);
        // ABOVE and BELOW resolve only against a sibling in the same RelativeLayout, which is why
        // centerLayout, the message and the button are all added to statusCenterLayout.
        messageParams.addRule(RelativeLayout.ABOVE, countdownViewId);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        messageParams.setMargins(scaleWidth(10), scaleHeight(15), scaleWidth(10), scaleHeight(15));
        setLayoutParams(messageText, messageParams);
        messageText.setText("Please wait a moment, we are choosing the best network for you!");
        messageText.setTextSize(16);
        messageText.setTextColor(0xFF3C3C3C);

        //按钮
        actionButton = new Button(activity);
        RelativeLayout.LayoutParams button_params = new RelativeLayout.LayoutParams(scaleWidth(220), wrapHeight);
        button_params.setMargins(0, scaleHeight(20), 0, scaleHeight(20));
        button_params.addRule(RelativeLayout.BELOW, countdownViewId);
        button_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        setLayoutParams(actionButton, button_params);
        actionButton.setBackgroundResource(R.drawable.video_confirm_video_bg);
        actionButton.setText("OK");
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(20);

        //添加
        statusCenterLayout.addView(bigCircleLayout);
        centerLayout.addView(countdownText);
        statusCenterLayout.addView(centerLayout);
        statusCenterLayout.addView(messageText);
        statusCenterLayout.addView(actionButton);


        statusLayout.addView(statusCenterLayout);
        vpnTitleLayout.addView(statusLayout);

    }

    // 绑定按钮状态的改变的方法
    private void bindButtonClick() {
        // The change goes one way: a click greys the button, relabels it and blocks further
        // clicks, and nothing in this class turns it back.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionButton.setBackgroundResource(R.drawable.download_button_unable);

                actionButton.setText("Waiting");

                actionButton.setClickable(false);
            }
        });
    }

    @Override
    public void attach(Activity _activity) {
        // Only hands the activity to the base class; no views exist until start is called.
        super.attach(_activity);
    }

    /**
     * 开始等待页面
     *
     * @param seconds 数据为秒
     */
    public void start(int seconds) {
        // Stored first because buildLayout shows this value and startCountdown sizes the timer
        // from it; for example, start(5) shows "5" and runs for 5 seconds.
        countdownSeconds = seconds;
        buildLayout();
        startCountdown();
        // Must follow buildLayout, because actionButton is null until the layout is built.
        bindButtonClick();
    }

    // 开始倒计时的方法
    public void startCountdown() {
        // Total length is countdownSeconds * 1000 ms with a tick each second; e.g. 5 gives a 5000
        // ms timer. A value of 0 or less gives a timer that finishes at once. A countdown still
        // running from an earlier start is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(countdownSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Posts the update to the activity's UI thread, where the text view may be
                // changed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The seconds left, rounded up: the first tick, at once, shows the full
                        // count, and a late or skipped tick doesn't shift the rest.
                        countdownSeconds = (int) ((millisUntilFinished + 999) / 1000);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countdownText.setText(countdownSeconds + "");
                            }
                        });
                    }
                });
            }

            @Override
            public void onFinish() {
                // A tick always comes with time left, and rounding up turns any time left into at
                // least 1, so only this finish callback ever shows 0.
                countdownText.setText("0");
            }
        };

        // Starting fires the first onTick straight away, so the count is rewritten at once.
        timer.start();
    }


}
