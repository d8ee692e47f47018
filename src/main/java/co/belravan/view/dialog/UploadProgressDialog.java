/*
 * Swaps the standard ProgressDialog content for an inflated custom layout whose iv_bg image runs
 * the anim_upload_progress animation. The theme is passed straight to ProgressDialog.
 */
package co.belravan.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.vpn.Booster.unlimited.fast.and.R;

public class UploadProgressDialog extends ProgressDialog {
        private Context context;

        public UploadProgressDialog(Context context, int theme) {
            super(context,theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // onCreate runs on the first show() or create(), so the layout and animation are set
            // up then. setContentView replaces the content ProgressDialog set up in
            // super.onCreate.
            View v = View.inflate(this.getContext(),R.layout.customprogressdialog, null);
            ImageView imageView = v.findViewById(R.id.iv_bg);
            Animation animation = AnimationUtils.loadAnimation(this.getContext(),R.anim.anim_upload_progress);
            imageView.setAnimation(animation);

            setContentView(v);
        }

        @Override
        public void show() {
            super.show();
        }
    }
