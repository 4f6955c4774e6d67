/*
 * Defines a cross-process Binder interface for looking up, releasing and registering named service
 * binders. Stub is the receiving side: onTransact checks the interface token, reads the arguments
 * in a fixed order, calls the abstract method and writes the reply. Proxy is the calling side and
 * writes the same arguments in the same order, so transaction codes and argument order in both
 * classes must change together. asInterface decides which of the two a caller gets.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppAidl extends IInterface {
    IBinder getServiceBinder(String name) throws RemoteException;
    void releaseService(String name) throws RemoteException;
    void addService(String name, IBinder binder, boolean async) throws RemoteException;

    abstract class Stub extends Binder implements unnamed.AppAidl {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; Proxy and onTransact share these
         * constants, so each call lands in its matching case.
         */
        private static final int TRANSACTION_getServiceBinder = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_releaseService =   IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_addService =       IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final String DESCRIPTOR = "com.lanvavik.core.app.AppAidl";

        public Stub() {
            // Registering the local interface lets asInterface, given this same object, return it
            // directly instead of wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when the binder lives in this
         * process under DESCRIPTOR, and otherwise a Proxy that marshals every call through
         * transact.
         */
        public static unnamed.AppAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if ((iface != null) && (iface instanceof unnamed.AppAidl)) {
                return ((unnamed.AppAidl) iface);
            }

            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, so getInterfaceDescriptor on a remote
                // binder returns DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getServiceBinder: {
                    // Rejects a parcel whose interface token, written by writeInterfaceToken in
                    // the Proxy, does not match.
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    IBinder _result = getServiceBinder(name);
                    // Written before the result, so the caller's readException sees success and
                    // then reads the binder.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }

                case TRANSACTION_releaseService: {
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    releaseService(name);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_addService: {
                    data.enforceInterface(DESCRIPTOR);

                    String name = data.readString();
                    IBinder service = data.readStrongBinder();
                    // The boolean travels as an int, 1 for true and 0 for false, matching the
                    // Proxy's writeInt.
                    boolean async = data.readInt() != 0;

                    addService(name, service, async);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements unnamed.AppAidl {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getServiceBinder(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Flags of 0 make a blocking call that waits until the reply parcel is filled.
                    remote.transact(TRANSACTION_getServiceBinder, _data, _reply, 0);
                    // Rethrows on this side any exception the remote end recorded in the reply.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    // Both parcels come from the shared pool and are returned in finally, even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void releaseService(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    remote.transact(TRANSACTION_releaseService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addService(String name, IBinder binder, boolean async) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // The order name, binder, async must match the reads in the
                    // TRANSACTION_addService case.
                    _data.writeStrongBinder(binder);
                    _data.writeInt((async ? 1 : 0));
                    remote.transact(TRANSACTION_addService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
