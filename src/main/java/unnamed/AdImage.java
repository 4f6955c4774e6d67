/*
 * An immutable pair of an ad image's URL and drawable; DefaultBinder uses the drawable when
 * present and otherwise loads the URL.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One image asset of an ad: its URL and, once downloaded, its drawable. Either may be null.
 */
public class AdImage {
    private final String url;
    private final Drawable drawable;

    /**
     * Both fields null, as DefaultBinder.getMainImage returns when the view has no main image
     * view.
     */
    public AdImage() {
        this(null, null);
    }

    public AdImage(String url) {
        this(url, null);
    }

    public AdImage(String url, Drawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
