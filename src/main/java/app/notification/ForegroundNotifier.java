/*
 * Keeps the VPN service in the foreground with a silent notification showing traffic rates, and
 * rebroadcasts traffic figures to the app. The constructor creates the channel and the shared
 * builder, posts once for the current screen state, registers a screen receiver, and registers
 * itself as the service's traffic listener. Screen events change the priority through
 * handleScreenAction and updatePriority. Each traffic update rewrites the text and reposts under
 * id 1, until stop() unregisters the receiver and removes the notification.
 */
package app.notification;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import app.callback.TrafficListener;
import app.control.ConnectionState;
import app.stats.TrafficMonitor;

import co.belravan.view.MainHomeActivity;

import com.vpn.Booster.unlimited.fast.and.R;

import java.util.Locale;

import vpn.service.BoosterVpnService;

public class ForegroundNotifier implements TrafficListener {
    /**
     * Read by handleScreenAction to decide visibility; its value during construction also decides
     * whether the receiver listens for ACTION_USER_PRESENT.
     */
    public boolean unlockEnabled = false;
    public Service service;
    private NotificationCompat.BigTextStyle bigTextStyle;
    private PowerManager powerManager;
    private KeyguardManager keyguardManager;
    private NotificationManager notificationManager;
    private Boolean screenOnPending = false;
    /**
     * Set true in checkScreenState before the first handleScreenAction call so that call passes
     * its guard; it is also passed as the show flag, so every later handled screen event reposts.
     */
    private boolean started = false;
    /**
     * Tracks low versus minimum priority; starting true makes the first invisible screen state
     * count as a change.
     */
    private boolean active = true;
    private static NotificationCompat.Builder builder;

    public ForegroundNotifier(Service service) {
        this.service = service;

        // The system services must exist before buildNotification creates the channel, and the
        // builder must exist before bigTextStyle wraps it and checkScreenState posts it.
        initSystemServices();
        buildNotification();
        bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        checkScreenState();
        // unlockEnabled is still false here, so ACTION_USER_PRESENT is not added to the filter.
        registerScreenReceiver(service, unlockEnabled);

        // Register this object to receive traffic update callbacks
        ((BoosterVpnService) service).setListener(this);
    }

    private void initSystemServices() {
        powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel =
                    new NotificationChannel("net_speed", "NetSpeed", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The builder is static, so a second bigTextStyle replaces the one used by the first.
        builder = new NotificationCompat.Builder(service, "net_speed");
        builder.setWhen(0);
        builder.setTicker(service.getString(R.string.forward_success));
        builder.setContentTitle(service.getString(R.string.app_name));
        // Tapping brings an existing MainHomeActivity to the front instead of stacking a new one;
        // FLAG_IMMUTABLE is required from Android 12 on.
        builder.setContentIntent(PendingIntent.getActivity(
                service,
                0,
                new Intent(service, MainHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                PendingIntent.FLAG_IMMUTABLE
        ));
        builder.setSmallIcon(R.drawable.ic_launcher);
    }

    private void checkScreenState() {
        try {
            // Maps the current interactive state to the matching screen action, so the first post
            // fits the screen; screen on with unlockEnabled false posts at minimum priority.
            final String action = powerManager.isInteractive() ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF;
            started = true;
            handleScreenAction(action);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void registerScreenReceiver(Service service, Boolean showOnUnlock) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (showOnUnlock && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        }
        service.registerReceiver(screenReceiver, intentFilter);
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            handleScreenAction(intent.getAction());
        }
    };

    /**
     * The assignment inside the condition updates active, then sets the priority and reposts; e.g.
     * active true, visible false sets PRIORITY_MIN and reposts, while an unchanged state reposts
     * only when show is true.
     */
    private void updatePriority(Boolean visible, Boolean show) {
        if (active != visible) {
            if (active = visible) {
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_MIN);
            }
            showForeground();
        } else if (show) {
            showForeground();
        }
    }

    private void clearScreenOn() {
        if (screenOnPending) {
            screenOnPending = false;
        }
    }

    private void handleScreenAction(String action) {
        final int sdkInt = Build.VERSION.SDK_INT;
        if (started || ConnectionState.isConnected()) {
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                    // Visibility is false whenever unlockEnabled is false; otherwise it needs
                    // Lollipop or later and an unlocked keyguard.
                    updatePriority((unlockEnabled && (sdkInt >= Build.VERSION_CODES.LOLLIPOP) &&
                            !keyguardManager.isKeyguardLocked()), started);
                    screenOnPending = true;
                    break;
                case Intent.ACTION_USER_PRESENT:
                    updatePriority(true, started);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    updatePriority(unlockEnabled && (sdkInt < Build.VERSION_CODES.LOLLIPOP), started);
                    clearScreenOn();
                    break;
            }
        }
    }

    @Override
    public void onTrafficUpdate(long txRate, long rxRate, long txTotal, long rxTotal) {
        final String txRateStr = TrafficMonitor.formatBytes(txRate);
        final String rxRateStr = TrafficMonitor.formatBytes(rxRate);
        builder.setContentText(String.format(Locale.ENGLISH, service.getString(R.string.traffic_summary),
                txRateStr, rxRateStr));
        // Receivers of co.DataReceiver get raw totals under tx_total and rx_total, and the
        // formatted rates and totals under rx_speed.
        final Intent intent = new Intent("co.DataReceiver");
        intent.putExtra("tx_total", txTotal);
        intent.putExtra("rx_total", rxTotal);

        intent.putExtra("rx_speed", String.format(Locale.ENGLISH, service.getString(R.string.stat_summary),
                txRateStr, rxRateStr, TrafficMonitor.formatBytes(txTotal), TrafficMonitor.formatBytes(rxTotal)));
        service.sendBroadcast(intent);

        bigTextStyle.bigText(String.format(Locale.ENGLISH, service.getString(R.string.stat_summary), txRateStr,
                rxRateStr, TrafficMonitor.formatBytes(txTotal), TrafficMonitor.formatBytes(rxTotal)));
        showForeground();
    }

    public void stop() {
        // Nulling the receiver lets a second stop() skip unregistering, which would throw
        // IllegalArgumentException for a receiver no longer registered.
        if (screenReceiver != null) {
            service.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        clearScreenOn();

        service.stopForeground(true);
        notificationManager.cancel(1);
    }

    public void showForeground() {
        // Posts the notification and keeps the service in the foreground state; each call rebuilds
        // from the shared builder, replacing id 1.
        service.startForeground(1, builder.build());
    }
}
