/*
 * Looks up named service binders through a core binder obtained from a content provider.
 * sLazyBinder fetches that binder by calling the provider's "getsvc" method and unpacking a
 * ParcelBinderDescriptor. getServiceStub wraps it as an AppAidl once and caches the stub.
 * getService asks the stub for a binder by name, either at once or deferred inside another
 * LazyBinder. Each LazyBinder fetches its real binder on first use, caches it, and drops it when
 * that binder dies, so the next call fetches again.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;
import android.util.Log;

import com.lanvavik.core.app.ParcelBinderDescriptor;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 通过核心ContentProvider获取Service的Binder
 */
public class ServiceManagerHelper {
    private static final String TAG = "ServiceManager";
    /**
     * Kept between fetches and released before each new one.
     */
    private static ContentProviderClient sProviderClient;
    private static AppAidl sServiceStub;

    static final LazyBinder sLazyBinder = new LazyBinder() {
        @Override
        protected IBinder fetchRealBinder() {
            // Serialises fetches of the core binder, so two threads cannot acquire provider
            // clients at the same time.
            synchronized (this) {
                Context context = AppContextHolder.getAppContext();
                Cursor cursor = null;

                try {
                    // 取得contentprovider; the client of an earlier fetch is released first
                    if (sProviderClient != null) {
                        sProviderClient.release();
                    }
                    // The acquired client holds a reference to the provider until it is released
                    // on the next fetch.
                    sProviderClient = context.getContentResolver().acquireContentProviderClient(
                            "com.lanvavik.launcher.provider.core");

                    Bundle bundle = context.getContentResolver().call(
                            Uri.parse("content://com.lanvavik.launcher.provider.core"),
                            "getsvc",
                            null,
                            null);
                    // A null bundle, or a bundle without a descriptor, ends in null, which
                    // getRealBinder turns into a RemoteException.
                    if (bundle == null) {
                        return null;
                    }
                    IBinder binder = parseBinderFromBundle(bundle);
                    if (binder != null) {
                        return binder;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "[getRealBinder]", e);
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }

                return null;
            }
        }
    };

    /**
     * With delay true, returns at once a LazyBinder that looks the name up only when first used,
     * and again after the target dies. Otherwise looks the name up now and returns null if the
     * lookup throws RemoteException.
     */
    public static IBinder getService(final String name, boolean delay) {
        if (delay) {
            return new LazyBinder() {
                @Override
                protected IBinder fetchRealBinder() {
                    IBinder binder = null;
                    try {
                        binder = getServiceStub().getServiceBinder(name);
                    } catch (RemoteException ignored) {
                    }

                    return binder;
                }
            };
        }

        IBinder binder = null;
        try {
            binder = getServiceStub().getServiceBinder(name);
        } catch (RemoteException ignored) {
        }

        if (binder != null) {
            return binder;
        }

        return null;
    }

    private static IBinder parseBinderFromBundle(Bundle bundle) {
        // The class loader must be set before getParcelable so the bundle can create a
        // ParcelBinderDescriptor.
        bundle.setClassLoader(ParcelBinderDescriptor.class.getClassLoader());
        ParcelBinderDescriptor descriptor = bundle.getParcelable("s");
        if (descriptor != null) {
            return descriptor.getBinder();
        }

        return null;
    }

    /**
     * asInterface calls queryLocalInterface on sLazyBinder, which triggers the first provider
     * fetch. If that fetch fails, the query gives null and a Proxy over sLazyBinder is cached, so
     * later calls retry the fetch through transact. If the core binder lives in this process, the
     * local object is cached instead.
     */
    private static AppAidl getServiceStub() {
        AppAidl stub = sServiceStub;
        if (stub == null) {
            stub = AppAidl.Stub.asInterface(sLazyBinder);
            sServiceStub = stub;
        }

        return stub;
    }

    /**
     * Stands in for a binder that may not exist yet: every IBinder call first resolves the real
     * binder through getRealBinder. Death recipients registered here are kept locally and notified
     * when the real binder dies.
     */
    abstract static class LazyBinder implements IBinder, IBinder.DeathRecipient {
        private IBinder mRealBinder;
        private HashSet<DeathRecipient> mRecipients = new HashSet<>();

        private LazyBinder() {
        }

        @Override
        public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return getRealBinder().transact(code, data, reply, flags);
        }

        @Override
        public void dump(FileDescriptor fd, String[] args) throws RemoteException {
            getRealBinder().dump(fd, args);
        }

        @Override
        public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
            getRealBinder().dumpAsync(fd, args);
        }

        @Override
        public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err,
                                 String[] args, ShellCallback shellCallback,
                                 ResultReceiver resultReceiver) throws RemoteException {
            getRealBinder().shellCommand(in, out, err, args, shellCallback, resultReceiver);
        }

        @Override
        public String getInterfaceDescriptor() throws RemoteException {
            return getRealBinder().getInterfaceDescriptor();
        }

        @Override
        public boolean pingBinder() {
            // Returns false instead of throwing when no real binder can be fetched; isBinderAlive
            // below follows the same rule, and queryLocalInterface returns null.
            boolean alive = false;
            try {
                alive = getRealBinder().pingBinder();
            } catch (RemoteException e) {
            }

            return alive;
        }

        @Override
        public boolean isBinderAlive() {
            boolean alive = false;
            try {
                alive = getRealBinder().isBinderAlive();
            } catch (RemoteException e) {
            }

            return alive;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            IInterface iface = null;
            try {
                iface = getRealBinder().queryLocalInterface(descriptor);
            } catch (RemoteException e) {
            }

            return iface;
        }

        @Override
        public void binderDied() {
            Log.d(TAG, "[binderDied]");
            // Clearing the cache makes the next call fetch a fresh binder.
            mRealBinder = null;

            // Recipients are copied under the lock and notified outside it, so a callback can link
            // or unlink without changing the set while it is being iterated.
            List<DeathRecipient> recipients = new ArrayList<>();
            synchronized (mRecipients) {
                recipients.addAll(mRecipients);
            }

            for (DeathRecipient recipient : recipients) {
                recipient.binderDied();
            }
        }

        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            synchronized (mRecipients) {
                mRecipients.add(recipient);
            }
        }

        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
            synchronized (mRecipients) {
                mRecipients.remove(recipient);
            }

            // Reports whether a real binder is currently cached, not whether the recipient had
            // been registered.
            return mRealBinder != null;
        }

        /**
         * On a miss, calls fetchRealBinder. A null result is not kept and raises RemoteException,
         * so each later call tries again. A successful fetch links this object to the real
         * binder's death, so binderDied resets the cache.
         */
        private IBinder getRealBinder() throws RemoteException {
            IBinder realBinder = mRealBinder;
            if (realBinder == null) {
                realBinder = fetchRealBinder();
                mRealBinder = realBinder;

                if (realBinder == null) {
                    throw new RemoteException();
                }

                realBinder.linkToDeath(this, 0);
            }

            return realBinder;
        }

        protected abstract IBinder fetchRealBinder();
    }
}
