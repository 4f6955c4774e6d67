package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One image asset of an ad: its URL and, once downloaded, its drawable. Either may be null.
 */
public class ClickTracker {
    private final String url;
    private final Drawable drawable;

    public ClickTracker() {
        this(null, null);
    }

    public ClickTracker(String url) {
        this(url, null);
    }

    public ClickTracker(String url, Drawable drawable) {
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
