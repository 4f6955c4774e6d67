package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with one remote call. Both sides must use the same descriptor string, or
 * enforceInterface rejects the call.
 */
public interface OverlayCreator extends IInterface {
    IBinder createOverlay(ObjectWrapper paramObjectWrapper) throws RemoteException;

    public static abstract class Stub extends Binder implements OverlayCreator {
        public Stub() {
            attachInterface(this, "com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
        }

        /**
         * Returns null for a null binder. A same-process object that implements this interface is
         * used directly; anything else is wrapped in a Proxy.
         */
        public static OverlayCreator asInterface(IBinder paramIBinder) {
            OverlayCreator localIAdOverlayCreator;
            if (paramIBinder == null) {
                localIAdOverlayCreator = null;
            } else {
                IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
                if ((localIInterface != null) && (localIInterface instanceof OverlayCreator))
                    localIAdOverlayCreator = (OverlayCreator) localIInterface;
                else
                    localIAdOverlayCreator = new Proxy(paramIBinder);
            }
            return localIAdOverlayCreator;
        }

        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
            boolean bool = true;
            switch (paramInt1) {
                case 1:
                    // Throws SecurityException if the caller wrote a different interface token.
                    paramParcel1.enforceInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
                    IBinder localIBinder = createOverlay(ObjectWrapper.Stub.asInterface(paramParcel1.readStrongBinder()));
                    // This must come before the result, because the Proxy calls readException
                    // before readStrongBinder.
                    paramParcel2.writeNoException();
                    paramParcel2.writeStrongBinder(localIBinder);
                    break;
                // interface descriptor query
                case 1598968902:
                    paramParcel2.writeString("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
                    break;
                default:
                    // Any other code goes to Binder's default handling.
                    bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
                    break;
            }
            return bool;
        }

        static class Proxy implements OverlayCreator {
            private IBinder remote;

            Proxy(IBinder param) {
                this.remote = param;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder createOverlay(ObjectWrapper paramObjectWrapper) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
                    IBinder localIBinder = null;
                    if (paramObjectWrapper != null) {
                        localIBinder = paramObjectWrapper.asBinder();
                    }
                    localParcel1.writeStrongBinder(localIBinder);
                    // Code 1 must match case 1 in onTransact. Flag 0 makes the call synchronous.
                    remote.transact(1, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    IBinder binder = localParcel2.readStrongBinder();
                    return binder;
                } finally {
                    // Both parcels are recycled even when the transaction throws.
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
