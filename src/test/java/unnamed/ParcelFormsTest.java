/*
 * Round-trips the app's parcelable value types through Android Parcels and, for ThemeTarget,
 * through its JSON text too. A shared helper writes a value, rewinds and reads it back with the
 * type's CREATOR, so each check proves that writer and reader agree on field order. The tests also
 * fix the JSON key names, how the shared EMPTY target and bad text are handled, and that
 * ParcelBinderDescriptor keeps the identity of its binder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvavik.core.app.ParcelBinderDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class ParcelFormsTest {

    /**
     * Writes with flags 0, rewinds to position 0 so the creator reads from the start, and recycles
     * in finally so the pooled parcel is returned even if reading throws.
     */
    private static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void themeTargetRoundTripsThroughJsonAndParcel() {
        ThemeTarget pkg = ThemeTarget.ofPackage("a.b");
        // Fixes the JSON shape: key t holds the type, here 0 for a package target, and p the
        // package; with no path set, no path key is written.
        assertEquals("{\"t\":0,\"p\":\"a.b\"}", pkg.toJson());
        assertEquals(pkg, ThemeTarget.fromJson(pkg.toJson()));
        assertEquals(pkg, throughParcel(pkg, ThemeTarget.CREATOR));

        // A type-1 target also carries a path key, read back as a Uri; equality looks past the
        // package, so this target and pkg differ.
        ThemeTarget withPath = ThemeTarget.fromJson("{\"t\":1,\"p\":\"a.b\",\"path\":\"file:///t.zip\"}");
        assertEquals(Uri.parse("file:///t.zip"), withPath.getPath());
        assertEquals(withPath, ThemeTarget.fromJson(withPath.toJson()));
        assertEquals(withPath, throughParcel(withPath, ThemeTarget.CREATOR));
        assertFalse(withPath.equals(pkg));

        // Type -1 is always the shared EMPTY; text without a type, or no JSON at all, gives null.
        assertSame(ThemeTarget.EMPTY, ThemeTarget.fromJson(ThemeTarget.EMPTY.toJson()));
        assertSame(ThemeTarget.EMPTY, ThemeTarget.fromJson("{\"t\":-1,\"p\":\"a.b\"}"));
        assertEquals(ThemeTarget.EMPTY, throughParcel(ThemeTarget.EMPTY, ThemeTarget.CREATOR));
        assertNull(ThemeTarget.fromJson("{\"p\":\"a.b\"}"));
        assertNull(ThemeTarget.fromJson("not json"));
        assertNull(ThemeTarget.fromJson(null));
    }

    @Test
    public void appInfoAndBinderDescriptorRoundTripThroughParcel() {
        // Every field but name gets a distinct non-default value, so a swapped or skipped field in
        // the parcel order shows up as a mismatch.
        AppInfo info = new AppInfo();
        info.type = 2;
        info.packageName = "a.b";
        info.size = 1234L;
        info.savePath = "/sdcard/t.apk";
        info.tags = Arrays.asList("x", "y");
        info.firstSeenTime = 5L;
        info.status = 3;
        info.downloadCount = 99L;
        info.extra4 = "four";
        info.enabled = true;
        info.extra5 = "five";
        AppInfo copy = throughParcel(info, AppInfo.CREATOR);
        assertEquals(2, copy.type);
        assertEquals("a.b", copy.packageName);
        assertEquals(1234L, copy.size);
        assertEquals("/sdcard/t.apk", copy.savePath);
        assertEquals(Arrays.asList("x", "y"), copy.tags);
        assertEquals(5L, copy.firstSeenTime);
        assertEquals(3, copy.status);
        assertEquals(99L, copy.downloadCount);
        assertEquals("four", copy.extra4);
        assertTrue(copy.enabled);
        assertEquals("five", copy.extra5);
        // name was never set and must come back null, so a null string survives the parcel.
        assertNull(copy.name);

        // A null tag list comes back empty.
        info.tags = null;
        assertTrue(throughParcel(info, AppInfo.CREATOR).tags.isEmpty());

        // The descriptor is first read from a parcel holding only a strong binder, then
        // round-tripped through its own writer; the very same Binder must come back.
        Binder binder = new Binder();
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(binder);
        parcel.setDataPosition(0);
        ParcelBinderDescriptor descriptor = ParcelBinderDescriptor.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertSame(binder, throughParcel(descriptor, ParcelBinderDescriptor.CREATOR).getBinder());
    }
}
