/*
 * Opens the shared ServerListPage. When a "select_position" extra is given, it first points the
 * page at that server category, then attaches this activity. Any exception finishes the screen.
 */
package co.belravan.view;

import android.os.Bundle;

import app.connect.ServerManager;
import app.ask.ServerListPage;

public class MainBaseServerListActivity extends BaseActivity {

    private ServerListPage serverListPage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            int position = this.getIntent().getIntExtra("select_position", -1);

            this.serverListPage = ServerListPage.getInstance();

            // With the extra missing the default is -1 and setServerGroup is not called; a
            // position past the end of the category list throws and finishes.
            if (position >= 0)
                this.serverListPage.setServerGroup(ServerManager.getInstance().getCategories().get(position));

            this.serverListPage.attach(this);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            this.finish();
        } 
    }
}
