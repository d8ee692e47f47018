/*
 * Shows a dialog-like card over a translucent window, with an image, a warning message, an upgrade
 * button and a close icon, all built in code without a layout file. onCreate runs initViews and
 * then initListeners. Any Exception or Error from either step closes the activity. The close icon
 * only finishes. The upgrade button opens MainStoreActivity with "page_from" set to "home" and
 * then finishes, so going back does not return to this screen.
 */
package co.belravan.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.Logger;
import app.util.DrawableLoader;

public class ServerBusyActivity extends BaseActivity {

    private ImageView closeButton = null;
    private RelativeLayout upgradeButton = null;

    private TextView upgradeText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initListeners attaches to closeButton and upgradeButton, which only initViews creates,
        // so the two calls must stay in this order.
        try {
            initViews();
            initListeners();
        } catch (Exception e) {
            Logger.error(e);
            ServerBusyActivity.this.finish();
        } catch (Error e) {
            e.printStackTrace();
            ServerBusyActivity.this.finish();
        }
    }

    public void initViews() {
        getWindow().setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/self_translate.png"));

        // The view tree is parent, then mainLayout (330 by 390, centred), which holds the card
        // topLayout (271 by 332, centred) and the close icon. Because mainLayout is larger than
        // the card, the icon sits in the band around the card's top-right corner.
        RelativeLayout parent = new RelativeLayout(this);


        RelativeLayout mainLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                scaledWidth(330), scaledHeight(390));
        mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(mainParams);

        LinearLayout topLayout = new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                scaledWidth(271), scaledHeight(332));
        topParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLayout.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/busy_drawable/busy_bg.png"));
        topLayout.setLayoutParams(topParams);

        ImageView imageView = new ImageView(this);
        // The height keeps a 373:254 width-to-height ratio at the card's width. For example, if
        // scaledWidth(271) returns 271, the height is 271 * 254 / 373 = 184 after integer
        // division.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(scaledWidth(271), scaledWidth(271) * 254 / 373);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/busy_drawable/busy_top.png"));
        setLayoutParamsOf(imageView, imageParams);


        LinearLayout.LayoutParams minsParams = new LinearLayout.LayoutParams(wrapWidth, wrapHeight);
        minsParams.setMargins(scaledWidth(15), scaledHeight(20), scaledWidth(15), 0);
        TextView warnText = new TextView(this);
        warnText.setTextColor(Color.BLACK);
        warnText.setTextSize(13);
        setLayoutParamsOf(warnText, minsParams);

        warnText.setText("Ooops!!! Node has reached the limit,get premium to unlock exclusive high-speed channel.");

        topLayout.addView(imageView);
        topLayout.addView(warnText);

        // A RelativeLayout is used as the button so its label can be centred with
        // CENTER_IN_PARENT.
        upgradeButton = new RelativeLayout(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(scaledWidth(217), scaledHeight(39));
        buttonParams.setMargins(0, scaledHeight(20), 0, 0);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParamsOf(upgradeButton, buttonParams);
        upgradeButton.setBackgroundResource(R.drawable.server_busy_vip_button);

        upgradeText = new TextView(this);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(wrapWidth, wrapWidth);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        upgradeText.setText("Upgrade to Premium");
        upgradeText.setTextColor(Color.WHITE);
        upgradeText.setTextSize(15);
        upgradeText.getPaint().setFakeBoldText(true);
        setLayoutParamsOf(upgradeText, textParams);
        upgradeText.getPaint().setFakeBoldText(true);

        upgradeButton.addView(upgradeText);

        topLayout.addView(upgradeButton);

        closeButton = new ImageView(this);
        // Both sides use scaledWidth, so the icon stays square whatever the screen's aspect ratio.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(scaledWidth(24), scaledWidth(24));
        closeParams.setMargins(0, 0, scaledWidth(10), 0);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeParams);
        closeButton.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/busy_drawable/busy_close.png"));


        mainLayout.addView(topLayout);
        mainLayout.addView(closeButton);

        parent.addView(mainLayout);

        // The whole tree is set as the content in one call, after every child has been attached.
        setContentView(parent);
    }

    public void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerBusyActivity.this.finish();
            }
        });

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store screen is started before this one finishes, so the user lands on the
                // store rather than on whatever was underneath.
                Intent intent = new Intent(ServerBusyActivity.this, MainStoreActivity.class);
                intent.putExtra("page_from", "home");
                ServerBusyActivity.this.startActivity(intent);
                ServerBusyActivity.this.finish();
            }
        });
    }
}
