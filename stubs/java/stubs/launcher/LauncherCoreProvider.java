package stubs.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.lanvavik.core.app.ParcelBinderDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.AppAidl;
import unnamed.IThemeExternal;

/**
 * Stand-in for the launcher app's core content provider (another app on a device): call("getsvc")
 * hands out its registry of named service binders, which holds the theme service "theme_mgr_ext".
 * Install it with Robolectric.setupContentProvider(LauncherCoreProvider.class, AUTHORITY).
 */
public class LauncherCoreProvider extends ContentProvider {
    public static final String AUTHORITY = "com.lanvavik.launcher.provider.core";

    // The theme service's version.
    public static final int VERSION = 3;

    private ServiceRegistry registry;
    private ThemeService themeService;

    @Override
    public boolean onCreate() {
        registry = new ServiceRegistry();
        themeService = new ThemeService();
        registry.addService("theme_mgr_ext", themeService, false);
        return true;
    }

    /**
     * "getsvc" answers the registry's binder under "s". The launcher's own descriptor class is
     * built from the binder; this app's copy can only be read from a Parcel, so it is made that way.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"getsvc".equals(method)) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(registry);
        parcel.setDataPosition(0);
        ParcelBinderDescriptor descriptor = ParcelBinderDescriptor.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Bundle bundle = new Bundle();
        bundle.putParcelable("s", descriptor);
        return bundle;
    }

    /**
     * The launcher's process dies: the binders it handed out tell their death recipients.
     */
    @Override
    public void shutdown() {
        // Android's own ContentProvider.shutdown only logs a warning; here it fires every
        // recipient linked to either binder, each once, since each set is cleared as it fires.
        registry.recipients.binderDied();
        themeService.recipients.binderDied();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The death recipients linked to one binder. Binders here never attach their interface, so
     * callers in this process go through Proxy and transact as they would across processes.
     */
    static class DeathRecipients implements IBinder.DeathRecipient {
        private final HashSet<IBinder.DeathRecipient> set = new HashSet<>();

        synchronized void add(IBinder.DeathRecipient recipient) {
            set.add(recipient);
        }

        synchronized boolean remove(IBinder.DeathRecipient recipient) {
            return set.remove(recipient);
        }

        @Override
        public void binderDied() {
            List<IBinder.DeathRecipient> copy;
            synchronized (this) {
                copy = new ArrayList<>(set);
                set.clear();
            }
            for (IBinder.DeathRecipient recipient : copy) {
                recipient.binderDied();
            }
        }
    }

    /**
     * Named service binders, kept until released.
     */
    static class ServiceRegistry extends AppAidl.Stub {
        final DeathRecipients recipients = new DeathRecipients();
        private final HashMap<String, IBinder> services = new HashMap<>();

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public synchronized IBinder getServiceBinder(String name) {
            return services.get(name);
        }

        @Override
        public synchronized void releaseService(String name) {
            services.remove(name);
        }

        @Override
        public synchronized void addService(String name, IBinder binder, boolean async) {
            services.put(name, binder);
        }

        /**
         * Kept for shutdown; Android's Binder does nothing on linkToDeath for a local object, as
         * such an object cannot die.
         */
        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            recipients.add(recipient);
        }

        /**
         * False for a recipient never linked, where Android's local Binder always answers true.
         */
        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
            return recipients.remove(recipient);
        }
    }

    /**
     * The launcher's theme service. Themes travel as ThemeTarget JSON; each theme applied gets the
     * next id from 1, and queryTheme answers 0 for a theme never applied.
     */
    static class ThemeService extends IThemeExternal.Stub {
        final DeathRecipients recipients = new DeathRecipients();
        private final List<String> known = new ArrayList<>();
        private String current;

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int getVersion() {
            return VERSION;
        }

        @Override
        public synchronized int queryTheme(String themeData) {
            return known.indexOf(themeData) + 1;
        }

        @Override
        public synchronized String getCurrentThemeData() {
            return current;
        }

        @Override
        public int getReadyState() {
            return 1;
        }

        /**
         * 1 when the theme was current and is removed, 0 otherwise.
         */
        @Override
        public synchronized int removeTheme(String themeData) {
            if (themeData == null || !themeData.equals(current)) {
                return 0;
            }
            current = null;
            return 1;
        }

        /**
         * Makes the theme current and answers its id.
         */
        @Override
        public synchronized int applyTheme(String themeData) {
            if (!known.contains(themeData)) {
                known.add(themeData);
            }
            current = themeData;
            return queryTheme(themeData);
        }

        /**
         * As in ServiceRegistry, the recipient is kept for shutdown, unlike Android's local
         * Binder, which ignores it.
         */
        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            recipients.add(recipient);
        }

        @Override
        public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
            return recipients.remove(recipient);
        }
    }
}
