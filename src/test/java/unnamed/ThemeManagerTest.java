/*
 * Tests ThemeManager against a LauncherCoreProvider that Robolectric creates as a content
 * provider. The first test applies, queries and removes the app's own theme through a live
 * launcher. The second checks the fallback values when no launcher is present, and what happens
 * when a launcher is shut down and another takes its place. Every provider a test creates is
 * recorded so that the After hook can shut it down before the next test runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.launcher.LauncherCoreProvider;
import stubs.start.AppRunner;

@RunWith(AppRunner.class)
public class ThemeManagerTest {
    /**
     * Holds every provider installLauncher has created in this test, in creation order, for
     * stopLaunchers to shut down.
     */
    private final List<LauncherCoreProvider> launchers = new ArrayList<>();

    private LauncherCoreProvider installLauncher() {
        // Creates the provider and registers it under AUTHORITY. It is recorded at once, so
        // stopLaunchers ends it even when a later assert fails.
        LauncherCoreProvider launcher = Robolectric.setupContentProvider(
                LauncherCoreProvider.class, LauncherCoreProvider.AUTHORITY);
        launchers.add(launcher);
        return launcher;
    }

    // The binders are cached in statics: each launcher dies with its test, as its process would.
    @After
    public void stopLaunchers() {
        for (LauncherCoreProvider launcher : launchers) {
            launcher.shutdown();
        }
    }

    /**
     * Builds the target for this app's own package, the only kind isCurrentThemeSelf accepts as
     * self.
     */
    private static ThemeTarget self() {
        return ThemeTarget.ofPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void appliesQueriesAndRemovesOwnThemeThroughLauncher() {
        installLauncher();
        // A fresh launcher has nothing applied, so the id reads 0 and the app is not current.
        assertEquals(0, ThemeManager.queryThemeId());
        assertFalse(ThemeManager.isCurrentThemeSelf());

        // After one apply through the live launcher, the theme id is 1 and the service version is
        // the provider's VERSION.
        ThemeManager.applyTheme(self());
        assertTrue(ThemeManager.isCurrentThemeSelf());
        assertEquals(1, ThemeManager.queryThemeId());
        assertEquals(LauncherCoreProvider.VERSION, ThemeManager.getServiceVersion());
        assertTrue(ThemeManager.isReady());

        ThemeManager.removeTheme(self());
        assertFalse(ThemeManager.isCurrentThemeSelf());

        // Only a package target (type 0) naming this app is the app's own theme.
        ThemeManager.applyTheme(ThemeTarget.fromJson(
                "{\"t\":1,\"p\":\"" + self().getPackageName() + "\"}"));
        assertFalse(ThemeManager.isCurrentThemeSelf());
        // A package target that names another package is not self either.
        ThemeManager.applyTheme(ThemeTarget.ofPackage("other.theme"));
        assertFalse(ThemeManager.isCurrentThemeSelf());
    }

    @Test
    public void fallsBackWithoutLauncherAndRefetchesAfterItDies() {
        // No launcher is installed yet, so apply and remove must not throw. The getters then give
        // the fallbacks 0 and -1, and isReady is still true.
        ThemeManager.applyTheme(self());
        ThemeManager.removeTheme(self());
        assertEquals(0, ThemeManager.queryThemeId());
        assertEquals(-1, ThemeManager.getServiceVersion());
        assertTrue(ThemeManager.isReady());
        assertFalse(ThemeManager.isCurrentThemeSelf());

        LauncherCoreProvider first = installLauncher();
        ThemeManager.applyTheme(self());
        assertTrue(ThemeManager.isCurrentThemeSelf());

        // A restarted launcher has nothing applied: the dead one's binders are not used again.
        first.shutdown();
        installLauncher();
        assertFalse(ThemeManager.isCurrentThemeSelf());
        // The version now comes from the new launcher, which shows that ThemeManager looked the
        // service up again after the first one died.
        assertEquals(LauncherCoreProvider.VERSION, ThemeManager.getServiceVersion());
    }
}
