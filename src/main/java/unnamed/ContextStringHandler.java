package unnamed;

import android.content.Context;

public abstract interface ContextStringHandler {
    /**
     * Callers must handle null, which NullContextStringHandler always returns.
     */
    public abstract String lookupString(Context paramContext, String paramString);

    public abstract void reportEvent(Context paramContext, String paramString);
}
