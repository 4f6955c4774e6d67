/*
 * Gives callers a facade that forwards load, listener, binder and destroy calls to one
 * AdLoadController, plus a Builder that assembles the request. The Builder starts from the ad unit
 * id, view ids and default settings that prepare both image and icon. It adds one weighted network
 * request per add call, and build wraps the resulting request in a new controller.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader {
    private AdLoadController controller;

    NativeAdLoader(AdLoadController controller) {
        this.controller = controller;
    }

    public void load() {
        controller.load();
    }

    public void setListener(NativeAdListener listener) {
        controller.setListener(listener);
    }

    public void setBinder(AdViewBinder binder) {
        controller.cacheBinder(binder);
    }

    public void destroy() {
        controller.destroy();
    }

    public static class Builder {
        protected NativeAdRequest.Builder requestBuilder;
        protected Context context;

        public Builder(Context context, int adUnitId, ViewIds ids) {
            this.context = context;
            requestBuilder = new NativeAdRequest.Builder(adUnitId);
            requestBuilder.setViewIds(ids);
            requestBuilder.setSettings(new AdSettings.Builder()
                            .setPrepareImage(true)
                            .setPrepareIcon(true)
                            .build()
            );
        }

        public Builder withSettings(AdSettings settings) {
            requestBuilder.setSettings(settings);
            return this;
        }

        public Builder addFacebookPlacement(String placementId) {
            // The shorter add methods default to a 15000 ms timeout and weight -1.0f.
            return addFacebookPlacementWithTimeout(placementId, 15000L);
        }

        public Builder addFacebookPlacementWithTimeout(String placementId, long timeoutMillis) {
            return addFacebookNetwork(placementId, timeoutMillis, -1.0f);
        }

        /**
         * Each call appends a separate WeightedAdRequest whose extras carry the id, timeout and
         * weight under fixed keys; the weight is also set on the request itself, where the loaders
         * compare it.
         */
        public Builder addFacebookNetwork(String placementId, long timeoutMillis, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("fb_placement_id", placementId);
            map.put("facebook_timeout_duration", timeoutMillis);
            map.put("network_weight", weight);
            requestBuilder.addRequest(new WeightedAdRequest(NetworkType.FACEBOOK_NATIVE, weight, map));
            return this;
        }

        /**
         * Each build call creates a new controller, and with it a new loader manager, from the
         * builder's current state.
         */
        public NativeAdLoader build() {
            return new NativeAdLoader(new AdLoadController(context, requestBuilder.build()));
        }

        public Builder addAdmobUnit(String adUnitId) {
            return addAdmobUnitWithTimeout(adUnitId, 15000L);
        }

        public Builder addAdmobUnitWithTimeout(String adUnitId, long timeoutMillis) {
            return addAdmobNetwork(adUnitId, timeoutMillis, -1.0f);
        }

        /**
         * Same as the method above for the other network type, with its own extras keys.
         */
        public Builder addAdmobNetwork(String adUnitId, long timeoutMillis, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("admob_unit_id", adUnitId);
            map.put("admob_timeout_duration", timeoutMillis);
            map.put("network_weight", weight);
            requestBuilder.addRequest(new WeightedAdRequest(NetworkType.ADMOB_NATIVE, weight, map));
            return this;
        }
    }
}
