/*
 * Shows a centred panel whose text cycles one, two and three dots after the testing string,
 * followed by a wait message, until the dialog is dismissed. show() builds the views and starts a
 * CountDownTimer. Each 500 ms tick bumps a shared counter and rewrites the text on the UI thread,
 * and dismiss() cancels the timer. The context must be an Activity, because each tick casts it to
 * post to its UI thread.
 */
package co.belravan.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.connect.DeviceUtils;

public class ConnectingDialog extends Dialog {

    private TextView messageView = null;
    private CountDownTimer dotsTimer = null;
    private String baseText = "";
    private Context context;



    public ConnectingDialog(Context context) {
        super(context, R.style.OtherThemeActivity);
        this.context = context;
        // Read once at construction and used as the prefix on every tick.
        baseText = context.getString(R.string.testing);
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
        // The panel is 4/5 of the width by a tenth of the height, 864 x 192 px on a 1080x1920
        // screen. No portrait swap is done, so in landscape it follows the landscape dimensions.
        LinearLayout.LayoutParams overMessageViewParam = new LinearLayout.LayoutParams(width * 4 / 5, height / 10);
        overMessageViewParam.gravity = Gravity.CENTER;
        infoLayout.setLayoutParams(overMessageViewParam);

        infoLayout.setBackgroundResource(R.drawable.test_dialog_bg);

        // No text is set here, so the view stays blank until the first timer tick.
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(16);
        LinearLayout.LayoutParams messageViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageViewParam.gravity = Gravity.CENTER_HORIZONTAL;
        messageView.setLayoutParams(messageViewParam);

        infoLayout.addView(messageView);
        backgroundLayout.addView(infoLayout);
        setContentView(backgroundLayout);
    }

    /**
     * Nothing resets this counter, so it keeps counting across ticks and across show() calls; only
     * its value mod 3 is used.
     */
    int tickCount = 0;

    private void startDotAnimation() {
        // Runs for 86,400,000 ms with a tick every 500 ms, so in practice the animation stops when
        // dismiss() cancels it.
        dotsTimer = new CountDownTimer(86400000L, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tickCount++;

                        // Count 1 shows two dots, 2 shows three and 3 shows one, then the cycle
                        // repeats. With prefix X the third tick reads "X. " followed by the wait
                        // message.
                        if (tickCount % 3 == 0) {
                            messageView.setText(baseText + ". " + context.getString(R.string.wait_a_moment));
                        } else if (tickCount % 3 == 1) {
                            messageView.setText(baseText + ".. " + context.getString(R.string.wait_a_moment));
                        } else if (tickCount % 3 == 2) {
                            messageView.setText(baseText + "... " + context.getString(R.string.wait_a_moment));
                        }
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Cancelling stops ticks from writing to a dismissed dialog. Nulling the field makes a
        // repeated dismiss skip this block.
        if (dotsTimer != null) {
            dotsTimer.cancel();
            dotsTimer = null;
        }
    }

    @Override
    public void show() {
        super.show();
        // Failures here, Errors included, are only printed, and the dialog stays shown without its
        // content or animation.
        try {
            buildLayout();
            startDotAnimation();
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
