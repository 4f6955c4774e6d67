/*
 * The standard binder. bind looks up the holder's views by the given ids, fills each view that is
 * present from the ad, then hands the holder to the ad. getMainImage reads back what the main
 * image view is showing.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills the views the ViewIds name: title, body, call to action, main image and icon. An image
 * with no drawable yet is loaded from its URL. The ad's own view hooks run last.
 */
public class DefaultBinder implements AdViewBinder {
    private final ViewIds ids;

    public DefaultBinder(ViewIds ids) {
        this.ids = ids;
    }

    @Override
    public void bind(View view, AdObject ad) {
        AdViewHolder holder = AdViewHolder.from(view, ids);
        // The ad must be a BaseAd; any other AdObject throws here.
        BaseAd baseAd = (BaseAd) ad;
        setText(holder.titleView, baseAd.getTitle());
        setText(holder.bodyView, baseAd.getBody());
        setText(holder.callToActionView, baseAd.getCallToAction());
        setImage(holder.mainImageView, baseAd.getMainImage());
        setImage(holder.iconView, baseAd.getIcon());
        ad.onViewAttached(holder);
    }

    /**
     * The main image as the view shows it now.
     */
    @Override
    public AdImage getMainImage(View view) {
        ImageView imageView = (ImageView) view.findViewById(ids.mainImageId);
        // The returned image has no URL; with no main image view, both fields are null.
        return imageView != null ? new AdImage(null, imageView.getDrawable()) : new AdImage();
    }

    private void setText(TextView view, String text) {
        // A layout may leave out any of these views; missing ones are skipped.
        if (view != null) {
            view.setText(text);
        }
    }

    private void setImage(ImageView view, AdImage image) {
        if (view == null || image == null) {
            return;
        }
        // A ready drawable takes priority over the URL, so no download happens for it.
        if (image.getDrawable() != null) {
            view.setImageDrawable(image.getDrawable());
        } else if (!TextUtils.isEmpty(image.getUrl())) {
            ImageLoader.with(view.getContext()).load(image.getUrl()).into(view);
        }
    }
}
