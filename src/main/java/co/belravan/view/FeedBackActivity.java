/*
 * Feedback form screen. onCreate sets a window background, inflates the layout, looks up the email
 * and suggestion fields and the three buttons, and then attaches the listeners. Submit sends the
 * email and suggestion text through FeedbackManager only when the suggestion is non-empty, and
 * closes either way; cancel and the close icon just close. Any exception or error during setup is
 * logged and the screen finishes.
 */
package co.belravan.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.Logger;
import app.connect.FeedbackManager;
import app.util.DrawableLoader;

/**
 * @function: 在线反馈意见功能
 */
public class FeedBackActivity extends BaseActivity {

    private ImageView closeButton = null;
    private EditText emailInput;
	private EditText suggestionsInput;
	private Button submitButton;
	private Button cancelButton;


	public void setListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailInput.getText().toString();
                String suggestions = suggestionsInput.getText().toString();

                // TextUtils.isEmpty treats both null and a zero-length string as empty, while the
                // email is not checked and is passed as typed.
                if (!TextUtils.isEmpty(suggestions)) {
                    FeedbackManager.getInstance().submitFeedback(FeedBackActivity.this, email, suggestions);
                }
                // Runs whether or not feedback was sent, so an empty suggestion closes the screen
                // without sending anything.
                finish();
            }
        });

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			    finish();
			}
		});

		this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
            getWindow().setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/self_translate.png"));
            setContentView(R.layout.activity_feedback);

            closeButton = (ImageView) this.findViewOf(R.id.ivClose);

            emailInput = (EditText) findViewOf(R.id.user_email);
            suggestionsInput = (EditText) findViewOf(R.id.suggestions);
            submitButton = (Button) findViewOf(R.id.submit);
            cancelButton = (Button) findViewOf(R.id.cancel_button);

            closeButton.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/review_drawable/review_close.png"));
            // Comes last because every handler uses the fields assigned above.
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

}
