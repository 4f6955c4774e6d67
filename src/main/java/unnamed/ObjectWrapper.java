/*
 * Binder pair in the AIDL style: Stub is the local side and tags itself with DESCRIPTOR,
 * asInterface returns either that local object or a Proxy around a remote binder, and asBinder
 * unwraps either back to the IBinder to send. No transactions are defined, so the proxy never
 * calls into the remote.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface with no calls of its own: it only carries an object's binder to the other side,
 * as the argument of OverlayCreator.createOverlay.
 */
public interface ObjectWrapper extends IInterface {

    abstract class Stub extends Binder implements ObjectWrapper {
        /**
         * queryLocalInterface matches on this exact string.
         */
        private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

        /**
         * Registers this object under DESCRIPTOR, so asInterface on it in this process returns it
         * directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and a Proxy otherwise.
         */
        public static ObjectWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof also rules out another interface registered under the same
            // descriptor.
            if ((iface != null) && (iface instanceof ObjectWrapper)) {
                return (ObjectWrapper) iface;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it is its own binder.
            return this;
        }

        static class Proxy implements ObjectWrapper {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
