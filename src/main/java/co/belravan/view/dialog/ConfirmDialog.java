/*
 * Builds a modal confirm dialog entirely in code. An integer mode chooses the layout variant,
 * panel size, text sizes, texts, button backgrounds and which views are hidden. Nothing is built
 * in the constructor. show() displays the dialog, builds the view tree, applies the mode's texts
 * and wires the buttons, and each step uses views the step before it created. A button click
 * dismisses the dialog and then calls onConfirm or onCancel on the supplied DialogCallback, with
 * the two buttons swapping roles in the modes whose left button reads cancel.
 */
package co.belravan.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.callback.DialogCallback;
import app.connect.ConnectionTracker;
import app.connect.DeviceUtils;
import app.util.DrawableLoader;

public class ConfirmDialog extends Dialog {

    /**
     * The button views stay null until buildLayout runs inside show(), so applyModeText and
     * bindClickListeners only work after it.
     */
    private TextView leftButton = null;
    private TextView rightButton = null;
    /**
     * Chooses the layout branch, panel height, text sizes and margins in buildLayout, and the
     * texts and backgrounds in applyModeText. Values without a case there keep the placeholder
     * texts set during the build.
     */
    private int mode = 0;
    /**
     * applyModeText hides the secondary line in modes 1, 9, 10, 12, 14 and 15, so the panel shows
     * a single message there.
     */
    private TextView messageView = null;
    private TextView subMessageView = null;
    /**
     * Called by both buttons after the dialog is dismissed. The close icon dismisses without
     * calling it.
     */
    private DialogCallback listener = null;

    private Context context;


    /**
     * Only stores its arguments. A fresh set of views is created on every show().
     */
    public ConfirmDialog(Context context, int _mode, DialogCallback _listener) {
        super(context, R.style.OtherThemeActivity);
        this.context = context;
        mode = _mode;
        listener = _listener;
    }

