/*
 * Question form screen driven by the AskManager presenter. onCreate gets the presenter and
 * attaches this activity, then builds and sizes the title bar, lets the presenter fill
 * contentLayout with the questions, and finally wires the send button to submit. The public
 * main-thread handler takes two message codes: 1 scrolls the question list to its bottom and 2
 * closes the screen, and finishDelayed sends code 2. Clicks on any view that uses this activity as
 * its listener toggle an option by view id, and the presenter's selections are cleared when the
 * screen is destroyed.
 */
package co.belravan.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.ask.AskManager;
import app.util.DrawableLoader;

public class AskActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout contentLayout = null;
    private ScrollView questionScroll = null;
    private RelativeLayout backListLayout;
    private ImageView sendButton;
    private AskManager presenter = null;

    /**
     * Bound to the main Looper, so both cases touch views on the UI thread whichever thread sends
     * the message; codes other than 1 and 2 are ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    questionScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case 2:
                    AskActivity.this.finish();
                    break;
            }
        }


    };

    private void loadContent() {
        // Needs contentLayout, which initViews assigns, so it must run after initViews.
        presenter.buildQuestions(contentLayout);
    }

    private void initViews() {
        setContentView(R.layout.activity_ask);
        RelativeLayout titlelayout = findViewById(R.id.list_layout2);
        // Top padding clears the status bar plus 10 px, and the bottom padding is 13 of 667 height
        // units, e.g. a 1920 px tall screen gives 1920*13/667 = 37 px.
        titlelayout.setPadding(0, getStatusBarHeight() + 10, 0, scaledHeight(13));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout layout = findViewById(R.id.list_layout);
        layout.setLayoutParams(layoutParams);

        backListLayout = findViewById(R.id.back_listview_layout);

        // The back control box is 8% of the width by 8% of the height, and it is hidden with
        // INVISIBLE so it still takes up its space in the bar.
        layoutParams = new RelativeLayout.LayoutParams(
                percentOfWidth(8), percentOfHeight(8));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(17 * screenWidth / 375, percentOfHeight(1), 0, 0);
        backListLayout.setLayoutParams(layoutParams);
        backListLayout.setVisibility(View.INVISIBLE);

        ImageView image = findViewById(R.id.back_listview);
        // Both sides scale by width (16 by 27 of 375 units), which keeps the icon's ratio; a 1080
        // px wide screen gives 46 by 77 px.
        layoutParams = new RelativeLayout.LayoutParams(
                16 * screenWidth / 375, 27 * screenWidth / 375);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(layoutParams);
        image.setImageDrawable(DrawableLoader.getInstance().loadDrawable(AskActivity.this, "assets/res/common_drawable/common_back.png"));

        sendButton = findViewById(R.id.start_send);
        layoutParams = new RelativeLayout.LayoutParams(
                scaledWidth(45), scaledWidth(33));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, 14 * screenWidth / 375, 0);
        sendButton.setLayoutParams(layoutParams);
        sendButton.setImageDrawable(DrawableLoader.getInstance().loadDrawable(AskActivity.this, "assets/res/ask_drawable/send.png"));

        TextView textView = findViewById(R.id.title);
        layoutParams = new RelativeLayout.LayoutParams(
                percentOfWidth(60), percentOfHeight(6));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(20);
        textView.setTextColor(0xff1b3a59);
        textView.setGravity(Gravity.CENTER);

        questionScroll = (ScrollView) findViewOf(R.id.question_scorll);
        contentLayout = (LinearLayout) findViewOf(R.id.ask_content_layout);
    }

    private void setListeners() {
        // sendButton is assigned in initViews, so this must follow it.
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });
    }

    public void finishDelayed() {
        // Queues code 2, so the screen closes 300 ms later on the main thread rather than at once.
        handler.sendEmptyMessageDelayed(2, 300);
    }


    @Override
    public void onClick(View v) {
        // The clicked view's id is what the presenter uses to pick the option to toggle.
        presenter.toggleOption(v.getId());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = AskManager.getInstance();
        // attach comes before initViews and loadContent, so the presenter already holds this
        // activity when it builds the questions.
        this.presenter.attach(this);
        initViews();
        loadContent();
        setListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.clearSelections();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
