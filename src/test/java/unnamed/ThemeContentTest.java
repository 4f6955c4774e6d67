/*
 * Checks which targets ThemeContent.create turns into content. The app's own package, as a type-0
 * or a type-1 target without a path, yields a LocalThemeContent titled with the app_name string
 * and holding one bitmap item. A missing package, another installed app, type 2 and EMPTY all
 * yield null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class ThemeContentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ThemeLoaderConfig config = new ThemeLoaderConfig();

    @Test
    public void createLoadsOwnThemePackage() {
        String pkg = app.getPackageName();
        // The expected title is the app_name string, looked up through ResourceHelper.
        String label = app.getString(ResourceHelper.getInstance(app).getStringId("app_name"));
        ThemeTarget[] targets = {
                ThemeTarget.ofPackage(pkg), ThemeTarget.fromJson("{\"t\":1,\"p\":\"" + pkg + "\"}")};
        for (ThemeTarget target : targets) {
            ThemeContent content = ThemeContent.create(config, app, target, false);
            assertTrue(content instanceof LocalThemeContent);
            assertEquals(label, content.getTitle().toString());
            assertEquals(1, content.getItems().size());
            assertTrue(content.getItems().get(0).getIcon() instanceof BitmapDrawable);
            assertTrue(content.isAvailable());
        }
    }

    @Test
    public void createGivesNullForMissingPackageOrXmlAndOtherTypes() {
        assertNull(ThemeContent.create(config, app, ThemeTarget.ofPackage("no.such.theme"), false));

        PackageInfo other = new PackageInfo();
        other.packageName = "other.app";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = "other.app";
        shadowOf(app.getPackageManager()).installPackage(other);
        // This package is installed but is not the app's own, and create must still return null
        // for it.
        assertNull(ThemeContent.create(config, app, ThemeTarget.ofPackage("other.app"), false));

        assertNull(ThemeContent.create(config, app,
                ThemeTarget.fromJson("{\"t\":2,\"p\":\"" + app.getPackageName() + "\"}"), false));
        assertNull(ThemeContent.create(config, app, ThemeTarget.EMPTY, false));
    }
}