    private void buildLayout() {

        // Replaces the theme's window background with a drawable loaded from the assets path
        // through DrawableLoader.
        getWindow().setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/common_drawable/self_translate.png"));
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(context);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // always size against portrait dimensions
        if (width > height) {
            // A 1920x1080 landscape reading becomes width 1080 and height 1920, so every size
            // below comes out the same whichever way the device is held.
            int tmp = width;
            width = height;
            height = tmp;
        }

        // Mode 5 has its own layout: a taller panel, with two wide buttons stacked under the
        // messages and no row container.
        if (mode == 5) {
            // The full-window vertical container centres its content. The RelativeLayout inside it
            // lets the close icon sit over the panel's top area.
            LinearLayout outerLayout = new LinearLayout(context);
            outerLayout.setGravity(Gravity.CENTER);
            outerLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams outerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            outerLayoutParams.gravity = Gravity.CENTER;
            outerLayout.setLayoutParams(outerLayoutParams);

            RelativeLayout layoutAll = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutAllParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutAll.setLayoutParams(layoutAllParam);

            ImageView cancelView = new ImageView(context);
            cancelView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/icon_closegray.png"));
            // At width 1080 the close icon is 1080/19 = 56 px square. It sits 1080*34/40 = 918 px
            // from the left and 1080*3/100 = 32 px from the top of its parent.
            RelativeLayout.LayoutParams cancelViewParam = new RelativeLayout.LayoutParams(width / 19, width / 19);
            cancelViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            cancelViewParam.setMargins(width * 34 / 40, width * 3 / 100, 0, 0);
            cancelView.setLayoutParams(cancelViewParam);
            // Closing by the icon notifies nobody; only the two buttons reach the listener.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            //背景
            LinearLayout backgroundLayout = new LinearLayout(context);
            backgroundLayout.setOrientation(LinearLayout.VERTICAL);
            backgroundLayout.setGravity(Gravity.CENTER);
            // The panel is 90% of the portrait width by 19/50 of the height, 972 x 729 px on a
            // 1080x1920 screen. The icon is added after the panel so it draws above it.
            RelativeLayout.LayoutParams backgroundLayoutParam = new RelativeLayout.LayoutParams(width * 18 / 20, height *19 / 50);
            backgroundLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            backgroundLayout.setLayoutParams(backgroundLayoutParam);
            backgroundLayout.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_confirm_bg.png"));


            //消息部分
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setTextColor(0xff0b4260);
            // Placeholder text; in mode 5 applyModeText replaces it with the busy-server strings.
            messageView.setText("Disconnect VPN to test?");
            messageView.setTextSize(20);
            LinearLayout.LayoutParams messageViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Gaps in this branch scale with screen height: 1920/60 = 32 px above each child.
            messageViewParam.setMargins(0, height / 60, 0, 0);
            messageViewParam.gravity = Gravity.CENTER_HORIZONTAL;
            messageView.setLayoutParams(messageViewParam);

            subMessageView = new TextView(context);
            subMessageView.setGravity(Gravity.CENTER_HORIZONTAL);
            subMessageView.setTextColor(0xff0b4260);
            subMessageView.setText("Disconnect VPN to test?");
            subMessageView.setTextSize(20);
            LinearLayout.LayoutParams subMessageViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            subMessageViewParam.setMargins(0, height / 60, 0, 0);
            subMessageViewParam.gravity = Gravity.CENTER_HORIZONTAL;
            subMessageView.setLayoutParams(subMessageViewParam);

            leftButton = new TextView(context);
            leftButton.setGravity(Gravity.CENTER);
            // Stacked buttons are two thirds of the width by an eighth of it, 720 x 135 px at
            // width 1080.
            LinearLayout.LayoutParams button1Param = new LinearLayout.LayoutParams(width * 2 / 3, width * 1 / 8);
            button1Param.setMargins(0, height / 60, 0, 0);
            leftButton.setLayoutParams(button1Param);
            // No text colour is set here; applyModeText makes it white in mode 5.
            leftButton.setText("Confirm");
            leftButton.setTextSize(17);

            rightButton = new TextView(context);
            rightButton.setGravity(Gravity.CENTER);
            rightButton.setText("Cancel");
            // White text suits the coloured background each case in applyModeText gives the right
            // button.
            rightButton.setTextColor(0xffffffff);
            rightButton.setTextSize(17);
            LinearLayout.LayoutParams button2Param = new LinearLayout.LayoutParams(width * 2 / 3, width * 1 / 8);
            button2Param.setMargins(0, height / 60, 0, 0);
            rightButton.setLayoutParams(button2Param);


            // The order of the addView calls sets the top-to-bottom order: headline, secondary
            // line, left button, then right button.
            backgroundLayout.addView(messageView);
            backgroundLayout.addView(subMessageView);
            backgroundLayout.addView(leftButton);
            backgroundLayout.addView(rightButton);
            layoutAll.addView(backgroundLayout);
            layoutAll.addView(cancelView);

            outerLayout.addView(layoutAll);
            setContentView(outerLayout);
        } else {
            LinearLayout outerLayout = new LinearLayout(context);
            outerLayout.setGravity(Gravity.CENTER);
            outerLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams outerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            outerLayoutParams.gravity = Gravity.CENTER;
            outerLayout.setLayoutParams(outerLayoutParams);

            RelativeLayout layoutAll = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutAllParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutAll.setLayoutParams(layoutAllParam);

            ImageView cancelView = new ImageView(context);
            cancelView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/icon_closegray.png"));
            RelativeLayout.LayoutParams cancelViewParam = new RelativeLayout.LayoutParams(width / 19, width / 19);
            cancelViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            cancelViewParam.setMargins(width * 34 / 40, width * 3 / 100, 0, 0);
            cancelView.setLayoutParams(cancelViewParam);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            //背景
            LinearLayout backgroundLayout = new LinearLayout(context);
            backgroundLayout.setOrientation(LinearLayout.VERTICAL);
            backgroundLayout.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams backgroundLayoutParam;

            // Panel height depends on mode: a quarter of the height for 1, 3, 9, 10 and 14 (480 px
            // at height 1920), 33/100 for 8 and 16 (633 px), and a third for the rest (640 px).
            // The width is 90% in every case.
            if (mode == 1 || mode == 3 || mode == 9 || mode == 10 || mode == 14) {
                backgroundLayoutParam = new RelativeLayout.LayoutParams(width * 18 / 20, height / 4);
            } else if (mode == 8 || mode == 16) {
                backgroundLayoutParam = new RelativeLayout.LayoutParams(width * 18 / 20, height * 33 / 100);
            } else {
                backgroundLayoutParam = new RelativeLayout.LayoutParams(width * 18 / 20, height / 3);
            }

            backgroundLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            backgroundLayout.setLayoutParams(backgroundLayoutParam);

            // Modes 8 and 16 take the panel background from a packaged drawable resource. This
            // matches the resource-based button background they get in applyModeText.
            if (mode == 8 || mode == 16) {
                backgroundLayout.setBackgroundResource(R.drawable.confirm_dialog_bg);
            } else {
                backgroundLayout.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_confirm_bg.png"));
            }


            //消息部分
            messageView = new TextView(context);
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
            messageView.setTextColor(0xff0b4260);
            messageView.setText("Disconnect VPN to test?");

            // The headline drops to 16 sp for modes 8, 9, 10, 12, 13, 14, 15 and 16 and is 20 sp
            // otherwise. The secondary line uses its own, shorter list below.
            if (mode == 8 || mode == 16 || mode == 15 || mode == 9 || mode == 10 || mode == 12 || mode == 13 || mode == 14) {
                messageView.setTextSize(16);
            } else {
                messageView.setTextSize(20);
            }

            LinearLayout.LayoutParams messageViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // These margins are raw pixels, not scaled to the screen. Modes 12, 13 and 15 get 40
            // px side insets and 10 px vertical gaps; the others get no side inset and 20 px above
            // and below.
            if (mode == 12 || mode == 13 || mode == 15) {
                messageViewParam.setMargins(40, 10, 40, 10);
            } else {
                messageViewParam.setMargins(0, 20, 0, 20);
            }
            messageViewParam.gravity = Gravity.CENTER_HORIZONTAL;
            messageView.setLayoutParams(messageViewParam);

            subMessageView = new TextView(context);
            subMessageView.setGravity(Gravity.CENTER_HORIZONTAL);
            subMessageView.setTextColor(0xff0b4260);
            subMessageView.setText("Disconnect VPN to test?");

            if (mode == 8 || mode == 16 || mode == 12 || mode == 13 || mode == 15) {
                subMessageView.setTextSize(16);
            } else {
                subMessageView.setTextSize(20);
            }

            LinearLayout.LayoutParams subMessageViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            subMessageViewParam.setMargins(0, 20, 0, 20);
            subMessageViewParam.gravity = Gravity.CENTER_HORIZONTAL;
            subMessageView.setLayoutParams(subMessageViewParam);

            // The row sits 30 px below the secondary line and holds two cells, each centring one
            // button.
            LinearLayout horizontalLayout = new LinearLayout(context);
            horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams horizontalLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            horizontalLayoutParam.setMargins(0, 30, 0, 0);
            horizontalLayout.setLayoutParams(horizontalLayoutParam);

            LinearLayout leftLayout = new LinearLayout(context);
            leftLayout.setGravity(Gravity.CENTER);
            leftLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams leftLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // When both cells have weight 1 they share the row equally. In modes 8, 9, 14, 15 and
            // 16 the right button is hidden, and the left cell, without weight, fills the row with
            // its MATCH_PARENT width so the single button is centred.
            if (mode != 8 && mode != 16 && mode != 15 && mode != 9 && mode != 14) {
                leftLayoutParam.weight = 1;
            }
            leftLayout.setLayoutParams(leftLayoutParam);

            leftButton = new TextView(context);
            leftButton.setGravity(Gravity.CENTER);

            // Row buttons are a third of the width by a ninth, 360 x 120 px at width 1080.
            LinearLayout.LayoutParams button1Param = new LinearLayout.LayoutParams(width * 1 / 3, width * 1 / 9);
            leftButton.setLayoutParams(button1Param);

            leftButton.setText("Confirm");
            leftButton.setTextSize(17);

            LinearLayout rightLayout = new LinearLayout(context);
            rightLayout.setGravity(Gravity.CENTER);
            rightLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rightLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // The right cell loses its weight only in modes 8, 15 and 16, all of which hide the
            // right button.
            if (mode != 8 && mode != 16 && mode != 15) {
                rightLayoutParam.weight = 1;
            }
            rightLayout.setLayoutParams(rightLayoutParam);

            rightButton = new TextView(context);
            rightButton.setGravity(Gravity.CENTER);
            rightButton.setText("Cancel");
            rightButton.setTextColor(0xffffffff);
            rightButton.setTextSize(17);

            LinearLayout.LayoutParams button2Param = new LinearLayout.LayoutParams(width * 1 / 3, width * 1 / 9);
            rightButton.setLayoutParams(button2Param);

            // Each button goes into its own cell before the row joins the panel under the two text
            // views.
            leftLayout.addView(leftButton);
            rightLayout.addView(rightButton);
            horizontalLayout.addView(leftLayout);
            horizontalLayout.addView(rightLayout);

            backgroundLayout.addView(messageView);
            backgroundLayout.addView(subMessageView);
            backgroundLayout.addView(horizontalLayout);
            layoutAll.addView(backgroundLayout);
            // Mode 16 leaves out the close icon, so its one visible button is the only on-screen
            // control that closes the dialog.
            if (mode != 16) {
                layoutAll.addView(cancelView);
            }
            outerLayout.addView(layoutAll);
            setContentView(outerLayout);
        }
    }

