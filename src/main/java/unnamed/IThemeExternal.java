/*
 * Defines a Binder IPC contract of six theme calls, together with the Stub that a service extends
 * and the Proxy that callers use. A caller gets an instance from Stub.asInterface. Across
 * processes, each Proxy method writes the interface token and at most one String argument into a
 * Parcel and sends it with a fixed transaction code. It then reads an exception header and a
 * result from the reply. On the receiving side, Stub.onTransact checks the token, reads the same
 * fields in the same order, calls the concrete method, and writes a no-exception header followed
 * by the result. Both sides must agree on the descriptor, the code numbers and the field order.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException, which the Proxy raises when the transaction itself fails
 * or when the reply carries an exception.
 */
public interface IThemeExternal extends IInterface {

    public int getVersion() throws RemoteException;

    /**
     * themeData travels as a nullable Parcel string, so a null argument reaches the implementation
     * as null; the same holds for removeTheme and applyTheme.
     */
    public int queryTheme(java.lang.String themeData) throws RemoteException;

    public java.lang.String getCurrentThemeData() throws RemoteException;

    public int getReadyState() throws RemoteException;

    public int removeTheme(java.lang.String themeData) throws RemoteException;

    public int applyTheme(java.lang.String themeData) throws RemoteException;

    public abstract static class Stub extends Binder implements IThemeExternal {
        /**
         * Every Proxy call writes this as the interface token, and enforceInterface checks it on
         * every incoming call. The other process must use the identical string, or each call is
         * rejected.
         */
        private static final String DESCRIPTOR = "com.lanvavik.theme.ThemeExternal";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it, which
            // lets asInterface skip the proxy for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Codes are assigned by position, from FIRST_CALL_TRANSACTION for getVersion up to
         * FIRST_CALL_TRANSACTION + 5 for applyTheme. Renumbering or reordering them on one side
         * only makes calls reach the wrong method on the other.
         */
        static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_queryTheme = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getCurrentThemeData = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getReadyState = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_removeTheme = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_applyTheme = (IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * Cast an IBinder object into an com.lanvavik.theme.ThemeExternal
         * interface, generating a proxy if needed.
         */
        public static IThemeExternal asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a proxy, so callers must check the
            // result.
            if ((obj == null)) {
                return null;
            }
            // This is non-null only when the binder is a Stub registered with this descriptor in
            // the same process; that object is then used directly, with no parceling.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IThemeExternal))) {
                return ((IThemeExternal) iin);
            }
            // Otherwise every call is marshalled through a new Proxy that wraps the remote binder.
            return new IThemeExternal.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing DESCRIPTOR; no token check
                // is made for this code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    // Throws if the caller wrote a different interface token, before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getVersion();
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before it reads the int or string.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_queryTheme: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _result = this.queryTheme(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCurrentThemeData: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getCurrentThemeData();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getReadyState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getReadyState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeTheme: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _result = this.removeTheme(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_applyTheme: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _result = this.applyTheme(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
            // returns false otherwise.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IThemeExternal {
            /**
             * The remote binder; asBinder returns it so the proxy can be passed back across
             * processes or compared.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getVersion() throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even if
                // transact or readException throws. The result is read before recycling, and the
                // parcels must not be touched afterwards.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a synchronous call, so it blocks until the service
                    // replies.
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    // Rethrows any exception that the service side recorded in the reply, before
                    // the int is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int queryTheme(java.lang.String themeData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument follows the token, matching the order in which onTransact reads
                    // them.
                    _data.writeString(themeData);
                    mRemote.transact(Stub.TRANSACTION_queryTheme, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getCurrentThemeData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentThemeData, _data, _reply, 0);
                    _reply.readException();
                    // The service may write a null string, so this result can be null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getReadyState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getReadyState, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int removeTheme(java.lang.String themeData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(themeData);
                    mRemote.transact(Stub.TRANSACTION_removeTheme, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int applyTheme(java.lang.String themeData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(themeData);
                    mRemote.transact(Stub.TRANSACTION_applyTheme, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
