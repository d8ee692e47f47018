/*
 * Home screen that ties its lifecycle to the shared HomePage presenter and to ServiceController.
 * It stores itself in the static instance, which is used for logging and message fetching. The
 * presenter is attached in onCreate and cleaned up in onDestroy. onStart calls stopProxy and
 * fetches messages, onResume resets the controller state and refreshes the server selection, and
 * onStop calls startProxy. Back moves the task to the background instead of finishing.
 */
package co.belravan.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bravilin.shadowsocksr.control.ServiceController;

import app.Logger;
import app.analytics.EventLogger;
import app.connect.MessageManager;
import app.ask.HomePage;

public class MainHomeActivity extends BaseActivity {

    private HomePage homePresenter = null;
    public static MainHomeActivity instance;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the VPN consent's result (request code 1) is forwarded; the server list uses 2.
        if (requestCode == 1) ServiceController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Assigned first, so the static reference is set even if attaching the presenter
            // throws.
            instance = this;
            this.homePresenter = HomePage.getInstance();
            homePresenter.attach(this);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // Outside the try, so the page-start event is logged even when the presenter failed to
        // attach.
        EventLogger.getInstance().logPageStart(instance, "enter_home_page", true);
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // super.onDestroy runs first inside the try, so an exception from cleanup or the
            // controller calls skips the remaining steps, including logPageEnd.
            this.homePresenter.cleanup();

            ServiceController.destroy();
            ServiceController.detach(this);

            EventLogger.getInstance().logPageEnd(instance, "enter_home_page", true);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key; the activity is only moved to the background and
            // keeps running.
            this.moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try{
            // Each time this screen comes to the front, the connected flag is taken again from
            // the VPN service's own state.
            ServiceController.resetState();

            Logger.debug("log: MainHomeActivityStatus = OnResume");
            // Cleared before refreshServerSelection on every resume.
            this.homePresenter.returningFromPage = false;
            this.homePresenter.refreshServerSelection();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            Logger.debug("log: MainHomeActivityStatus = onStart");
            ServiceController.stopProxy();

            // Uses the static instance, which onCreate has set to this activity.
            MessageManager.getInstance().fetchMessages(instance);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try{
            // Leaving the screen binds the VPN service again if the binding was lost.
            ServiceController.startProxy();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
