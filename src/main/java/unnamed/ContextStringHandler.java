/*
 * Resolves a keyed string and records a named event, each against a Context.
 */
package unnamed;

import android.content.Context;

public abstract interface ContextStringHandler {
    public abstract String lookupString(Context context, String key);

    public abstract void reportEvent(Context context, String event);
}
