/*
 * Defines a Binder IPC contract with one call that hands a wrapped object across processes and
 * gets back an IBinder for an overlay. Stub serves the call on the receiving side: onTransact
 * decodes FIRST_CALL_TRANSACTION and delegates to the subclass's createOverlay. Proxy marshals the
 * same call for callers holding a remote binder. asInterface chooses between a local object and a
 * Proxy. Both sides must use the same interface descriptor and the same field order.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OverlayCreator extends IInterface {
    IBinder createOverlay(ObjectWrapper wrapper) throws RemoteException;

    public static abstract class Stub extends Binder implements OverlayCreator {
        public Stub() {
            attachInterface(this, "com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
        }

        /**
         * Returns null for a null binder; a same-process binder yields its local OverlayCreator
         * directly so calls skip parceling, otherwise a Proxy wraps the binder.
         */
        public static OverlayCreator asInterface(IBinder binder) {
            OverlayCreator creator;
            if (binder == null) {
                creator = null;
            } else {
                IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
                if ((iface != null) && (iface instanceof OverlayCreator))
                    creator = (OverlayCreator) iface;
                else
                    creator = new Proxy(binder);
            }
            return creator;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch (code) {
                case FIRST_CALL_TRANSACTION:
                    data.enforceInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
                    // Reads fields in the order Proxy writes them: the token checked above, then
                    // one strong binder, which may be null.
                    IBinder overlay = createOverlay(ObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                    // The status must precede the result, since Proxy calls readException before
                    // reading the binder.
                    reply.writeNoException();
                    reply.writeStrongBinder(overlay);
                    break;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
                    break;
                default:
                    // Other codes are left to Binder's default handling.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
            }
            return handled;
        }

        /**
         * Client-side marshaller that forwards each call over the held binder and keeps no other
         * state.
         */
        static class Proxy implements OverlayCreator {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder createOverlay(ObjectWrapper wrapper) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
                    // A null wrapper is written as a null binder rather than failing.
                    IBinder wrapperBinder = null;
                    if (wrapper != null) {
                        wrapperBinder = wrapper.asBinder();
                    }
                    data.writeStrongBinder(wrapperBinder);
                    // The code must match the case in onTransact. Flag 0 makes the call synchronous.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result is read.
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
