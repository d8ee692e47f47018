/*
 * Opens the shared FreeVipServerListPage on this activity and brackets the activity's life with
 * page start and page end events. On destroy the page's onBackClicked is called before the end
 * event is logged.
 */
package co.belravan.view;

import android.os.Bundle;

import app.analytics.EventLogger;
import app.ask.FreeVipServerListPage;

public class MainServerListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.getInstance().logPageStart(this, "enter_server_list_page", true);
        FreeVipServerListPage.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FreeVipServerListPage.getInstance().onBackClicked();
        EventLogger.getInstance().logPageEnd(this, "enter_server_list_page", true);
    }
}
