/*
 * One step in the chain ImageLoader.into runs, in array order, on a background thread.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A change applied to a loaded image before it is shown.
 */
public interface ImageTransformation {
    Bitmap transform(Bitmap source);
}
