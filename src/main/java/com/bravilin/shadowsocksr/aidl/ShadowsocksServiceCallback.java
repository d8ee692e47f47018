/*
 * Defines the binder interface through which the holder of a registered callback pushes connection
 * state changes and traffic figures back to the client. In the proxy both methods are one-way, so
 * the sender never waits for the client and never receives its exceptions. The stub maps code 1 to
 * onStateChanged and code 2 to onTrafficUpdated, reading fields in the order the proxy writes
 * them. A client extends the stub and hands it to the service's registerCallback.
 */
package com.bravilin.shadowsocksr.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ShadowsocksServiceCallback extends IInterface {
    void onStateChanged(int code, String msg, String profileName) throws RemoteException;

    void onTrafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException;

    /**
     * Attaching this object under DESCRIPTOR lets asInterface return it directly, without a proxy,
     * when both ends share a process.
     */
    abstract class ShadowsocksServiceCallbackStub extends Binder implements ShadowsocksServiceCallback {
        private static final String DESCRIPTOR = "com.bravilin.shadowsocksr.aidl.IShadowsocksServiceCallback";

        public ShadowsocksServiceCallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; the service stub passes that result straight into
         * registerCallback and unregisterCallback.
         */
        public static ShadowsocksServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof ShadowsocksServiceCallback) {
                    return (ShadowsocksServiceCallback) iin;
                } else {
                    return new ShadowsocksServiceCallbackProxy(obj);
                }
            }
        }

        public static ShadowsocksServiceCallback getDefaultImpl() {
            return ShadowsocksServiceCallbackProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Neither case writes to reply, because the proxy sends both calls one-way and passes
            // no reply Parcel.
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads follow the proxy's
                    // write order: the int code first, then msg, then profileName.
                    this.onStateChanged(data.readInt(), data.readString(), data.readString());
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // The reads follow the write order txRate, rxRate, txTotal, rxTotal; two
                    // swapped values would go unnoticed because all four share the same type.
                    this.onTrafficUpdated(data.readLong(), data.readLong(), data.readLong(), data.readLong());
                    return true;
                // interface descriptor query
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class ShadowsocksServiceCallbackProxy implements ShadowsocksServiceCallback {
            /**
             * One static fallback is shared by every proxy and is used only when transact returns
             * false.
             */
            public static ShadowsocksServiceCallback defaultImpl;
            private IBinder remote;

            ShadowsocksServiceCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onStateChanged(int code, String msg, String profileName) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.bravilin.shadowsocksr.aidl.IShadowsocksServiceCallback");
                    data.writeInt(code);
                    data.writeString(msg);
                    data.writeString(profileName);
                    // Code 1 must match the stub's case 1. Flag 1 makes the call one-way, so only
                    // the local transact result decides whether defaultImpl is used.
                    boolean _status = this.remote.transact(1, data, null, 1);
                    if (!_status && ShadowsocksServiceCallbackStub.getDefaultImpl() != null) {
                        ShadowsocksServiceCallbackStub.getDefaultImpl().onStateChanged(code, msg, profileName);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onTrafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.bravilin.shadowsocksr.aidl.IShadowsocksServiceCallback");
                    data.writeLong(txRate);
                    data.writeLong(rxRate);
                    data.writeLong(txTotal);
                    data.writeLong(rxTotal);
                    boolean _status = this.remote.transact(2, data, null, 1);
                    if (!_status && ShadowsocksServiceCallbackStub.getDefaultImpl() != null) {
                        ShadowsocksServiceCallbackStub.getDefaultImpl().onTrafficUpdated(txRate, rxRate, txTotal, rxTotal);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }
        }
    }
}
