/*
 * Builds a subscription store on a host Activity with week, month and year plan cards and a pay
 * button. attach inflates and sizes the views, sets up the header, preselects plan 3 and wires the
 * click handlers. selectPlan stores the choice in selectedPlan and swaps the card and icon
 * backgrounds and the trial text. The pay button maps selectedPlan to a product id and passes it
 * to BillingManager.pay.
 */
package app.ask;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.analytics.EventLogger;
import app.billing.BillingManager;
import app.util.DrawableLoader;

public class StorePage extends AskBaseActivity {
    private RelativeLayout backLayout;
    private ImageView weekIcon = null;
    private ImageView monthIcon = null;
    private ImageView yearIcon = null;
    private LinearLayout weekCard = null;
    private LinearLayout monthCard = null;
    private LinearLayout yearCard = null;
    private LinearLayout payButton = null;
    private TextView priceTrialText = null;
    /**
     * -1 until attach calls selectPlan(3); values 1, 2 and 3 stand for the week, month and year
     * cards.
     */
    private int selectedPlan = -1;

    private static StorePage instance;

    private StorePage() {
        // Private constructor to prevent instantiation
    }

    /**
     * Returns one shared instance; attach resets selectedPlan to 3 each time, so an earlier
     * visit's choice does not carry over.
     */
    public static StorePage getInstance() {
        if (instance == null) {
            instance = new StorePage();
        }
        return instance;
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);

