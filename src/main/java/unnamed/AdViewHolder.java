/*
 * Looks up an ad layout's title, body, call-to-action, icon, main image and container views by the
 * ids in a ViewIds and keeps them with the template name.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AdViewHolder {
    static final AdViewHolder EMPTY = new AdViewHolder();
    public ImageView iconView;
    public View view;
    public TextView titleView;
    public TextView bodyView;
    public TextView callToActionView;
    public ImageView mainImageView;
    public String templateName;
    public ViewGroup container;

    private AdViewHolder() {

    }

    public static AdViewHolder from(View view, ViewIds ids) {
        AdViewHolder holder = new AdViewHolder();
        holder.view = view;
        try {
            holder.titleView = (TextView) view.findViewById(ids.titleId);
            holder.bodyView = (TextView) view.findViewById(ids.bodyId);
            holder.callToActionView = (TextView) view.findViewById(ids.callToActionId);
            holder.iconView = (ImageView) view.findViewById(ids.iconId);
            holder.mainImageView = (ImageView) view.findViewById(ids.mainImageId);
            holder.container = (ViewGroup) view.findViewById(ids.containerId);
            holder.templateName = ids.templateName;
        } catch (ClassCastException error) {
            holder = EMPTY;
        }

        return holder;
    }
}
