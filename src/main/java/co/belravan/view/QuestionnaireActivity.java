/*
 * Shows a four-page questionnaire that the user moves through with the left and right buttons,
 * while option clicks inside the pages go to AskManager through onClick. onCreate runs initViews,
 * then initViewPager, then initListeners, and that order matters because each later step uses
 * views that initViews looks up. The right button moves forward only when
 * QuestionnaireManager.hasOptions reports an answer for the page, and on the last page it submits
 * instead. The page-change listener keeps the button label, the "n/4" indicator and the left
 * button's visibility in step with the current page. finishDelayed closes the screen 300 ms later
 * through the main-thread handler.
 */
package co.belravan.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import co.belravan.view.adapter.FragmentPageAdapter;
import co.belravan.view.custom.NoScrollViewPager;
import co.belravan.view.page.DoubleQuestionFragment;
import co.belravan.view.page.ListQuestionFragment;
import co.belravan.view.page.SubmitQuestionFragment;
import co.belravan.view.page.ToggleQuestionFragment;

import com.vpn.Booster.unlimited.fast.and.R;

import app.questionnaire.QuestionnaireManager;
import app.ask.AskManager;
import app.util.DrawableLoader;

public class QuestionnaireActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout topLayout = null;
    private TextView questionMsg = null;

    private AskManager clickHandler = null;

    private NoScrollViewPager viewPager;
    private TextView pageIndicator;
    private Button leftButton, rightButton;


    /**
     * Runs on the main looper so it can finish the activity. Only message 2, which finishDelayed
     * posts, has an effect; other codes are ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                QuestionnaireActivity.this.finish();
            }
        }
    };

    /**
     * Pages are added in a fixed order (list, toggle, double, submit), so indices 0 to 3 are the
     * numbers the right-button listener and the "n/4" indicator use.
     */
    private void initViewPager() {
        FragmentPageAdapter adapter = new FragmentPageAdapter<>(this);
        adapter.setPreloadAll(true);

        adapter.addFragment(new ListQuestionFragment());
        adapter.addFragment(new ToggleQuestionFragment());
        adapter.addFragment(new DoubleQuestionFragment());
        adapter.addFragment(new SubmitQuestionFragment());

        viewPager.setAdapter(adapter);
        // The page-change listener is only attached later, in initListeners, so the back button's
        // first state is set here; the current item is 0 at this point, so the button starts
        // hidden.
        updateLeftButton();
    }

    private void initViews() {
        setContentView(R.layout.activity_questionnaire);

        topLayout = (LinearLayout) findViewOf(R.id.question_list_top);
        // Sizes are written as 375 by 250 base units and passed through scaledWidth and
        // scaledHeight, so the header scales with the screen.
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(scaledWidth(375), scaledHeight(250));
        setLayoutParamsOf(topLayout, topLayoutParams);
        // The top padding is the status bar height plus 10, which keeps the header text below the
        // status bar.
        topLayout.setPadding(0, getStatusBarHeight() + 10, 0, scaledHeight(13));
        topLayout.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/questionnaire_drawable/questionnaire_top_bg.png"));

        TextView titleTV = (TextView) findViewOf(R.id.title_tv);
        titleTV.setTextSize(20f);
        titleTV.setTextColor(Color.WHITE);
        titleTV.setGravity(Gravity.CENTER);

        questionMsg = (TextView) findViewOf(R.id.question_msg);
        LinearLayout.LayoutParams questionMsgParams = new LinearLayout.LayoutParams(scaledWidth(148), matchParent);
        questionMsgParams.setMargins(0, scaledHeight(30), scaledWidth(20), 0);
        questionMsgParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        setLayoutParamsOf(questionMsg, questionMsgParams);
        questionMsg.setText(getString(R.string.questionnaire_msg));
        questionMsg.setTextSize(15f);
        questionMsg.setTextColor(Color.WHITE);

        viewPager = (NoScrollViewPager) findViewOf(R.id.viewPager);
        leftButton = (Button) findViewOf(R.id.left);
        pageIndicator = (TextView) findViewOf(R.id.page);
        rightButton = (Button) findViewOf(R.id.right);

        // Starts at the first page; onPageSelected rewrites this text on every page change.
        pageIndicator.setText("1/4");
    }

    private void initListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currItem = viewPager.getCurrentItem();
                // Going back stops at page 0, so repeated taps on the first page do nothing.
                if (currItem > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currItem = viewPager.getCurrentItem();

                // On pages 0 to 2, hasOptions is asked about the current index. If it is false,
                // the page does not change and a toast asks for an answer.
                if(currItem < 3) {
                    if(QuestionnaireManager.getInstance().hasOptions(viewPager.getCurrentItem()) == true) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        Toast.makeText(QuestionnaireActivity.this, "You must answer the question first", Toast.LENGTH_LONG).show();
                    }
                } else if(currItem == 3) { // submit
                    // On the last page (index 3), hasOptions is called with index 4 before
                    // submitAnswers runs. If it returns false, only the toast is shown and nothing
                    // is submitted.
                    if(QuestionnaireManager.getInstance().hasOptions(viewPager.getCurrentItem() + 1) == true) {
                        QuestionnaireManager.getInstance().submitAnswers(QuestionnaireActivity.this);
                    } else {
                        Toast.makeText(QuestionnaireActivity.this, "You must answer the question first", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the last page relabels the right button as submit. The indicator is
                // one-based, so position 2 shows "3/4".
                if(position == 3) {
                    rightButton.setText(QuestionnaireActivity.this.getString(R.string.submit));
                } else {
                    rightButton.setText(QuestionnaireActivity.this.getString(R.string.next));
                }
                pageIndicator.setText((position + 1) + "/" + 4);
                updateLeftButton();
            }
        });
    }

    private void updateLeftButton() {
        // INVISIBLE rather than GONE keeps the button's space, so the indicator and right button
        // do not shift when page 0 is left or reached.
        if(viewPager.getCurrentItem() == 0) {
            leftButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }

    }

    public void finishDelayed() {
        // The 300 ms delay goes through the handler above; a message still pending when the
        // activity has already closed just calls finish again.
        this.handler.sendEmptyMessageDelayed(2, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view is built, because onClick passes every option click to this manager
        // and would fail if it were still null.
        clickHandler = AskManager.getInstance();

        initViews();
        initViewPager();
        initListeners();
    }

    /**
     * Option clicks are handed to clickHandler, the AskManager assigned in onCreate. It has to
     * be set before any view uses this activity as its click listener.
     */
    @Override
    public void onClick(View view) {
        clickHandler.toggleOption(view.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // the back key does not close the questionnaire
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
