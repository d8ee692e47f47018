/*
 * Subscription offer screen. onCreate inflates the layout, publishes itself in the static
 * instance, sizes and styles the views, starts an image carousel, wires the pay and close buttons
 * and logs a page-start event; any exception or error during this closes the screen. A background
 * thread drives the carousel, waking every 3 seconds and posting a page step to the UI thread
 * while the volatile running flag is set. onDestroy clears that flag and the static instance and
 * logs the page end. Pay starts a purchase through BillingManager for the id "sub002".
 */
package co.belravan.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vpn.Booster.unlimited.fast.and.R;

import app.analytics.EventLogger;
import app.billing.BillingManager;
import app.util.DrawableLoader;
import co.belravan.view.adapter.ImagePagerAdapter;

import java.util.ArrayList;

/**
 * @function: 订阅界面，展示支付界面
 */
public class PushOfferActivity extends BaseActivity {

    /**
     * Set in onCreate before setup and cleared in onDestroy; the click handlers pass it to
     * EventLogger.
     */
    public static PushOfferActivity instance;
    private ViewPager pager;
    private Button closeButton;
    private LinearLayout payLayout = null;
    /**
     * volatile, so the carousel thread sees the UI thread's writes without further locking.
     */
    volatile boolean running = false;
    /**
     * Pages of the carousel; its size decides when a step wraps back to the first page.
     */
    private ArrayList<ImageView> images;

    private void setupViews() {
		LinearLayout layoutTop = findViewOf(R.id.layout_top);
		RelativeLayout.LayoutParams layoutTopParams = new RelativeLayout.LayoutParams(matchParent, wrapHeight);
		// Top offset is 42 of 667 height units, e.g. 1920*42/667 = 120 px.
		layoutTopParams.setMargins(0, screenHeight * 42 / 667, 0, 0);
		layoutTopParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParamsOf(layoutTop, layoutTopParams);

		pager = findViewOf(R.id.loopviewpager);
		// Width is the full screen (375 of 375 units) and height keeps a 716:668 ratio to it, e.g.
		// 1080 px wide gives 1080 by 1157 px.
		LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(scaledWidth(375),
                scaledWidth(375) * 716 / 668);
        pagerParams.setMargins(0, scaledHeight(10), 0, 0);
        setLayoutParamsOf(pager, pagerParams);

        TextView priceTrialTextView = findViewOf(R.id.price_trial);
        priceTrialTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams(wrapWidth, wrapHeight);
        textViewLayout.setMargins(0, screenHeight * 40 / 667, 0, 0);
        setLayoutParamsOf(priceTrialTextView, textViewLayout);
        priceTrialTextView.setTextSize(18);
        priceTrialTextView.setTextColor(0xff37587a);

		this.payLayout = findViewOf(R.id.pay_layout);
		payLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams payLayoutParams = new LinearLayout.LayoutParams(
                screenWidth * 303 / 375, screenHeight * 52 / 667);
		payLayoutParams.gravity = Gravity.CENTER;
		payLayoutParams.setMargins(0, screenHeight * 20 / 667, 0, 0);
        setLayoutParamsOf(payLayout, payLayoutParams);
		payLayout.setBackgroundResource(R.drawable.push_off_button_bg);

        TextView payButtonView = findViewOf(R.id.pay_button_text);
		payButtonView.setTextSize(20);
		payButtonView.getPaint().setFakeBoldText(true);
		payButtonView.setTextColor(0xffffffff);

        this.closeButton = this.findViewOf(R.id.close_push);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				scaledWidth(19), scaledWidth(19));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, scaledHeight(36), scaledWidth(20), 0);
		this.closeButton.setLayoutParams(layoutParams);
		this.closeButton.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/push_drawable/close.png"));

        ScrollView scrollView = findViewOf(R.id.store_scroll);
        // Pinned to the bottom with a height of 30 of 667 units, e.g. 86 px on a 1920 px tall
        // screen.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(matchParent, scaledHeight(30));
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParamsOf(scrollView, layout);
        scrollView.setBackgroundColor(Color.WHITE);

        TextView subscriptionDetails = findViewOf(R.id.sub_desc);
        subscriptionDetails.setTextColor(Color.GRAY);
        subscriptionDetails.setTextSize(12);
        String subdetails = "Your subscription will auto-renew and you will be charged the amount specified above each week, month or year (as applicable) until you cancel your subscription before the end of the then-current subscription period.\n";
        subscriptionDetails.setText(subdetails);
    }

    private void setupCarousel() {
        String[] drawaleArrays = new String[]{
                "assets/res/push_drawable/logo_1.png",
                "assets/res/push_drawable/logo_2.png",
                "assets/res/push_drawable/logo_3.png"
        };
        this.images = new ArrayList<>();
        // One new ImageView per path, in array order, so page index i shows drawaleArrays[i].
        for (int i = 0; i < drawaleArrays.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, drawaleArrays[i]));
            this.images.add(iv);
        }
        this.pager.setAdapter(new ImagePagerAdapter(this.images));

        // 每3秒自动切换到下一张图片，最后一张之后回到第一张
        // The flag is set before the thread starts, so onDestroy clearing it always ends the loop.
        this.running = true;
        new Thread() {
            public void run() {
                // The flag is read only at the top of each pass, so clearing it ends the thread
                // after the sleep in progress and the step posted after it.
                while (PushOfferActivity.this.running) {
                    try {
                        Thread.sleep(3000);
                        // The pager may only be changed on the UI thread, so each step is posted
                        // there rather than made here.
                        PushOfferActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With 3 images the last index is 2: page 2 wraps to 0, while
                                // pages 0 and 1 advance to 1 and 2.
                                if (PushOfferActivity.this.pager.getCurrentItem() == PushOfferActivity.this.images.size() - 1) {
                                    PushOfferActivity.this.pager.setCurrentItem(0);
                                } else {
                                    PushOfferActivity.this.pager.setCurrentItem(PushOfferActivity.this.pager.getCurrentItem() + 1);
                                }
                            }
                        });
                    } catch (java.lang.Exception e) {
                        e.printStackTrace();
                    } catch (java.lang.Error e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void setupClickListeners() {
		this.payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.getInstance().logEvent(instance, "sub_page_click_pay_btn", true);
                BillingManager.getInstance().pay(PushOfferActivity.this, "sub002", false);
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.getInstance().logEvent(instance, "sub_page_click_close", true);
                // Finishing leads to onDestroy, which stops the carousel thread.
                PushOfferActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must come before setupViews, whose view lookups need the inflated layout.
            setContentView(R.layout.activity_push);
			instance = this;
			setupViews();
            // Needs pager, which setupViews assigns, so the call order here matters.
            setupCarousel();
            setupClickListeners();
            EventLogger.getInstance().logPageStart(instance, "enter_sub_page", true);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            this.finish();
        }
        catch (java.lang.Error e) {
            e.printStackTrace();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
		super.onDestroy();
		// Once cleared, the carousel thread stops after its current sleep.
		this.running = false;
		this.instance = null;
        // Passes this because instance was cleared just above.
        EventLogger.getInstance().logPageEnd(this, "enter_sub_page", true);
    }

}
