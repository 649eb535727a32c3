/*
 * Stand-in for the app store's update-check service interface, which the store app serves to other
 * apps through a bound service (an AIDL interface). This is that interface with its Stub and the
 * binder protocol (descriptor, first call transaction), written for this project. Without the store
 * installed nothing answers the bind, so the check finds nothing.
 */
package com.bazaar.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpdateCheckService extends IInterface {

    /** The newest version code the store knows for the package, or -1. */
    long getVersionCode(String packageName) throws RemoteException;

    /** The service side; asInterface gives callers the interface for a bound binder. */
    abstract class Stub extends Binder implements UpdateCheckService {
        private static final String DESCRIPTOR = "com.farsitel.bazaar.IUpdateCheckService";
        private static final int TRANSACTION_GET_VERSION_CODE = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The binder's own object when it lives in this process, otherwise a proxy; null for null. */
        public static UpdateCheckService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof UpdateCheckService) {
                return (UpdateCheckService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_GET_VERSION_CODE) {
                data.enforceInterface(DESCRIPTOR);
                long versionCode = getVersionCode(data.readString());
                reply.writeNoException();
                reply.writeLong(versionCode);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements UpdateCheckService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public long getVersionCode(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_GET_VERSION_CODE, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
