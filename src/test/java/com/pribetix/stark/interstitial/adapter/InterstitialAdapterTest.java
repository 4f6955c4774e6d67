/*
 * Robolectric tests for the admob and facebook interstitial adapters, each built by class name
 * through CustomEventInterstitialFactory and loaded with an extras map. Each network's
 * InterstitialAd class is told ahead how to answer an id: fill, stay silent, or return an error
 * code. Moving the main looper's clock with idleFor then drives both those answers and each
 * adapter's timeout. Every listener callback appends to events, so a test checks the exact order
 * and number of reports: the network that loaded, a mapped error, or nothing at all.
 */
package com.pribetix.stark.interstitial.adapter;

import static com.google.android.gms.ads.InterstitialAd.FILL;
import static com.google.android.gms.ads.InterstitialAd.SILENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.InterstitialError.*;
import static unnamed.InterstitialNetwork.*;

import android.os.Looper;

import com.facebook.ads.InterstitialAd;
import com.pribetix.stark.interstitial.CustomEventInterstitial;
import com.pribetix.stark.interstitial.CustomEventInterstitialFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.start.AppRunner;
import unnamed.InterstitialError;
import unnamed.InterstitialLoader;

@RunWith(AppRunner.class)
public class InterstitialAdapterTest {
    /**
     * The list holds mixed types: strings for lifecycle calls, network values for loads,
     * InterstitialError values for failures, and exceptions caught on the worker thread.
     */
    private final List<Object> events = new ArrayList<>();
    private final CustomEventInterstitial.Listener listener = new CustomEventInterstitial.Listener() {
        public void onAdLeftApplication() {
            events.add("left");
        }

        public void onAdLoaded(InterstitialLoader loader) {
            // The network is recorded, not the loader, so a test can tell which adapter filled.
            events.add(loader.getNetwork());
        }

        public void onAdFailed(InterstitialError error) {
            events.add(error);
        }

        public void onAdOpened() {
            events.add("opened");
        }

        public void onAdClosed() {
            events.add("closed");
        }
    };

    /** Makes the adapter by name and loads it as a caller does; a null value leaves its key out. */
    private CustomEventInterstitial load(String network, Object id, Object timeout) throws Exception {
        Map<String, Object> extras = new HashMap<>();
        if (id != null) {
            // Key names depend on the network; for example, load("facebook", "p", 1000L) gives
            // facebook_placement_id=p and facebook_timeout_duration=1000L, while admob uses
            // admob_unit_id.
            extras.put(network + (network.equals("admob") ? "_unit_id" : "_placement_id"), id);
        }
        if (timeout != null) {
            extras.put(network + "_timeout_duration", timeout);
        }
        String name = network.equals("admob") ? "AdmobInterstitial" : "FacebookInterstitial";
        CustomEventInterstitial adapter = CustomEventInterstitialFactory.create(
                "com.pribetix.stark.interstitial.adapter." + name);
        adapter.load(RuntimeEnvironment.getApplication(), extras, listener);
        return adapter;
    }

    private static void idle(long millis) {
        // idleFor moves the looper clock forward by the given time and runs every task that falls
        // due up to then.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void admobLoads() throws Exception {
        com.google.android.gms.ads.InterstitialAd.answer("unit-fill", FILL);
        load("admob", "unit-fill", 1000L);
        // Nothing is reported while load() runs; the fill only arrives once the looper runs.
        assertTrue(events.isEmpty());
        idle(5000);
        // loaded once, and the timeout was stopped
        assertEquals(Arrays.<Object>asList(ADMOB_INTERSTITIAL), events);
    }

    @Test
    public void facebookLoads() throws Exception {
        InterstitialAd.answer("placement-fill", InterstitialAd.FILL);
        load("facebook", "placement-fill", 1000L);
        assertTrue(events.isEmpty());
        idle(5000);
        assertEquals(Arrays.<Object>asList(FACEBOOK_INTERSTITIAL), events);
    }

