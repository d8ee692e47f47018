/*
 * Wait screen that reads an optional "show_time" string extra as a number of seconds and starts
 * the shared NetworkWaitPage with it. It cancels that page's timer when destroyed and swallows the
 * back key.
 */
package co.belravan.view;

import android.os.Bundle;
import android.view.KeyEvent;

import app.ask.NetworkWaitPage;

public class DownloadActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String time = getIntent().getStringExtra("show_time");

        int seconds = 0;
        // A missing or empty extra leaves seconds at 0; any other text must parse as a decimal
        // int, or parseInt throws.
        if (time != null && !"".equals(time)) {
            seconds = Integer.parseInt(time);
        }

        NetworkWaitPage.getInstance().attach(this);
        NetworkWaitPage.getInstance().start(seconds);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkWaitPage.getInstance().timer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
