/*
 * Shows a dialog-style screen whose content depends on the "page_type" intent extra. Types 1 and 2
 * stack a watch button above a get-VIP button, with a video icon only on type 2. Types 3 and 4 put
 * the two buttons side by side and say that the video did not load. onCreate reads the type, then
 * runs initViews, updateTexts and initListeners in that order, and any failure closes the screen.
 * On type 2, the watch button shows the video ad if it is ready; otherwise it waits three seconds
 * behind a progress dialog and checks once more through message 7. If the ad is still not ready,
 * this screen closes and HomePage opens type 4 or type 3. onDestroy drops a pending message 7 and
 * tracks the "home" screen.
 */
package co.belravan.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import co.belravan.view.dialog.UploadProgressDialog;

import app.Logger;
import app.connect.FullScreenAdManager;
import app.billing.BillingManager;
import app.connect.ConnectTimer;
import app.connect.ConnectionTracker;
import app.connect.ScreenTracker;
import app.ask.HomePage;
import app.util.DrawableLoader;

public class VideoConfirmActivity extends BaseActivity {
    /**
     * Created only when the ad was not ready at the first tap; the message-7 handler dismisses it.
     */
    private UploadProgressDialog progressDialog;

    private ImageView closeButton = null;
    private RelativeLayout watchVideoButton = null;
    private RelativeLayout getVipButton = null;


    private TextView titleView = null;
    private TextView subtitleView = null;
    private TextView actionText = null;
    private TextView vipText = null;

