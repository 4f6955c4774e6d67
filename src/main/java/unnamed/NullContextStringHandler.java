/*
 * Implements the handler as a no-op: every lookup yields null and events are dropped.
 */
package unnamed;

import android.content.Context;

public final class NullContextStringHandler implements ContextStringHandler {
    @Override
    public String lookupString(Context context, String key) {
        return null;
    }

    @Override
    public void reportEvent(Context context, String event) {
    }
}
