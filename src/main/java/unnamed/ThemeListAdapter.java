/*
 * Feeds a RecyclerView with theme rows, plus a recommendation card in row 1 when
 * ThemeUpdateChecker has a recommendation. getItemViewType decides each row's type, and
 * onCreateViewHolder inflates the matching layout into a ThemeHolder or NativeAdHolder.
 * onBindViewHolder then fills the holder from the recommendation or from themes. A tap on a theme
 * row stores its position in clickedPosition and then calls the registered listener. addThemes
 * appends on the UI thread and refreshes the whole list.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.theme.ui.ThemeListActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and mutable. getItemCount() always reports themes.size().
     */
    public List<AppInfo> themes = new ArrayList<>();

    /**
     * Position of the last tapped theme row, set just before the listener runs so the listener can
     * read it; it stays 0 until a row is tapped.
     */
    public int clickedPosition = 0;

    private Activity activity;
    private ResourceHelper resources;

    private OnItemClickListener listener;

    public ThemeListAdapter(List<AppInfo> themes, Activity activity) {
        // A null list keeps the empty ArrayList. A non-null one is held by reference, not copied,
        // so later changes the caller makes to it show up in the list.
        if (themes != null) {
            this.themes = themes;
        }

        this.activity = activity;

        resources = ResourceHelper.getInstance(this.activity);
    }

    @Override
    public int getItemCount() {
        // The card occupies position 1 inside this count, so with a recommendation present the
        // count still equals themes.size(), and themes.get(1) is not bound while the card is
        // shown.
        return themes.size();
    }

    // 有推荐应用时，位置1显示推荐卡片(类型1)，其余为主题项(类型2)
    @Override
    public int getItemViewType(int position) {
        int type = 2;

        // The recommendation is read fresh on each call, so row types change as soon as it appears
        // or goes away. A one-item list never shows the card, because position 1 does not exist.
        RecommendedApp recommendedApp = ThemeUpdateChecker.getInstance().getRecommendation();
        if (recommendedApp == null) {
            return type;
        }

        if (position == 1) {
            type = 1;
        } else {
            type = 2;
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        // Type 1 gets the card layout; every other value, including 2, gets a theme row.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    resources.getLayoutId("native_ad_card_layout"), parent, false);
            holder = new NativeAdHolder(activity, view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    resources.getLayoutId("other_themes_item"), parent, false);
            holder = new ThemeHolder(activity, view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        // The type is recomputed rather than taken from vh, and the casts below rely on it
        // matching the type vh was created for.
        int type = getItemViewType(position);

        if (type == 1) {
            final NativeAdHolder holder = (NativeAdHolder) vh;

            final RecommendedApp recommendedApp = ThemeUpdateChecker.getInstance()
                    .getRecommendation();

            // The whole card and its install button both open the store page for the same package
            // with the same fade animations.
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeListActivity.openMarket(activity, recommendedApp.packageName, true,
                            resources.getAnimId("window_fade_in"),
                            resources.getAnimId("window_fade_out"));
                }
            });

            holder.titleView.setText(recommendedApp.title);
            ImageLoader.with(activity).load(recommendedApp.bannerUrl)
                    .placeholder(resources.getDrawableId("theme_item_bg"))
                    .into(holder.bannerView);

            holder.summaryView.setText(recommendedApp.summary);

            holder.installButton.setText(recommendedApp.buttonText);
            holder.installButton.setBackgroundColor(ColorUtils.getColor(recommendedApp.buttonText));
            holder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeListActivity.openMarket(activity, recommendedApp.packageName, true,
                            resources.getAnimId("window_fade_in"),
                            resources.getAnimId("window_fade_out"));
                }
            });

            ImageLoader.with(activity).load(recommendedApp.iconUrl)
                    .transform(new ImageTransformation[]{new CircleTransform(activity)})
                    .into(holder.iconView);
        } else {
            final ThemeHolder holder = (ThemeHolder) vh;

            // The click handler captures the position passed to this bind; a later
            // notifyDataSetChanged rebinds the rows and replaces it.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPosition = position;
                    if (listener != null) {
                        listener.onItemClick(v);
                    }
                }
            });

            // themes is indexed directly by adapter position, so position must be below
            // themes.size().
            AppInfo item = themes.get(position);

            // The title shows the package name, not a display name.
            holder.titleView.setText(item.packageName);
            ImageLoader.with(activity).load(item.savePath)
                    .placeholder(resources.getDrawableId("theme_item_bg"))
                    .into(holder.thumbView);

            holder.descView.setText(item.description);

            holder.downloadCountView.setText(DialogUtils.formatCount(item.downloadCount));

            ImageLoader.with(activity).load(item.iconUrl)
                    .transform(new ImageTransformation[]{new CircleTransform(activity)})
                    .into(holder.iconView);
        }
    }

    /**
     * Passing null turns off click forwarding; clickedPosition is still updated on taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * list must be non-null. themes is changed on the UI thread, together with the follow-up
     * notifyDataSetChanged() call, so the list never sees it change under it.
     */
    public void addThemes(final List<AppInfo> list) {
        // list is read when the Runnable runs, not now, so changes made to it before then are
        // included.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                themes.addAll(list);
                notifyDataSetChanged();
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Each view is found by resource name through ResourceHelper; a name missing from
     * other_themes_item leaves that field null.
     */
    public static class ThemeHolder extends RecyclerView.ViewHolder {
        public final ViewGroup rootView;
        public final TextView titleView;
        public final TextView descView;
        public final TextView downloadCountView;
        public final ImageView thumbView;
        public final ImageView iconView;

        public ThemeHolder(Activity activity, View v) {
            super(v);

            ResourceHelper resources = ResourceHelper.getInstance(activity);

            rootView = (ViewGroup) v.findViewById(resources.getViewId("rl_root"));
            titleView = (TextView) v.findViewById(resources.getViewId("tv_title"));
            descView = (TextView) v.findViewById(resources.getViewId("tv_desc"));
            downloadCountView = (TextView) v.findViewById(resources.getViewId("tv_download_num"));
            thumbView = (ImageView) v.findViewById(resources.getViewId("iv_theme"));
            iconView = (ImageView) v.findViewById(resources.getViewId("iv_icon"));
        }
    }

    /**
     * Each view is found by resource name through ResourceHelper; a name missing from
     * native_ad_card_layout leaves that field null.
     */
    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        public final ViewGroup adContainer;
        public final TextView titleView;
        public final TextView summaryView;
        public final ImageView bannerView;
        public final ImageView iconView;
        public final Button installButton;

        public NativeAdHolder(Activity activity, View v) {
            super(v);

            ResourceHelper resources = ResourceHelper.getInstance(activity);

            adContainer = (ViewGroup) v.findViewById(resources.getViewId("ad_content"));
            titleView = (TextView) v.findViewById(resources.getViewId("textview_title"));
            summaryView = (TextView) v.findViewById(resources.getViewId("textview_summary"));
            bannerView = (ImageView) v.findViewById(resources.getViewId("imageView_banner"));
            iconView = (ImageView) v.findViewById(resources.getViewId("imageView_icon"));
            installButton = (Button) v.findViewById(resources.getViewId("button_install"));
        }
    }
}
