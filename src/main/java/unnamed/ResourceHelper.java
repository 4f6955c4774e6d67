/*
 * Process-wide singleton over the app's Resources: getInstance creates it once from the
 * application context, and each getter is getIdentifier with a fixed type, so the same name yields
 * different ids by type.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks resource ids up by name in the app's own package. A missing name gives 0.
 */
public class ResourceHelper {
    private static ResourceHelper sInstance;

    private final Resources resources;
    private final String packageName;

    private ResourceHelper(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /**
     * synchronized so two threads calling first cannot create two instances.
     */
    public static synchronized ResourceHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the static instance from holding an activity; a
            // context given on later calls is ignored.
            sInstance = new ResourceHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private int getId(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public int getAnimId(String name) {
        return getId(name, "anim");
    }

    public int getStyleId(String name) {
        return getId(name, "style");
    }

    public int getXmlId(String name) {
        return getId(name, "xml");
    }
}
