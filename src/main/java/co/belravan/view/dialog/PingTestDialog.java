/*
 * Shows a short message in a small centred panel and closes itself about two seconds later. show()
 * stores a self-reference, builds the views from the constructor's message and starts a
 * CountDownTimer. The timer's finish callback dismisses the dialog on the activity's UI thread, so
 * the context must be an Activity.
 */
package co.belravan.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.connect.DeviceUtils;

public class PingTestDialog extends Dialog {

    private TextView messageView = null;
    private CountDownTimer dismissTimer = null;
    /**
     * Set only in the constructor and shown as is by buildLayout.
     */
    private String message;
    private Context context;

    public PingTestDialog(Context c, String msg) {
        super(c, R.style.OtherThemeActivity);
        context = c;
        message = msg;
    }

    @Override
    public void show() {
        super.show();
        try {
            // Set on each show and cleared only when the automatic dismiss throws.
            self = this;
            buildLayout();
            startDismissTimer();
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    private void buildLayout() {
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(context);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        LinearLayout backgroundLayout = new LinearLayout(context);
        backgroundLayout.setGravity(Gravity.CENTER);
        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams backgroundLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        backgroundLayoutParam.gravity = Gravity.CENTER;
        backgroundLayout.setLayoutParams(backgroundLayoutParam);

        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setGravity(Gravity.CENTER);
        // The panel wraps its text horizontally and is a twelfth of the screen height tall, 160 px
        // at height 1920.
        LinearLayout.LayoutParams overMessageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height / 12);
        int leftMargin = 10 * width / 3750;
        int rightMargin = 10 * width / 375;
        overMessageViewParam.setMargins(leftMargin, 0, rightMargin, 0);
        overMessageViewParam.gravity = Gravity.CENTER;
        infoLayout.setLayoutParams(overMessageViewParam);

        infoLayout.setBackgroundResource(R.drawable.test_ping_bg);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(message);
        messageView.setTextSize(16);
        LinearLayout.LayoutParams messageViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageViewParam.gravity = Gravity.CENTER_HORIZONTAL;
        messageView.setLayoutParams(messageViewParam);

        infoLayout.addView(messageView);
        backgroundLayout.addView(infoLayout);
        setContentView(backgroundLayout);
    }

    private PingTestDialog self = null;

    private void startDismissTimer() {
        // A 2000 ms countdown with 1000 ms ticks that do nothing; only onFinish acts.
        dismissTimer = new CountDownTimer(2000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The field is cleared before dismiss(), so it ends up null even if
                            // dismiss() then throws.
                            if (dismissTimer != null) {
                                dismissTimer.cancel();
                                dismissTimer = null;
                            }

                            dismiss();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            if (self != null) {
                                self = null;
                            }
                        } catch (Error error) {
                            error.printStackTrace();
                            if (self != null) {
                                self = null;
                            }
                        }
                    }
                });
            }
        }.start();
    }
}
