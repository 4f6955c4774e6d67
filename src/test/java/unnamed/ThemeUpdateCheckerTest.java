/*
 * Tests how ThemeUpdateChecker parses its update file: text chosen by the default locale with an
 * English fallback, entrance flags from the "a" object, and the recommended app from "r", which is
 * dropped when that package is already installed. Each test writes the file into the app's files
 * directory. load() then clears the singleton through reflection, so the next getInstance parses
 * afresh, and polls until the asynchronous load yields update info. tearDown restores the JVM-wide
 * default locale that the tests change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class ThemeUpdateCheckerTest {
    /**
     * The flags use 1 and 0, which the asserts read as true and false; for example, banner 1 gives
     * showBanner true.
     */
    private static final String UPDATE_FILE = "{\"version\":12,\"forceVersion\":9,"
            + "\"text\":[{\"lang\":\"EN\",\"title\":\"New\",\"summary\":\"Better\"},"
            + "{\"lang\":\"de\",\"title\":\"Neu\",\"summary\":\"Besser\"}],"
            + "\"a\":{\"banner\":1,\"back_home\":0,\"app_exit\":1,\"app_enter\":0},"
            + "\"r\":{\"pkg\":\"com.example.rec\",\"title\":\"Rec\",\"summary\":\"Try it\","
            + "\"icon\":\"http://h/i.png\",\"banner\":\"http://h/b.png\",\"url\":\"http://h/\","
            + "\"btn\":\"Get\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captures the default locale when the test instance is created, so that tearDown can put it
     * back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void parseTakesLanguageFlagsAndRecommendation() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        // Germany's language is "de", which matches the second text entry, so the German title and
        // summary are expected.
        ThemeUpdateChecker checker = load(UPDATE_FILE);
        ThemeUpdateInfo info = checker.getUpdateInfo();
        assertEquals(12, info.version);
        assertEquals(9, info.forceVersion);
        assertEquals("Neu", info.title);
        assertEquals("Besser", info.summary);
        EntranceFlags flags = checker.getFlags();
        assertTrue(flags.showBanner);
        assertFalse(flags.showBackHome);
        assertTrue(flags.showAppExit);
        assertFalse(flags.showAppEnter);
        RecommendedApp app = checker.getRecommendation();
        assertEquals("com.example.rec", app.packageName);
        assertEquals("Rec", app.title);
        assertEquals("http://h/i.png", app.iconUrl);
        assertEquals("http://h/b.png", app.bannerUrl);
        assertEquals("Get", app.buttonText);

        // A language the file lacks falls back to English (its "EN" entry).
        Locale.setDefault(Locale.FRANCE);
        info = load(UPDATE_FILE).getUpdateInfo();
        assertEquals("New", info.title);
        assertEquals("Better", info.summary);
    }

    @Test
    public void installedRecommendationIsSkipped() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.rec";
        shadowOf(app.getPackageManager()).installPackage(installed);

        ThemeUpdateChecker checker = load(UPDATE_FILE);
        assertNull(checker.getRecommendation());
        // Skipping the installed recommendation leaves the rest of the parse in place.
        assertTrue(checker.getFlags().showBanner);

        // A file without flags parses with none.
        checker = load(UPDATE_FILE.replaceAll(",\"a\":\\{[^}]*\\}", ""));
        assertEquals(12, checker.getUpdateInfo().version);
        // A file with no flags gives null rather than an object with every flag false.
        assertNull(checker.getFlags());
    }

    /**
     * Writes the update file and has a new checker parse it through loadInfoAsync.
     */
    private ThemeUpdateChecker load(String content) throws Exception {
        // Replaces t_update.dat in the files directory; the test relies on loadInfoAsync reading
        // the file by that name.
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "t_update.dat"));
        out.write(content.getBytes("UTF-8"));
        out.close();

        // Setting the private static instance to null makes getInstance build a new checker, so no
        // data parsed from an earlier file carries over.
        Field instance = ThemeUpdateChecker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ThemeUpdateChecker checker = ThemeUpdateChecker.getInstance();
        checker.loadInfoAsync(app);
        // Waits up to 10 seconds, checking every 20 ms. On timeout, the checker is returned with
        // null update info.
        long deadline = System.currentTimeMillis() + 10000;
        while (checker.getUpdateInfo() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        return checker;
    }
}
