package co.belravan.view;

import android.app.Activity;
import android.os.Bundle;

import app.ask.StorePage;

public class MainStoreActivity extends BaseActivity {

	public static Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This static reference is set on create and cleared in onDestroy.
		MainStoreActivity.instance = this;
		StorePage.getInstance().attach(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainStoreActivity.instance = null;
	}
}
