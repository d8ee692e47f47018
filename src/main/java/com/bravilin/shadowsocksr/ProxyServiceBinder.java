package com.bravilin.shadowsocksr;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bravilin.shadowsocksr.aidl.ShadowsocksService;
import com.bravilin.shadowsocksr.aidl.ShadowsocksServiceCallback.ShadowsocksServiceCallbackStub;

import app.Logger;
import vpn.service.BoosterVpnService;

/**
 * A context bound to the app's VPN service: it hands back the service's interface, registers the
 * state callback with it and watches the service for death.
 */
public class ProxyServiceBinder extends ContextWrapper implements IBinder.DeathRecipient {
    private ShadowsocksService service;
    private IBinder binder;
    private ShadowsocksServiceCallbackStub callback;
    /**
     * This is true from a successful bindService until detachService, and it keeps attachService
     * from binding twice.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The binder is kept so that detachService can remove the death watch.
            binder = iBinder;
            service = ShadowsocksService.ShadowsocksServiceStub.asInterface(iBinder);
            try {
                // If the service process dies, binderDied is called. It does nothing here, and
                // subclasses may override it.
                iBinder.linkToDeath(ProxyServiceBinder.this, 0);
                // The callback is registered only if one was given before the connection arrived.
                if (callback != null) {
                    service.registerCallback(callback);
                }
            } catch (RemoteException e) {
                Logger.error(e);
            }
            // The subclass hook runs even when linking or registering threw.
            ProxyServiceBinder.this.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding itself stays in place and the system may reconnect it, so bound stays
            // true.
            service = null;
            binder = null;
            ProxyServiceBinder.this.onServiceDisconnected();
        }
    };

    public ProxyServiceBinder(Context base) {
        super(base);
    }

    public void onServiceConnected() {
    }

    public void onServiceDisconnected() {
    }

    @Override
    public void binderDied() {
    }

    public void attachService(ShadowsocksServiceCallbackStub callback) {
        this.callback = callback;
        attachService();
    }

    /** Binds the VPN service, registering the last callback given once it is connected. */
    public void attachService() {
        if (!bound) {
            Intent intent = new Intent(this, BoosterVpnService.class).setAction(BoosterVpnService.ACTION_BIND);
            // bindService returns false when the service cannot be bound. bound then stays false,
            // so a later call tries again.
            bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void detachService() {
        // The death watch and the callback are released before unbinding, while the service is
        // still reachable.
        if (binder != null) {
            binder.unlinkToDeath(this, 0);
        }
        if (service != null && callback != null) {
            try {
                service.unregisterCallback(callback);
            } catch (RemoteException e) {
                Logger.error(e);
            }
        }
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        // These are cleared here because unbindService does not call onServiceDisconnected.
        service = null;
        binder = null;
    }

    /** Binds again if the binding was lost while the app was away. */
    public void startProxy() {
        attachService();
    }

    /** The app is in front again: the binding and its callback stay as they are. */
    public void stopProxy() {
        Logger.debug("proxy service bound: " + (service != null));
    }

    public ShadowsocksService boundService() {
        return service;
    }
}
