/*
 * Pairs a network type and ranking weight with default or given settings and a string-keyed extras
 * map that the loaders fill with per-load keys before fetching.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class WeightedAdRequest {
    private float weight;
    private Map<String, Object> extras = new HashMap<>();
    private NetworkType network;
    private AdSettings settings = new AdSettings.Builder().build();

    public WeightedAdRequest() {

    }

    public WeightedAdRequest(NetworkType network, float weight, Map<String, Object> extras) {
        this(network, weight, extras, null);
    }

    public WeightedAdRequest(NetworkType network, float weight, Map<String, Object> extras, AdSettings settings) {
        this.network = network;
        this.extras.clear();
        // The given map is copied in, so the caller's later changes do not reach the request.
        this.extras.putAll(extras);
        setWeight(weight);

        // keep the default settings unless explicit ones are given
        if (settings != null) {
            this.settings = settings;
        }
    }

    public float getWeight() {
        return weight;
    }

    public NetworkType getNetwork() {
        return network;
    }

    public Map<String, Object> getExtras() {
        // Returns the live map, so keys the loaders put here stay on the request across loads.
        return extras;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setSettings(AdSettings settings) {
        this.settings = settings;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