    /**
     * Overwrites the placeholders per mode with button labels, backgrounds, colours and messages,
     * and hides views the mode does not use. A mode with no case here, such as 3 or 13, keeps the
     * texts set in buildLayout. It touches all four view fields, so it must run after buildLayout.
     */
    private void applyModeText() {
        switch (mode) {
            case 4:
                // Most two-button cases give the left button a white background with black text.
                // The right button gets the coloured background and keeps the white text set
                // during the build.
                leftButton.setText(context.getString(R.string.ok));
                leftButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_white.png"));
                leftButton.setTextColor(0xff000000);

                rightButton.setText(context.getString(R.string.free_vip));
                rightButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_color.png"));

                messageView.setText(context.getString(R.string.video_not_loaded));
                subMessageView.setText(context.getString(R.string.wait_a_moment));
                break;
            case 6:
                leftButton.setText(context.getString(R.string.ok));
                leftButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_white.png"));
                leftButton.setTextColor(0xff000000);

                rightButton.setText(context.getString(R.string.free_vip));
                rightButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_color.png"));

                messageView.setText(context.getString(R.string.video_not_loaded));
                // Minutes are the tracker's total video time divided by 60 with integer division,
                // so 150 gives 2 and 59 gives 0. The result fills the get_minutes format string,
                // so initConfig must already be set when mode 6 is shown.
                int minutes = ConnectionTracker.getInstance().initConfig.getAllVideoTime() / 60;
                subMessageView.setText(String.format(context.getString(R.string.get_minutes), minutes));
                break;
            case 5:
                leftButton.setText(context.getString(R.string.change_country));
                leftButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_color.png"));

                // Mode 5 is the only case that gives the left button white text, because both of
                // its buttons use the coloured background.
                leftButton.setTextColor(0xffffffff);

                rightButton.setText(context.getString(R.string.smart_connect));
                rightButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_color.png"));

                messageView.setText(context.getString(R.string.server_is_busy));
                subMessageView.setText(context.getString(R.string.try_other));
                break;
            case 8:
                leftButton.setText(context.getString(R.string.ok));
                // Modes 8 and 16 use a drawable resource for their single button and hide the
                // right one.
                leftButton.setBackgroundResource(R.drawable.confirm_dialog_left_button_bg);
                leftButton.setTextColor(0xffffffff);
                rightButton.setVisibility(View.GONE);

                messageView.setText(context.getString(R.string.net_not_connected));
                subMessageView.setText(context.getString(R.string.please_try_again));
                break;
            case 7:
                leftButton.setText(context.getString(R.string.disconnect_label));
                leftButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_white.png"));
                leftButton.setTextColor(0xff000000);

                // In mode 7 the left button is the disconnect action and the right one cancels,
                // matching the default callback mapping.
                rightButton.setText(context.getString(R.string.cancel));
                rightButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_color.png"));

                messageView.setText(context.getString(R.string.vpn_is_connecting));
                subMessageView.setText(context.getString(R.string.to_disconnect));
                break;
            case 1:
                leftButton.setText(context.getString(R.string.cancel));
                leftButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_white.png"));
                leftButton.setTextColor(0xff000000);

                rightButton.setText(context.getString(R.string.ok));
                rightButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_color.png"));

                // Here the left button reads cancel and the right one reads OK, which is why
                // cancelOnLeft includes mode 1.
                messageView.setText(context.getString(R.string.disconnect));
                subMessageView.setVisibility(View.GONE);
                break;
            case 10:
                leftButton.setText(context.getString(R.string.cancel));
                leftButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_white.png"));
                leftButton.setTextColor(0xff000000);

                rightButton.setText(context.getString(R.string.upgrade));
                rightButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_color.png"));

                // Mode 10 is also a cancel-on-left mode: its right button, labelled upgrade,
                // reports onConfirm.
                messageView.setText(context.getString(R.string.go_to_google_play));
                subMessageView.setVisibility(View.GONE);
                break;

            case 16:
                leftButton.setText(context.getString(R.string.ok));
                leftButton.setBackgroundResource(R.drawable.confirm_dialog_left_button_bg);
                leftButton.setTextColor(0xffffffff);
                rightButton.setVisibility(View.GONE);

                // Literal strings are set here instead of string resources, so this text does not
                // follow the app's locale resources.
                messageView.setText("Booster Vpn");
                subMessageView.setText("Due to policy,this services is not available in China.Thank you for your understanding!因政策原因，本服務暫停在中國大陸區使用，謝謝諒解。");
                break;

            case 14:
                leftButton.setText(context.getString(R.string.ok));
                leftButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_white.png"));
                leftButton.setTextColor(0xff000000);
                // Single-button modes 9, 14 and 15 hide the right button and the secondary line,
                // leaving one message and an OK button that reports onConfirm.
                rightButton.setVisibility(View.GONE);

                messageView.setText(context.getString(R.string.thanks));
                subMessageView.setVisibility(View.GONE);
                break;

            case 9:
                leftButton.setText(context.getString(R.string.ok));
                leftButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_white.png"));
                leftButton.setTextColor(0xff000000);
                rightButton.setVisibility(View.GONE);

                messageView.setText(context.getString(R.string.app_latest_version));
                subMessageView.setVisibility(View.GONE);
                break;

            case 12:
                leftButton.setText(context.getString(R.string.cancel));
                leftButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_white.png"));
                leftButton.setTextColor(0xff000000);

                // Mode 12 keeps cancel on the left, so its OK on the right is what calls
                // onConfirm.
                rightButton.setText(context.getString(R.string.ok));
                rightButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_color.png"));

                messageView.setText(context.getString(R.string.app_proxy_switch));
                subMessageView.setVisibility(View.GONE);
                break;

            case 15:
                leftButton.setText(context.getString(R.string.ok));
                leftButton.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/dialog_drawable/dialog_white.png"));
                leftButton.setTextColor(0xff000000);
                rightButton.setVisibility(View.GONE);

                messageView.setText(context.getString(R.string.app_proxy_toast));
                subMessageView.setVisibility(View.GONE);
                break;
            // Unlisted modes keep the placeholder texts; their buttons have no background from
            // this method.
            default:
                break;
        }
    }

    private void bindClickListeners() {
        // Each button dismisses the dialog before calling the listener. In modes 1, 10 and 12 the
        // left button is labelled cancel, so it calls onCancel and the right one onConfirm; in the
        // other modes the left button is the action. The listener must be non-null, or the click
        // throws after the dialog has already closed.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // dismiss() runs before the callback, so anything the callback opens appears after
                // this dialog has closed.
                if (cancelOnLeft()) listener.onCancel(); else listener.onConfirm();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (cancelOnLeft()) listener.onConfirm(); else listener.onCancel();
            }
        });
    }

    /**
     * Both click handlers test this, so the two buttons always map to opposite callbacks. A new
     * mode whose left button means cancel has to be added here too.
     */
    private boolean cancelOnLeft() {
        return mode == 1 || mode == 10 || mode == 12;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Views are built after super.show() on every call, so each show replaces the content view
        // with a fresh tree. The three steps must keep this order because each one uses the views
        // the previous one created.
        buildLayout();
        applyModeText();
        bindClickListeners();
    }
}
