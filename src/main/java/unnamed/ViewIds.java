/*
 * Holds the layout and view resource ids for one native ad template in final fields, filled by its
 * Builder and copied field by field in the private constructor. The layout id is fixed when the
 * Builder is created; ids whose setter is never called stay 0.
 */
package unnamed;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ViewIds {
    public final int layoutId;
    public final int titleId;
    public final int bodyId;
    public final int callToActionId;
    public final int iconId;
    public final int mainImageId;
    public final int containerId;
    /**
     * The builder's map is stored by reference, not copied; no Builder method sets it or
     * mediaView, so they stay an empty HashMap and null.
     */
    public final Map<String, Integer> extraViewIds;
    public final View mediaView;
    public final String templateName;

    private ViewIds(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        bodyId = builder.bodyId;
        callToActionId = builder.callToActionId;
        iconId = builder.iconId;
        mainImageId = builder.mainImageId;
        containerId = builder.containerId;
        extraViewIds = builder.extraViewIds;
        mediaView = builder.mediaView;
        templateName = builder.templateName;
    }

    public static final class Builder {
        private final int layoutId;
        private int titleId;
        private int bodyId;
        private int callToActionId;
        private int iconId;
        private int mainImageId;
        private int containerId;
        private Map<String, Integer> extraViewIds = Collections.emptyMap();
        private String templateName;
        private View mediaView = null;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
            // Replaces the immutable empty default with a mutable HashMap.
            extraViewIds = new HashMap<>();
        }

        public final Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * The template name is set only here, together with the call-to-action id, and stays null
         * otherwise.
         */
        public final Builder setCallToActionId(int callToActionId, String templateName) {
            this.callToActionId = callToActionId;
            this.templateName = templateName;
            return this;
        }

        public final ViewIds build() {
            // Every build reads the current builder fields, so one Builder can yield several
            // ViewIds, all sharing the same extras map.
            return new ViewIds(this);
        }

        public final Builder setBodyId(int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        public final Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public final Builder setMainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public final Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }
    }
}
