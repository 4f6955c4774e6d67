package unnamed;

import android.content.Context;

/**
 * Lookups always return null, and reported events are dropped.
 */
public final class NullContextStringHandler implements ContextStringHandler {
    @Override
    public String lookupString(Context paramContext, String paramString) {
        return null;
    }

    @Override
    public void reportEvent(Context paramContext, String paramString) {
    }
}