    /**
     * Stays -1 until onCreate reads the extra. initViews, updateTexts and the watch-button
     * listener all branch on it, so it must be read before they run.
     */
    private int pageType = -1;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // sent after waiting for the video ad to load
            if (msg.what == 7) {
                try {
                    // The dialog is dismissed first so it does not stay over the ad or over the
                    // next screen. After this single re-check there is no further retry.
                    progressDialog.dismiss();
                    if(FullScreenAdManager.getInstance().isAdReady(VideoConfirmActivity.this)) {
                        FullScreenAdManager.getInstance().showVideoAd(VideoConfirmActivity.this);
                    } else {
                        // Compares the rewards already earned with the configured video count. For
                        // example, with getVideoTimes() = 3 and getRewardCount() = 1, type 4 opens
                        // and getNoLoadedTime() is added to the connect time; with a reward count
                        // of 3, only type 3 opens and no time is added.
                        if(ConnectTimer.getInstance().getRewardCount() < ConnectionTracker.getInstance().getInitConfig(VideoConfirmActivity.this).getVideoTimes()) {
                            VideoConfirmActivity.this.finish();
                            HomePage.getInstance().openVideoConfirm(4);
                            // The added time is the same value that the type-4 screen shows in its
                            // subtitle, divided by 60.
                            ConnectTimer.getInstance().addConnectTime(ConnectionTracker.getInstance().getInitConfig(VideoConfirmActivity.this).getNoLoadedTime());
                        } else {
                            VideoConfirmActivity.this.finish();
                            HomePage.getInstance().openVideoConfirm(3);
                        }
                    }
                } catch(Exception e) {
                    // Any failure in this branch still closes the screen, so the dialog path
                    // always ends with this activity closing or the ad being shown.
                    e.printStackTrace();
                    VideoConfirmActivity.this.finish();
                } catch(Error e) {
                    e.printStackTrace();
                    VideoConfirmActivity.this.finish();
                }

            }
        }
    };

    /**
     * The layout depends on pageType. The watch and get-VIP buttons, actionText and vipText are
     * only created for types 1 to 4, and initListeners and updateTexts use them.
     */
    public void initViews() {
        getWindow().setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/self_translate.png"));

        RelativeLayout parent = new RelativeLayout(this);


        RelativeLayout mainLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                scaledWidth(290), wrapHeight);
        mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(mainParams);

        LinearLayout topLayout = new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                scaledWidth(290), wrapHeight);
        topParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLayout.setBackgroundResource(R.drawable.charge_layout_bg);
        topLayout.setLayoutParams(topParams);


        LinearLayout.LayoutParams congratulationParams = new LinearLayout.LayoutParams(wrapWidth, wrapHeight);
        congratulationParams.gravity = Gravity.CENTER_HORIZONTAL;
        congratulationParams.setMargins(0, scaledHeight(33), 0, 0);
        titleView = new TextView(this);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(18);
        setLayoutParamsOf(titleView, congratulationParams);


        subtitleView = new TextView(this);
        LinearLayout.LayoutParams youGet30MinsParams = new LinearLayout.LayoutParams(wrapWidth, wrapHeight);
        youGet30MinsParams.gravity = Gravity.CENTER_HORIZONTAL;
        youGet30MinsParams.setMargins(0, scaledHeight(8), 0, 0);
        subtitleView.setTextColor(0xFF606060);
        // Type 1 uses a smaller subtitle (15) than every other type (18).
        if(pageType == 1) {
            subtitleView.setTextSize(15);
        } else {
            subtitleView.setTextSize(18);
        }

        setLayoutParamsOf(subtitleView, youGet30MinsParams);

        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(scaledWidth(196), scaledHeight(38));
        imageParams.setMargins(0, scaledHeight(20), 0, 0);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParamsOf(imageView, imageParams);

        topLayout.addView(titleView);
        topLayout.addView(subtitleView);
        topLayout.addView(imageView);

        // For types 1 and 2, the two 196 by 38 buttons are stacked, with a 15-unit gap above the
        // watch button and 20 above and 30 below the get-VIP button.
        if(pageType == 1 || pageType == 2) {
            watchVideoButton = new RelativeLayout(this);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(scaledWidth(196), scaledHeight(38));
            buttonParams.setMargins(0, scaledHeight(15), 0, 0);
            buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
            setLayoutParamsOf(watchVideoButton, buttonParams);
            watchVideoButton.setBackgroundResource(R.drawable.faq_answer_question);

            ImageView videoImageView = new ImageView(this);
            RelativeLayout.LayoutParams videoImageParams = new RelativeLayout.LayoutParams(scaledWidth(27), scaledWidth(27));
            videoImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            videoImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            videoImageParams.setMargins(scaledWidth(10), 0, 0, 0);
            setLayoutParamsOf(videoImageView, videoImageParams);
            videoImageView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/video_drawable/video_img.png"));

            actionText = new TextView(this);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(wrapWidth, wrapWidth);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // updateTexts leaves this label unchanged for types 1 and 2, so they keep add_30mins;
            // types 3 and 4 replace it with ok.
            actionText.setText(getString(R.string.add_30mins));
            actionText.setTextColor(0xFF4B607B);
            actionText.setTextSize(15);
            setLayoutParamsOf(actionText, textParams);



            getVipButton = new RelativeLayout(this);
            LinearLayout.LayoutParams getVipButtonParams = new LinearLayout.LayoutParams(scaledWidth(196), scaledHeight(38));
            getVipButtonParams.setMargins(0, scaledHeight(20), 0, scaledHeight(30));
            getVipButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
            setLayoutParamsOf(getVipButton, getVipButtonParams);
            getVipButton.setBackgroundResource(R.drawable.home_get_vip_bg);

            ImageView vipImage = new ImageView(this);
            RelativeLayout.LayoutParams vipParams = new RelativeLayout.LayoutParams(scaledWidth(27), scaledWidth(27));
            vipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            vipParams.addRule(RelativeLayout.CENTER_VERTICAL);
            vipParams.setMargins(scaledWidth(10), 0, 0, 0);
            setLayoutParamsOf(vipImage, vipParams);
            vipImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/home_vip.png"));

            vipText = new TextView(this);
            RelativeLayout.LayoutParams vipTextParams = new RelativeLayout.LayoutParams(wrapWidth, wrapWidth);
            vipTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            vipText.setText(getString(R.string.get_vip));
            vipText.setTextSize(15);
            vipText.setTextColor(Color.WHITE);
            setLayoutParamsOf(vipText, vipTextParams);

            watchVideoButton.addView(actionText);
            // Only type 2 gets the video icon, but the image view is built for both types; on type
            // 1 it is simply never attached.
            if(pageType == 2) {
                watchVideoButton.addView(videoImageView);
            }
            getVipButton.addView(vipText);
            getVipButton.addView(vipImage);

            topLayout.addView(watchVideoButton);
            topLayout.addView(getVipButton);
        } else if(pageType == 3 || pageType == 4) {
            // For types 3 and 4, both buttons have width MATCH_PARENT and weight 1, so they split
            // the row equally, separated by their 10-unit inner margins.
            LinearLayout doubleButtonLayout = new LinearLayout(this);
            doubleButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams dbLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dbLayoutParams.setMargins(0, scaledHeight(20), 0, scaledHeight(20));
            doubleButtonLayout.setLayoutParams(dbLayoutParams);

            watchVideoButton = new RelativeLayout(this);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaledHeight(38));
            buttonParams.weight = 1;
            buttonParams.setMargins(0, 0, scaledWidth(10), 0);
            buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
            setLayoutParamsOf(watchVideoButton, buttonParams);
            watchVideoButton.setBackgroundResource(R.drawable.faq_answer_question);

            actionText = new TextView(this);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(wrapWidth, wrapWidth);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            actionText.setText(getString(R.string.add_30mins));
            actionText.setTextColor(0xFF4B607B);
            actionText.setTextSize(15);
            setLayoutParamsOf(actionText, textParams);

            getVipButton = new RelativeLayout(this);
            LinearLayout.LayoutParams getVipButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaledHeight(38));
            getVipButtonParams.weight = 1;
            getVipButtonParams.setMargins(scaledWidth(10), 0, 0, 0);
            getVipButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
            setLayoutParamsOf(getVipButton, getVipButtonParams);
            getVipButton.setBackgroundResource(R.drawable.home_get_vip_bg);

            vipText = new TextView(this);
            RelativeLayout.LayoutParams vipTextParams = new RelativeLayout.LayoutParams(wrapWidth, wrapWidth);
            vipTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            vipText.setText(getString(R.string.get_vip));
            vipText.setTextSize(15);
            vipText.setTextColor(Color.WHITE);
            setLayoutParamsOf(vipText, vipTextParams);

            watchVideoButton.addView(actionText);
            getVipButton.addView(vipText);

            doubleButtonLayout.addView(watchVideoButton);
            doubleButtonLayout.addView(getVipButton);

            topLayout.addView(doubleButtonLayout);
        }

        closeButton = new ImageView(this);
        // The close icon is aligned to mainLayout's top-right corner. Because mainLayout has the
        // same width as the card, the icon overlaps the card's own corner.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(scaledWidth(35), scaledHeight(44));
        closeParams.setMargins(0, 0, scaledWidth(25), 0);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeParams);
        closeButton.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/review_drawable/review_close.png"));


        mainLayout.addView(topLayout);
        mainLayout.addView(closeButton);

        parent.addView(mainLayout);

        setContentView(parent);
    }

    /**
     * Must run after initViews because it writes into the views built there. Types 3 and 4 also
     * overwrite the button labels, which exist only because those branches created them.
     */
    public void updateTexts() {
        if(pageType == 1) {
            titleView.setText(getString(R.string.congratulation));
            subtitleView.setText(getString(R.string.you_get_30mins));
        } else if(pageType == 2){
            titleView.setText(getString(R.string.watch_a_video));
            subtitleView.setText(getString(R.string.mins_free_time));
        } else if(pageType == 3) {
            titleView.setText(getString(R.string.video_not_loaded));
            subtitleView.setText(getString(R.string.wait_a_moment));
            actionText.setText(getString(R.string.ok));
            vipText.setText(getString(R.string.free_vip));
        } else if(pageType == 4) {
            titleView.setText(getString(R.string.video_not_loaded));
            // Integer division by 60. For example, a getNoLoadedTime() of 1800 gives 30 and a
            // value of 90 gives 1, which fills the get_minutes format string.
            int visitedServerTime = ConnectionTracker.getInstance().initConfig.getNoLoadedTime() / 60;
            subtitleView.setText(String.format(getString(R.string.get_minutes), visitedServerTime));
            actionText.setText(getString(R.string.ok));
            vipText.setText(getString(R.string.free_vip));
        }
    }

    public void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoConfirmActivity.this.finish();
            }
        });


        getVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the purchase flow with the product id and flag as written; this screen
                // stays open while it runs.
                BillingManager.getInstance().pay(VideoConfirmActivity.this, "sub003", false);
            }
        });

        watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For every type other than 2, the watch button (labelled ok on types 3 and 4)
                // only closes the screen.
                if(pageType == 2) { // watch video
                    if(FullScreenAdManager.getInstance().isAdReady(VideoConfirmActivity.this)) {
                        FullScreenAdManager.getInstance().showVideoAd(VideoConfirmActivity.this);
                    } else {
                        // The dialog cannot be cancelled by a touch or the back key, so the user
                        // waits the full 3000 ms until message 7 arrives.
                        progressDialog = new UploadProgressDialog(VideoConfirmActivity.this, R.style.progressDialog);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        VideoConfirmActivity.this.handler.sendEmptyMessageDelayed(7, 3000);
                    }
                } else {
                    VideoConfirmActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Defaults to 0 if the extra is missing, and type 0 matches none of the layout
            // branches.
            pageType = getIntent().getIntExtra("page_type", 0);
            if(pageType == 1 || pageType == 2) {
                // Only types 1 and 2 report the "video" screen, but onDestroy reports "home" for
                // every type.
                ScreenTracker.getInstance().trackScreen(this, "video");
            }
            initViews();
            updateTexts();
            initListeners();
        } catch (Exception e) {
            Logger.error(e);
            VideoConfirmActivity.this.finish();
        } catch (Error e) {
            e.printStackTrace();
            VideoConfirmActivity.this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending message 7 so the handler cannot dismiss the dialog, show an ad or open
        // another confirm screen after this activity is gone.
        handler.removeMessages(7);
        ScreenTracker.getInstance().trackScreen(this, "home");
    }
}
