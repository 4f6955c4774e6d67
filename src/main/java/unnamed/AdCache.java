/*
 * A process-wide cache of loaded ads per ad unit id. put inserts each ad in weight order. getAll
 * prunes expired ads from the stored list and returns a copy. get removes and returns the head of
 * that pruned list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loaded ads kept per ad unit, best weight first; ads of equal weight keep the order they came in.
 * Expired ads are dropped whenever a unit is read.
 */
public class AdCache {
    private static AdCache instance;
    private final Map<Integer, ArrayList<LoadedAd>> ads = new HashMap<>();

    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    /**
     * A copy of the unit's unexpired ads, best weight first; empty when there are none.
     */
    public ArrayList<LoadedAd> getAll(int adUnitId) {
        ArrayList<LoadedAd> list = ads.get(adUnitId);
        if (list == null) {
            return new ArrayList<>();
        }
        Iterator<LoadedAd> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAd().isExpired()) {
                // Pruning changes the stored list, so expired ads are gone for later calls too.
                iterator.remove();
            }
        }
        return new ArrayList<>(list);
    }

    /**
     * Takes the unit's best unexpired ad out of the cache, or returns null.
     */
    public LoadedAd get(int adUnitId) {
        ArrayList<LoadedAd> list = getAll(adUnitId);
        if (list.isEmpty()) {
            return null;
        }
        LoadedAd ad = list.get(0);
        // The ad is removed from the stored list, not from the copy, so it is handed out only
        // once.
        ads.get(adUnitId).remove(ad);
        return ad;
    }

    public void put(int adUnitId, LoadedAd ad) {
        ArrayList<LoadedAd> list = ads.get(adUnitId);
        if (list == null) {
            list = new ArrayList<>();
            ads.put(adUnitId, list);
        }
        int index = 0;
        // Skips every ad whose weight is at least the new one's. Adding weight 3 to [5, 3, 3] puts
        // it last; weight 4 goes to index 1.
        while (index < list.size() && list.get(index).getAd().getWeight() >= ad.getAd().getWeight()) {
            index++;
        }
        list.add(index, ad);
    }
}
