/*
 * Rating screen. onCreate first records the show time through GradeManager, then builds the layout
 * and reads a "host" extra. The rating bar's callback keeps the latest score in rating. Submit
 * refuses to go on while that score is 0; otherwise it sends the score, the purpose and suggestion
 * text, and the host to GradeManager and closes. Back is consumed with a notice, so it never
 * closes this screen.
 */
package co.belravan.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravilin.shadowsocksr.notify.Notifier;
import com.vpn.Booster.unlimited.fast.and.R;

import app.Logger;
import app.connect.GradeManager;
import app.util.DrawableLoader;

import per.wsj.library.AndRatingBar;

/**
 * @function: 评分ui
 */
public class GradeUI extends BaseActivity {

    private AndRatingBar ratingBar;
    private EditText purposeInput;
	private EditText suggestionsInput;
	private Button submitButton;
	/**
	 * Starts at 0 and changes only through the rating bar callback, so an untouched bar keeps
	 * submit blocked.
	 */
	private float rating = 0;
	private String host = "";

	public void setListeners() {
		ratingBar.setOnRatingChangeListener(new AndRatingBar.a() {
            @Override
            public void a(AndRatingBar baseRatingBar, float rating) {
                GradeUI.this.rating = rating;
                Logger.log("分数为:" + GradeUI.this.rating);
            }
        });

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also blocks when the bar has been moved back to 0.
				if(GradeUI.this.rating == 0){
					Notifier.instance.show("Please mark first");
					return;
				}
				
				GradeManager.getInstance().submitGrade(GradeUI.this, GradeUI.this.rating, purposeInput.getText().toString(), suggestionsInput.getText().toString(), GradeUI.this.host);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
            // Saved before any view work, so the show time is stored even when later setup throws
            // and the screen finishes.
            GradeManager.getInstance().saveLastShowTime(this);

            getWindow().setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/self_translate.png"));

            setContentView(R.layout.activity_grade);

            ratingBar = (AndRatingBar) findViewOf(R.id.ratingBar);
            purposeInput = (EditText) findViewOf(R.id.connection_purpose);
            suggestionsInput = (EditText) findViewOf(R.id.suggestions);
            submitButton = (Button) findViewOf(R.id.submit);
            // getStringExtra returns null when the extra is absent, which replaces the "" default,
            // and submitGrade then receives that null.
            host = getIntent().getStringExtra("host");

            setListeners();
        } catch (Exception e) {
            Logger.error(e);
            finish();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Notifier.instance.show("Please submit your comments first");
			// Returning true consumes the key, so the activity stays open.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
