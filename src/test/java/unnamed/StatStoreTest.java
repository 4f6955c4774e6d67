/*
 * Checks StatStore's counters: each accumulate adds its amount to the count for its type, but at
 * least 1; dumpStats lists them as type,count pairs joined by a bar, and clearStats empties them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(stubs.start.AppRunner.class)
public class StatStoreTest {
    @Test
    public void countsEachTypeAtLeastOnceThenDumpsAndClears() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("", StatStore.dumpStats(app));

        StatStore.accumulateStat(app, 3, 2);
        StatStore.accumulateStat(app, 3, 0);
        StatStore.accumulateStat(app, 7, -5);
        // Traced: type 3 gets 2, then at least 1 for the 0, making 3; type 7 gets at least 1 for
        // the -5.
        assertEquals("3,3|7,1", StatStore.dumpStats(app));

        StatStore.clearStats(app);
        // The clear may not show at once, so dumpStats is polled for up to ten seconds until it is
        // empty.
        long deadline = System.currentTimeMillis() + 10000;
        while (!StatStore.dumpStats(app).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("", StatStore.dumpStats(app));
    }
}
