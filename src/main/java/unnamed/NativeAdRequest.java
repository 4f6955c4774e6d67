/*
 * Assembles a native ad unit's load parameters through Builder: the ad unit id is fixed when the
 * builder is made, view ids and settings may be set, and network requests are appended in call
 * order, which getRequests keeps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything one native ad unit loads with: its id, the view ids to bind to, its settings and the
 * network requests in the order they were added.
 */
public class NativeAdRequest {
    private final int adUnitId;
    private final ViewIds viewIds;
    private final AdSettings settings;
    private final List<WeightedAdRequest> requests;

    private NativeAdRequest(Builder builder) {
        adUnitId = builder.adUnitId;
        viewIds = builder.viewIds;
        settings = builder.settings;
        // The builder's list itself is kept, not copied, so adding to the builder after build also
        // changes requests already built.
        requests = builder.requests;
    }

    public int getAdUnitId() {
        return adUnitId;
    }

    public ViewIds getViewIds() {
        return viewIds;
    }

    public AdSettings getAdSettings() {
        return settings;
    }

    public List<WeightedAdRequest> getRequests() {
        return requests;
    }

    public static class Builder {
        private final int adUnitId;
        /**
         * No default: getViewIds returns null unless setViewIds was called.
         */
        private ViewIds viewIds;
        /**
         * Settings default to a fresh AdSettings build, so getAdSettings is non-null unless
         * setSettings(null) is called.
         */
        private AdSettings settings = new AdSettings.Builder().build();
        private final List<WeightedAdRequest> requests = new ArrayList<>();

        public Builder(int adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setViewIds(ViewIds viewIds) {
            this.viewIds = viewIds;
            return this;
        }

        public Builder setSettings(AdSettings settings) {
            this.settings = settings;
            return this;
        }

        public Builder addRequest(WeightedAdRequest request) {
            requests.add(request);
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
