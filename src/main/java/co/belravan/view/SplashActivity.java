/*
 * Runs the base activity's setup, then hands itself to the shared SplashPage instance.
 */
package co.belravan.view;

import android.os.Bundle;

import app.ask.SplashPage;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SplashPage.getInstance().attach(this);
	}
}