    @Test
    public void silentNetworkTimesOutUnlessDestroyed() throws Exception {
        com.google.android.gms.ads.InterstitialAd.answer("unit-silent", SILENT);
        InterstitialAd.answer("placement-silent", InterstitialAd.SILENT);
        InterstitialAd.answer("placement-fill", InterstitialAd.FILL);
        load("admob", "unit-silent", 1000L);
        load("facebook", "placement-silent", 2000L);
        // The admob timeout is 1000 ms and the facebook one 2000 ms: at 999 ms nothing has fired,
        // at 1000 ms admob times out, and 1000 ms later facebook does.
        idle(999);
        assertTrue(events.isEmpty());
        idle(1);
        assertEquals(Arrays.<Object>asList(NETWORK_TIMEOUT), events);
        idle(1000);
        assertEquals(Arrays.<Object>asList(NETWORK_TIMEOUT, NETWORK_TIMEOUT), events);

        events.clear();
        // destroy() comes straight after load, before any idling, so 5 s later not even the
        // timeout has reported.
        load("admob", "unit-silent", 1000L).destroy();
        // Facebook's destroy also destroys the ad, so even its fill never arrives
        load("facebook", "placement-fill", 1000L).destroy();
        idle(5000);
        assertTrue(events.isEmpty());
    }

    @Test
    public void answerAfterTheTimeoutIsDropped() throws Exception {
        com.google.android.gms.ads.InterstitialAd.answer("unit-late", FILL);
        InterstitialAd.answer("placement-late", InterstitialAd.FILL);
        // a zero timeout runs before the ad's answer, which is posted after it
        load("admob", "unit-late", 0L);
        // With both timeouts at zero, each adapter reports NETWORK_TIMEOUT once and the FILL
        // answer that follows adds nothing.
        load("facebook", "placement-late", 0L);
        idle(5000);
        assertEquals(Arrays.<Object>asList(NETWORK_TIMEOUT, NETWORK_TIMEOUT), events);
    }

    @Test
    public void networkFailuresAreMapped() throws Exception {
        // Admob codes 0 to 3 map to four different errors, and 9, which is outside that set, maps
        // to UNSPECIFIED; reports come in load order, admob first.
        for (int code : new int[] {0, 1, 2, 3, 9}) {
            com.google.android.gms.ads.InterstitialAd.answer("unit-" + code, code);
            load("admob", "unit-" + code, 1000L);
        }
        // Facebook codes map as 1000 to CONNECTION_ERROR, 1001 to NETWORK_NO_FILL, 2001 to
        // NETWORK_INVALID_INTERNAL_STATE and the unknown 9 to UNSPECIFIED.
        for (int code : new int[] {1000, 1001, 2001, 9}) {
            InterstitialAd.answer("placement-" + code, code);
            load("facebook", "placement-" + code, 1000L);
        }
        idle(5000);
        // one report each, with no timeout after it
        assertEquals(Arrays.<Object>asList(
                NETWORK_INVALID_INTERNAL_STATE, NETWORK_INVALID_REQUEST, CONNECTION_ERROR, NETWORK_NO_FILL,
                UNSPECIFIED,
                CONNECTION_ERROR, NETWORK_NO_FILL, NETWORK_INVALID_INTERNAL_STATE, UNSPECIFIED), events);
    }

    @Test
    public void badExtrasAreInvalidParameters() throws Exception {
        for (String network : new String[] {"admob", "facebook"}) {
            // The five cases per network are: no id, an empty id, a non-string id, an Integer
            // timeout (1000 rather than 1000L), and no timeout.
            load(network, null, 1000L);
            load(network, "", 1000L);
            load(network, 7, 1000L);
            load(network, "id", 1000);
            load(network, "id", null);
        }
        // reported at once, with no load started
        assertEquals(10, events.size());
        // Idling afterwards adds nothing, so no timeout was started for any of the bad loads.
        idle(5000);
        assertEquals(10, events.size());
        for (Object event : events) {
            assertEquals(INVALID_PARAMETER, event);
        }

        // off a Looper thread the timeout's Handler can't be built
        events.clear();
        // The new thread has no Looper; the adapter still reports through the listener, so events
        // would hold the exception only if load threw.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    load("admob", "unit-fill", 1000L);
                } catch (Exception e) {
                    events.add(e);
                }
            }
        });
        thread.start();
        thread.join();
        assertEquals(Arrays.<Object>asList(INVALID_PARAMETER), events);

        try {
            // Null extras throw NullPointerException from load itself, and fail() catches the case
            // where nothing is thrown.
            CustomEventInterstitialFactory.create("com.pribetix.stark.interstitial.adapter.FacebookInterstitial")
                    .load(RuntimeEnvironment.getApplication(), null, listener);
            fail();
        } catch (NullPointerException expected) {
            // reaches the caller, not the listener
        }
    }
}
