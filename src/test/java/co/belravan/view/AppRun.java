package co.belravan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.connect.ConnectionTracker;
import standin.Host;

/** Starts the app from its launcher Activity to the home screen, as a user opening it would. */
final class AppRun {

    /** The home screen's controller, for the host's pause and resume. */
    static ActivityController<MainHomeActivity> home;

    /**
     * Builds the splash screen, waits for it to start home, then keeps home's controller in the
     * static field, which each call overwrites.
     */
    static Activity toHome() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = started(splash);
        assertEquals(MainHomeActivity.class.getName(), home.getComponent().getClassName());
        AppRun.home = Robolectric.buildActivity(MainHomeActivity.class, home).setup();
        Activity activity = AppRun.home.get();
        // Home is only usable once the backend config has loaded; a video time above 0 shows that
        // it has.
        assertTrue(Host.await(() -> ConnectionTracker.getInstance().initConfig.getAllVideoTime() > 0));
        return activity;
    }

    /** The next Activity the given one starts. */
    static Intent started(Activity activity) throws Exception {
        // A one-element array lets the lambda keep the intent it took, because
        // getNextStartedActivity removes it from the queue.
        Intent[] next = new Intent[1];
        assertTrue(Host.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }
}