        // setupViews must run first: it calls setContentLayout, which setupTopBar's findView calls
        // need, and it caches the cards, icons and priceTrialText that selectPlan changes.
        setupViews();
        setupTopBar();
        selectPlan(3);
        setListeners();
    }

    private void setupTopBar() {
        RelativeLayout list1Layout = findView(R.id.list_layout2);
        // The header is padded by the status-bar height alone, so it starts just below the status
        // bar.
        list1Layout.setPadding(0, getStatusBarHeight(), 0, 0);

        RelativeLayout list3Layout = findView(R.id.list_layout);
        RelativeLayout.LayoutParams list3LayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        list3Layout.setLayoutParams(list3LayoutParams);

        backLayout = findView(R.id.back_listview_layout);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
                widthPercent(6), heightPercent(6));
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayoutParams.setMargins(screenWidth * 17 / 375, 0, 0, 0);
        backLayout.setLayoutParams(backLayoutParams);

        ImageView backListView = findView(R.id.back_listview);
        RelativeLayout.LayoutParams backListParams = new RelativeLayout.LayoutParams(scaleWidth(22), scaleHeight(36));
        backListParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backListView.setLayoutParams(backListParams);
        backListView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/common_drawable/common_back.png"));

        TextView title = findView(R.id.title);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wrapHeight, wrapHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(layoutParams);
        title.setTextSize(24);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
    }

    private void setupViews() {
        setContentLayout(R.layout.activity_main_store);
        ImageView storeTitleView = findView(R.id.store_title);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(scaleWidth(375), scaleHeight(279));
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayoutParams.setMargins(scaleWidth(0), scaleHeight(0), 0, 0);
        setLayoutParams(storeTitleView, titleLayoutParams);
        storeTitleView.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_desc.png"));

        LinearLayout payLayout = findView(R.id.store_pay_layout);
        payLayout.setGravity(Gravity.CENTER);
        // The second setMargins call replaces the side margins, so only the top margin of
        // scaleHeight(30) takes effect.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(matchSize, wrapHeight);
        layoutParams.setMargins(scaleWidth(15), 0, scaleWidth(15), 0);
        layoutParams.addRule(RelativeLayout.BELOW,R.id.store_title);
        layoutParams.setMargins(0,scaleHeight(30),0,0);
        setLayoutParams(payLayout, layoutParams);

        payButton = findView(R.id.pay_layout);
        payButton.setGravity(Gravity.CENTER);
        // The button is 303/375 of the width and 52/667 of the height; a 1080x1920 screen gives
        // 872x149 px.
        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(screenWidth * 303 / 375, screenHeight * 52 / 667);
        buttonParam.setMargins(0, screenHeight * 40 / 667, 0, 0);
        buttonParam.addRule(RelativeLayout.BELOW,R.id.store_pay_layout);
        buttonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        payButton.setLayoutParams(buttonParam);
        payButton.setBackgroundResource(R.drawable.push_off_button_bg);

        TextView payButtonTextV = findView(R.id.pay_button_text);
        payButtonTextV.setTextSize(20);
        payButtonTextV.getPaint().setFakeBoldText(true);
        payButtonTextV.setTextColor(0xffffffff);

        priceTrialText = findView(R.id.price_trial);
        priceTrialText.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams priceTrialParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceTrialParam.setMargins(0,screenHeight * 40 / 667,0,0);
        priceTrialParam.addRule(RelativeLayout.BELOW, R.id.pay_layout);
        priceTrialParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        priceTrialText.setLayoutParams(priceTrialParam);
        priceTrialText.setTextSize(14);
        priceTrialText.setTextColor(0xff4a5369);

        TextView subTextView = findView(R.id.sub_desc);
        RelativeLayout.LayoutParams subTextParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        subTextParam.setMargins(scaleWidth(10), scaleWidth(10), scaleWidth(10), 0);
        subTextParam.addRule(RelativeLayout.BELOW, R.id.price_trial);
        subTextView.setLayoutParams(subTextParam);
        subTextView.setTextColor(Color.GRAY);
        subTextView.setTextSize(12);
        // Fixed English text that lists all three plans; it does not change with selectedPlan.
        String sub_desc = "Types of auto-renewable subscriptions: $1.99/week with 3-day free trial, $4.99/month with 7-day free trial, $19.99/year with 7-day free trial. Subscription payments will be charged to your Google account at confirmation of purchase. Subscription automatically begins after the period of free trial unless auto-renew is turned off at least 24 hours before the end of the period of free trial. Account will becharged for renewal within 24-hours prior to the end of the current period,and identify the cost of the renewal. Subscription may be managed and auto-renewal may be turned off by going to Google Play - Subscriptions. Please note: If you cancel a subscription purchased on Google Play, you will not receive a refund for the current billing period, but will continue to receive the subscription content for the remainder of the current billing period, regardless of the cancellation date.The cancellation goes into effect after the current billing period has passed.You may contact the developer to get refund if you need.\n\n";
        subTextView.setText(sub_desc);

        weekCard = findView(R.id.week_layout);
        // One LayoutParams object is shared by all three cards, so they always have the same size.
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(scaleWidth(120), scaleHeight(155));
        setLayoutParams(weekCard,shareParams);
        monthCard = findView(R.id.month_layout);
        setLayoutParams(monthCard, shareParams);
        yearCard = findView(R.id.year_layout);
        setLayoutParams(yearCard, shareParams);

        LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(scaleWidth(22), scaleWidth(22));
        selectParams.setMargins(0, scaleHeight(43), 0, 0);
        selectParams.gravity = Gravity.CENTER;
        weekIcon = findView(R.id.store_week);
        setLayoutParams(weekIcon, selectParams);
        monthIcon = findView(R.id.store_month);
        setLayoutParams(monthIcon, selectParams);
        yearIcon = findView(R.id.store_year);
        setLayoutParams(yearIcon, selectParams);
    }

    /**
     * Each card is handled separately: the matching plan gets the selected backgrounds and sets
     * the trial text, and every other card gets unselected backgrounds. A value outside 1 to 3
     * unselects all three and leaves the trial text as it was.
     */
    private void selectPlan(int plan) {
        selectedPlan = plan;

        if (plan == 1) {
            weekCard.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_selected_bg.png"));
            weekIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_selected.png"));
            priceTrialText.setText("3-day free trial then $1.99/week");
        } else {
            weekCard.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_not_selected_bg.png"));
            weekIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_not_selected.png"));
        }

        if (plan == 2) {
            monthCard.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_selected_bg.png"));
            monthIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_selected.png"));
            priceTrialText.setText("3-day free trial then $4.99/month");
        } else {
            monthCard.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_not_selected_bg.png"));
            monthIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_not_selected.png"));
        }

        if (plan == 3) {
            yearCard.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_selected_bg.png"));
            yearIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_selected.png"));
            priceTrialText.setText("7-day free trial then $19.99/year");
        } else {
            yearCard.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_not_selected_bg.png"));
            yearIcon.setBackground(DrawableLoader.getInstance().loadDrawable(activity, "assets/res/store_drawable/store_not_selected.png"));
        }
    }

    private void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the close before finishing the host Activity.
                EventLogger.getInstance().logEvent(activity, "store_page_click_close_button", false);
                activity.finish();
            }
        });

        weekCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPlan(1);
            }
        });

        monthCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPlan(2);
            }
        });

        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPlan(3);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each known plan logs its event and picks its product id. If selectedPlan is not
                // 1, 2 or 3, nothing is logged and the empty sku still goes to pay.
                String sku = "";
                if (selectedPlan == 1) {
                    EventLogger.getInstance().logEvent(activity, "store_page_select_week_subscribe", false);
                    sku = "sub001";
                } else if (selectedPlan == 2) {
                    EventLogger.getInstance().logEvent(activity, "store_page_select_month_subscribe", false);
                    sku = "sub002";
                } else if (selectedPlan == 3) {
                    EventLogger.getInstance().logEvent(activity, "store_page_select_year_subscribe", false);
                    sku = "sub003";
                }

                BillingManager.getInstance().pay(activity, sku, false);
            }
        });
    }
}
