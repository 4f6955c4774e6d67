package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills the views the ViewIds name: landing URL as title, advertiser name as body, placement id as
 * call to action, primary tracker as main image and secondary tracker as icon. An image with no
 * drawable yet is loaded from its URL. The ad's own view hooks run last.
 */
public class DefaultBinder implements AdViewBinder {
    private final ViewIds ids;

    public DefaultBinder(ViewIds ids) {
        this.ids = ids;
    }

    @Override
    public void bind(View view, AdObject ad) {
        AdViewHolder holder = AdViewHolder.from(view, ids);
        BaseAd baseAd = (BaseAd) ad;
        setText(holder.titleView, baseAd.getLandingUrl());
        setText(holder.bodyView, baseAd.getAdvertiserName());
        setText(holder.callToActionView, baseAd.getPlacementId());
        setImage(holder.mainImageView, baseAd.getPrimaryTracker());
        setImage(holder.iconView, baseAd.getSecondaryTracker());
        ad.onViewAttached(holder);
    }

    /**
     * The main image as the view shows it now.
     */
    @Override
    public ClickTracker getClickTracker(View view) {
        ImageView imageView = (ImageView) view.findViewById(ids.mainImageId);
        return imageView != null ? new ClickTracker(null, imageView.getDrawable()) : new ClickTracker();
    }

    private void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    private void setImage(ImageView view, ClickTracker tracker) {
        if (view == null || tracker == null) {
            return;
        }
        if (tracker.getDrawable() != null) {
            view.setImageDrawable(tracker.getDrawable());
        } else if (!TextUtils.isEmpty(tracker.getUrl())) {
            ImageLoader.with(view.getContext()).load(tracker.getUrl()).into(view);
        }
    }
}
