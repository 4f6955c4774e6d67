/*
 * Keeps one static callback and forwards each dispatched event to it; a later setCallback replaces
 * it, and events sent while it is null are dropped.
 */
package unnamed;

public class AdEventHub {
    private static EventCallback callback;

    public static void setCallback(EventCallback eventCallback) {
        callback = eventCallback;
    }

    public static void dispatch(int event, int itemId, NetworkType network, Object data) {
        if (callback != null) {
            callback.onEvent(event, itemId, network, data);
        }
    }

    public interface EventCallback {
        void onEvent(int event, int itemId, NetworkType network, Object data);
    }
}
