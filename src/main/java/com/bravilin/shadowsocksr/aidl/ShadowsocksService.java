/*
 * Defines the binder interface that clients use to control the proxy service across processes. The
 * caller can register or unregister a callback, read the status code and profile name, and set the
 * mode, profile and log level. ShadowsocksServiceStub is the receiving side: it decodes each
 * transaction code into a call on the service's own implementation. The nested proxy is the
 * calling side: it writes the same arguments into a Parcel and sends them through transact. The
 * proxy sends four calls one-way and makes three synchronous calls that read a reply, and the stub
 * writes replies for exactly those three.
 */
package com.bravilin.shadowsocksr.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ShadowsocksService extends IInterface {
    void registerCallback(ShadowsocksServiceCallback cb) throws RemoteException;

    int getStatusCode() throws RemoteException;

    void setMode(int mode) throws RemoteException;

    void setProfile(String name) throws RemoteException;

    void setLogLevel(int level) throws RemoteException;

    String getProfileName() throws RemoteException;

    void unregisterCallback(ShadowsocksServiceCallback cb) throws RemoteException;

    /**
     * A service extends this class and implements the seven methods. The constructor registers
     * this object under DESCRIPTOR, so a caller in the same process gets this object back directly
     * from asInterface.
     */
    abstract class ShadowsocksServiceStub extends Binder implements ShadowsocksService {
        private static final String DESCRIPTOR = "com.bravilin.shadowsocksr.aidl.IShadowsocksService";
        /**
         * Each code must equal the literal passed to transact by the proxy method of the same
         * name. The caller's token must also equal DESCRIPTOR, otherwise enforceInterface rejects
         * the call.
         */
        static final int TRANSACTION_registerCallback = 3;
        static final int TRANSACTION_setMode = 5;
        static final int TRANSACTION_setProfile = 6;
        static final int TRANSACTION_setLogLevel = 7;
        static final int TRANSACTION_unregisterCallback = 4;
        static final int TRANSACTION_getStatusCode = 1;
        static final int TRANSACTION_getProfileName = 2;

        public ShadowsocksServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. If the binder lives in this process, queryLocalInterface returns
         * the stub itself and calls become direct method calls; otherwise a new proxy marshals
         * every call into Parcels.
         */
        public static ShadowsocksService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof ShadowsocksService) {
                    return (ShadowsocksService) iin;
                } else {
                    return new ShadowsocksServiceProxy(obj);
                }
            }
        }

        public static ShadowsocksService getDefaultImpl() {
            return ShadowsocksServiceProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getStatusCode:
                    data.enforceInterface(DESCRIPTOR);
                    int statuscode = this.getStatusCode();
                    reply.writeNoException();
                    reply.writeInt(statuscode);
                    return true;
                case TRANSACTION_getProfileName:
                    data.enforceInterface(DESCRIPTOR);
                    String profileName = this.getProfileName();
                    reply.writeNoException();
                    reply.writeString(profileName);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the caller becomes a null callback here, because
                    // asInterface returns null for null.
                    this.registerCallback(ShadowsocksServiceCallback.ShadowsocksServiceCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(ShadowsocksServiceCallback.ShadowsocksServiceCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_setMode:
                    data.enforceInterface(DESCRIPTOR);
                    this.setMode(data.readInt());
                    return true;
                case TRANSACTION_setProfile:
                    data.enforceInterface(DESCRIPTOR);
                    this.setProfile(data.readString());
                    return true;
                case TRANSACTION_setLogLevel:
                    data.enforceInterface(DESCRIPTOR);
                    this.setLogLevel(data.readInt());
                    // setLogLevel is the only void method whose proxy waits for a reply, so it
                    // writes the no-exception marker that the proxy's readException expects.
                    reply.writeNoException();
                    return true;
                // interface descriptor query
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
            }

            // Codes not handled above fall through the empty default to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each method writes the interface token and its arguments into a freshly obtained Parcel,
         * calls transact on the remote binder, and recycles its Parcels in finally so they go back
         * to the pool even if transact throws.
         */
        private static class ShadowsocksServiceProxy implements ShadowsocksService {
            /**
             * This field is static, so one fallback target is shared by every proxy; it is used
             * only when transact returns false.
             */
            public static ShadowsocksService defaultImpl;
            private IBinder remote;

            ShadowsocksServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void registerCallback(ShadowsocksServiceCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.bravilin.shadowsocksr.aidl.IShadowsocksService");
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Flag 1 (IBinder.FLAG_ONEWAY) sends the call one-way: no reply Parcel is
                    // passed and transact returns without waiting for the service. An exception
                    // thrown by the service's registerCallback therefore never reaches this
                    // caller.
                    boolean _status = this.remote.transact(3, data, null, 1);
                    // When transact returns false, the call is repeated on defaultImpl if one is
                    // set; otherwise the false result is dropped and the method simply returns.
                    if (!_status && ShadowsocksServiceStub.getDefaultImpl() != null) {
                        ShadowsocksServiceStub.getDefaultImpl().registerCallback(cb);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void setMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.bravilin.shadowsocksr.aidl.IShadowsocksService");
                    data.writeInt(mode);
                    boolean _status = this.remote.transact(5, data, null, 1);
                    if (!_status && ShadowsocksServiceStub.getDefaultImpl() != null) {
                        ShadowsocksServiceStub.getDefaultImpl().setMode(mode);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void setProfile(String name) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.bravilin.shadowsocksr.aidl.IShadowsocksService");
                    data.writeString(name);
                    boolean _status = this.remote.transact(6, data, null, 1);
                    if (!_status && ShadowsocksServiceStub.getDefaultImpl() != null) {
                        ShadowsocksServiceStub.getDefaultImpl().setProfile(name);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void unregisterCallback(ShadowsocksServiceCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.bravilin.shadowsocksr.aidl.IShadowsocksService");
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    boolean _status = this.remote.transact(4, data, null, 1);
                    if (!_status && ShadowsocksServiceStub.getDefaultImpl() != null) {
                        ShadowsocksServiceStub.getDefaultImpl().unregisterCallback(cb);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public int getStatusCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.bravilin.shadowsocksr.aidl.IShadowsocksService");
                    // Flag 0 blocks until the service's onTransact returns. readException must run
                    // before readInt: it rethrows any exception the service side wrote in place of
                    // the no-exception marker.
                    boolean _status = this.remote.transact(1, data, reply, 0);
                    if (!_status && ShadowsocksServiceStub.getDefaultImpl() != null) {
                        return ShadowsocksServiceStub.getDefaultImpl().getStatusCode();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getProfileName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.bravilin.shadowsocksr.aidl.IShadowsocksService");
                    boolean _status = this.remote.transact(2, data, reply, 0);
                    if (!_status && ShadowsocksServiceStub.getDefaultImpl() != null) {
                        return ShadowsocksServiceStub.getDefaultImpl().getProfileName();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLogLevel(int level) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.bravilin.shadowsocksr.aidl.IShadowsocksService");
                    data.writeInt(level);
                    // Unlike the other setters this call is synchronous. It blocks until the
                    // service's setLogLevel returns and surfaces that method's exceptions through
                    // readException.
                    boolean _status = this.remote.transact(7, data, reply, 0);
                    if (!_status && ShadowsocksServiceStub.getDefaultImpl() != null) {
                        ShadowsocksServiceStub.getDefaultImpl().setLogLevel(level);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
