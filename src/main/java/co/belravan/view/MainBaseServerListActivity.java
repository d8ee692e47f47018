package co.belravan.view;

import android.os.Bundle;

import app.connect.ServerManager;
import app.model.ServerCategory;
import app.ask.ServerListPage;

public class MainBaseServerListActivity extends BaseActivity {

    private ServerListPage serverManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The position is -1 when the extra is absent, and the page then keeps whatever group
            // it already had.
            int position = this.getIntent().getIntExtra("select_position", -1);

            this.serverManager = ServerListPage.getInstance();

            // The position indexes the manager's category list. An out-of-range value throws and
            // closes the screen through the catch.
            if (position >= 0)
                this.serverManager.setServerGroup((ServerCategory) ServerManager.getInstance().getCategories().get(position));

            this.serverManager.attach(this);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            this.finish();
        } 
    }
}
