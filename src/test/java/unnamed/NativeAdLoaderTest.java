/*
 * Robolectric tests for the native-ad code: NativeAdLoader working through facebook placements and
 * admob units one at a time or all at once, AdCache, the error mapping and timeouts of each
 * network's adapter, binding a loaded ad into views, and ImpressionTracker. A local HttpServer
 * serves the ad images, so each test controls when a download ends: /icon.png is blue,
 * /missing.png returns 404, /slow.png is held until slowGate opens, and any other path is red.
 * Each network's ad class is told ahead what to serve for an id. Recorder collects loader answers
 * and hub events, while await and awaitCached drive the main looper in real time until the
 * expected answers or cache entries appear. Each test uses its own unit ids, which keeps its
 * AdCache entries apart from the other tests'.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.facebook.ads.NativeAd;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.start.AppRunner;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeAdLoaderTest {
    /**
     * These ids are set both in ViewIds and on the views shownAdView builds, so binding finds each
     * asset view by id.
     */
    private static final int TITLE = 101, BODY = 102, CTA = 103, IMAGE = 104, ICON = 105, CONTAINER = 106;
    private final ViewIds ids = new ViewIds.Builder(0).setTitleId(TITLE).setBodyId(BODY)
            .setCallToActionId(CTA, "t").setMainImageId(IMAGE).setIconId(ICON).setContainerId(CONTAINER).build();
    /**
     * The gate is opened at most once; tearDown opens it too, so no server thread stays blocked
     * when the server stops.
     */
    private final CountDownLatch slowGate = new CountDownLatch(1);
    private Application app;
    private HttpServer server;
    private String base;

    /** Hears everything a NativeAdLoader and AdEventHub report. */
    static class Recorder implements NativeAdListener, AdEventHub.EventCallback {
        /**
         * Loaded ads, errors and hub events are kept in arrival order, so tests can index them.
         */
        final List<BoundNativeAd> ads = new ArrayList<>();
        final List<NativeAdError> errors = new ArrayList<>();
        final List<Object[]> events = new ArrayList<>();

        @Override
        public void onAdLoaded(BoundNativeAd ad) {
            ads.add(ad);
        }

        @Override
        public void onAdError(NativeAdError error) {
            errors.add(error);
        }

        @Override
        public void onEvent(int event, int itemId, NetworkType network, Object data) {
            events.add(new Object[]{event, itemId, network, data});
        }

        /**
         * One answer is either an ad or an error, which is what await counts.
         */
        int answers() {
            return ads.size() + errors.size();
        }
    }

    /** A BaseAd with nothing but what the tests set, counting view impressions. */
    static class PlainAd extends BaseAd {
        /**
         * Counts onViewImpression calls, so a test can tell whether the tracker fired once or
         * more.
         */
        int viewImpressions;

        /**
         * Weight sets the ad's place in the cache, and load time plus ttl decide when it expires.
         */
        PlainAd(float weight, long loadTime, long ttl) {
            setWeight(weight);
            setLoadTime(loadTime);
            setTtl(ttl);
        }

        @Override
        public void onViewImpression(View view) {
            viewImpressions++;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        final byte[] red = png(Color.RED), blue = png(Color.BLUE);
        // Port 0 lets the system choose a free port; base is built from the port the server
        // actually got.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/slow.png")) {
                    try {
                        // The handler thread waits up to 20 s for the gate and then answers
                        // anyway.
                        slowGate.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                }
                byte[] body = path.equals("/missing.png") ? null : path.equals("/icon.png") ? blue : red;
                // A length of -1 tells HttpExchange that no body follows, which is what the 404
                // needs.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        slowGate.countDown();
        server.stop(0);
    }

    private static byte[] png(int color) {
        // The image is a 4×4 PNG of a single colour, so pixel (0, 0) alone shows which file was
        // shown.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the recorder has heard count answers, downloads included. */
    private static void await(Recorder recorder, int count) throws InterruptedException {
        // The loop runs at most 1000 rounds of about 10 ms; the assert afterwards fails whether
        // too few answers came or too many.
        for (int i = 0; i < 1000 && recorder.answers() < count; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(count, recorder.answers());
    }

    private static void awaitCached(int unit, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && AdCache.getInstance().getAll(unit).size() < count; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(count, AdCache.getInstance().getAll(unit).size());
    }

    private static Recorder load(NativeAdLoader loader) {
        Recorder recorder = new Recorder();
        // The listener is set before load because an answer can arrive inside load(), as the
        // cached answer in the parallel test shows.
        loader.setListener(recorder);
        loader.load();
        return recorder;
    }

    /** An ad layout with fixed sizes, shown in a started activity. */
    private View shownAdView() {
        LinearLayout root = new LinearLayout(app);
        root.setOrientation(LinearLayout.VERTICAL);
        int[] viewIds = {TITLE, BODY, CTA, IMAGE, ICON, CONTAINER};
        for (int id : viewIds) {
            View view = id == IMAGE || id == ICON ? new ImageView(app) : id == CONTAINER ? new FrameLayout(app)
                    : new TextView(app);
            view.setId(id);
            // Each child gets a fixed 100×40 px, so it has a real, non-zero size once laid out.
            root.addView(view, new LinearLayout.LayoutParams(100, 40));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(root);
        // Idling lets the activity's layout pass run before the view is returned.
        idle();
        return root;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int pixel(View root, int id) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void sequentialLoadTriesRequestsInOrderAndBindsTheDownloadedAd() throws Exception {
        // the Facebook placement is told nothing, so it has no fill and the AdMob unit is tried next
        AdLoader.serveContentAd("seq-admob", "Headline", "Body", "Install", "Maker",
                base + "/image.png", base + "/icon.png");
        // The placement is listed before the unit, so the admob ad is only requested after the
        // facebook one fails.
        Recorder recorder = load(new NativeAdLoader.Builder(app, 11, ids)
                .addFacebookPlacement("seq-fb").addAdmobUnit("seq-admob").build());
        await(recorder, 1);
        BoundNativeAd ad = recorder.ads.get(0);
        assertEquals(NetworkType.ADMOB_NATIVE, ad.getAd().getNetworkType());

        View root = shownAdView();
        // Binding fills the texts and images from the downloaded assets, so the icon view ends up
        // blue and the main image red.
        ad.bindView(root);
        assertEquals("Headline", text(root, TITLE));
        assertEquals("Body", text(root, BODY));
        assertEquals("Install", text(root, CTA));
        assertEquals(Color.RED, pixel(root, IMAGE));
        assertEquals(Color.BLUE, pixel(root, ICON));
        // AdmobNative's own bindView put the SDK's ad view in the container
        assertTrue(((FrameLayout) root.findViewById(CONTAINER)).getChildAt(0) instanceof NativeContentAdView);

        // a click on an asset view reaches the SDK's listener and is tracked; the impression follows
        // after the icon has been shown for one second
        root.findViewById(TITLE).performClick();
        // The click is recorded on the ad at once, without any idling.
        assertTrue(ad.clicked);
        // The impression needs a full second of the view being shown: at 900 ms the ad is not
        // finished, and at 1100 ms it is.
        idleFor(900);
        assertFalse(ad.getAd().isFinished());
        idleFor(200);
        assertTrue(ad.getAd().isFinished());
    }

    @Test
    public void sequentialLoadReportsTheLastErrorOrAMissingRequest() throws Exception {
        // Facebook code 2001 maps to NETWORK_INVALID_STATE and admob code 2 to CONNECTION_ERROR,
        // so getting CONNECTION_ERROR shows that the error of the last request tried is the one
        // reported.
        NativeAd.serveError("last-fb", 2001);
        AdLoader.serveError("last-admob", 2);
        Recorder recorder = load(new NativeAdLoader.Builder(app, 12, ids)
                .addFacebookPlacement("last-fb").addAdmobUnit("last-admob").build());
        await(recorder, 1);
        assertEquals(NativeAdError.CONNECTION_ERROR, recorder.errors.get(0));

        // A loader with no requests reports NETWORK_INVALID_PARAMETER during load(), before the
        // looper runs.
        Recorder empty = load(new NativeAdLoader.Builder(app, 13, ids).build());
        assertEquals(NativeAdError.NETWORK_INVALID_PARAMETER, empty.errors.get(0));
    }

    @Test
    public void sequentialLoadDestroyedBeforeTheAnswerCachesTheAd() throws Exception {
        AdLoader.serveContentAd("gone-admob", "Kept", "Body", "Get", "Maker", null, null);
        NativeAdLoader loader = new NativeAdLoader.Builder(app, 22, ids).addAdmobUnit("gone-admob").build();
        // destroy() comes right after load, yet the ad that arrives later still ends up in unit
        // 22's cache.
        load(loader);
        loader.destroy();
        awaitCached(22, 1);
        assertEquals("Kept", AdCache.getInstance().get(22).getAd().getTitle());
    }

    @Test
    public void facebookAdUsesTheGivenBinderAndReportsImpressionAndClick() throws Exception {
        NativeAd.serveAd("ev-fb", "Title", "Text", "Go", "Friends", base + "/image.png", base + "/icon.png");
        NativeAdLoader loader = new NativeAdLoader.Builder(app, 14, ids).addFacebookPlacement("ev-fb").build();
        final List<View> bound = new ArrayList<>();
        // The custom binder is used in place of the default one; it lets DefaultBinder fill the
        // views and then overwrites the title.
        loader.setBinder(new AdViewBinder() {
            @Override
            public void bind(View view, AdObject ad) {
                bound.add(view);
                new DefaultBinder(ids).bind(view, ad);
                ((TextView) view.findViewById(TITLE)).setText("Own binder");
            }

            @Override
            public AdImage getMainImage(View view) {
                return new AdImage();
            }
        });
        Recorder recorder = load(loader);
        // The hub callback is set after load but before the looper runs, so no event can be
        // missed.
        AdEventHub.setCallback(recorder);
        await(recorder, 1);
        BoundNativeAd ad = recorder.ads.get(0);

        View root = shownAdView();
        ad.bindView(root);
        // bindView calls the given binder exactly once.
        assertEquals(1, bound.size());
        assertEquals("Own binder", text(root, TITLE));
        assertEquals("Go", text(root, CTA));
        assertEquals(Color.BLUE, pixel(root, ICON));

        // After 1.1 s on screen and one click, the hub holds exactly one event: code 1 for item 14
        // from FACEBOOK_NATIVE.
        idleFor(1100);
        assertTrue(ad.impressed);
        root.findViewById(BODY).performClick();
        assertTrue(ad.clicked);
        assertEquals(1, recorder.events.size());
        assertEquals(1, recorder.events.get(0)[0]);
        assertEquals(14, recorder.events.get(0)[1]);
        assertEquals(NetworkType.FACEBOOK_NATIVE, recorder.events.get(0)[2]);
    }

    @Test
    public void parallelLoadHoldsALowerAdUntilTheTopOneAnswersAndCachesIt() throws Exception {
        // the Facebook ad waits for its image, so the AdMob ad (no images) arrives first
        NativeAd.serveAd("par-fb", "Top", "Text", "Go", null, base + "/slow.png", base + "/icon.png");
        // The weights are 5 for the facebook ad and 3 for the admob one, so facebook's ad ranks on
        // top.
        AdLoader.serveContentAd("par-admob", "Lower", "Body", "Get", "Maker", null, null);
        AdSettings settings = new AdSettings.Builder().setParallelLoading(true).setPrepareImage(true)
                .setPrepareIcon(true).setTimeoutMillis(5000).setExpireTimeMillis(60000).build();
        Recorder recorder = load(new NativeAdLoader.Builder(app, 15, ids).withSettings(settings)
                .addFacebookNetwork("par-fb", 15000L, 5f).addAdmobNetwork("par-admob", 15000L, 3f).build());
        // The admob ad has already answered, but it is held in the cache with weight 3 and not
        // given to the listener.
        idle();
        assertEquals(0, recorder.answers());
        assertEquals(3f, AdCache.getInstance().getAll(15).get(0).getAd().getWeight(), 0f);

        // Opening the gate lets the top ad's image finish downloading, and that ad is the one
        // given to the listener.
        slowGate.countDown();
        await(recorder, 1);
        BaseAd top = recorder.ads.get(0).getAd();
        assertEquals("Top", top.getTitle());
        // The ad's ttl comes from setExpireTimeMillis(60000), not from the 15000 L given to each
        // network.
        assertEquals(60000L, top.ttl);

        // the cached ad answers the next load at once and leaves the cache
        Recorder next = load(new NativeAdLoader.Builder(app, 15, ids).addAdmobUnit("par-admob").build());
        // The cached admob ad answers the next load for unit 15 inside load() itself, and the
        // cache is left empty.
        assertEquals("Lower", next.ads.get(0).getAd().getTitle());
        assertEquals(0, AdCache.getInstance().getAll(15).size());
    }

    @Test
    public void parallelLoadAnswersFromCacheAtTimeoutOrFailsWithTimeout() throws Exception {
        NativeAd.serveAd("slow-fb", "Slow", "Text", "Go", null, base + "/slow.png", null);
        AdLoader.serveContentAd("fast-admob", "Fast", "Body", "Get", "Maker", null, null);
        AdSettings settings = new AdSettings.Builder().setParallelLoading(true).setPrepareImage(true)
                .setTimeoutMillis(2000).build();
        Recorder recorder = load(new NativeAdLoader.Builder(app, 16, ids).withSettings(settings)
                .addFacebookNetwork("slow-fb", 15000L, 5f).addAdmobNetwork("fast-admob", 15000L, 3f).build());
        // Nothing answers at 1900 ms; at the 2000 ms timeout the loader gives the listener the
        // lower ad it holds.
        idle();
        idleFor(1900);
        assertEquals(0, recorder.answers());
        idleFor(100);
        assertEquals("Fast", recorder.ads.get(0).getAd().getTitle());
        // the top ad that comes after the answer goes to the cache
        slowGate.countDown();
        awaitCached(16, 1);
        assertEquals("Slow", AdCache.getInstance().get(16).getAd().getTitle());

        // Neither request yields an ad, and the error reported is NETWORK_TIMEOUT rather than
        // either network's own error.
        AdLoader.serveError("none-admob", 3);
        Recorder failed = load(new NativeAdLoader.Builder(app, 17, ids).withSettings(settings)
                .addFacebookNetwork("none-fb", 15000L, 5f).addAdmobNetwork("none-admob", 15000L, 3f).build());
        await(failed, 1);
        assertEquals(NativeAdError.NETWORK_TIMEOUT, failed.errors.get(0));
    }

    @Test
    public void cacheKeepsBestWeightFirstAndNeverServesExpiredAds() {
        AdCache cache = AdCache.getInstance();
        long now = System.currentTimeMillis();
        LoadedAd low = new LoadedAd(app, 18, new PlainAd(1f, now, 60000));
        LoadedAd best = new LoadedAd(app, 18, new PlainAd(5f, now, 60000));
        LoadedAd middle = new LoadedAd(app, 18, new PlainAd(3f, now, 60000));
        LoadedAd expired = new LoadedAd(app, 18, new PlainAd(9f, now - 2000, 1000));
        // Puts happen in the order low, expired, best, middle, yet getAll returns them sorted by
        // weight.
        cache.put(18, low);
        cache.put(18, expired);
        cache.put(18, best);
        cache.put(18, middle);
        // The weight-9 ad loaded 2000 ms ago with a 1000 ms ttl is already expired, so only three
        // ads are held, and it is never first.
        assertEquals(3, cache.getAll(18).size());
        assertSame(best, cache.getAll(18).get(0));
        assertSame(middle, cache.getAll(18).get(1));
        // get() takes the ads off in weight order, best, middle, then low, and returns null once
        // none is left.
        assertSame(best, cache.get(18));
        assertSame(middle, cache.get(18));
        assertSame(low, cache.get(18));
        assertNull(cache.get(18));
    }

    /** Loads a single request through a sequential NativeAdLoader and returns its one error. */
    private NativeAdError errorOf(NativeAdLoader.Builder builder) throws Exception {
        Recorder recorder = load(builder.build());
        await(recorder, 1);
        // Null comes back both when the one answer was an ad and when the error reported was
        // itself null.
        return recorder.errors.isEmpty() ? null : recorder.errors.get(0);
    }

    @Test
    public void adaptersMapNetworkErrorsAndMissingExtras() throws Exception {
        NativeAdError[] admob = {NativeAdError.NETWORK_INVALID_STATE, NativeAdError.NETWORK_INVALID_REQUEST,
                NativeAdError.CONNECTION_ERROR, NativeAdError.NETWORK_NO_FILL, null};
        int[] admobCodes = {0, 1, 2, 3, 9};
        for (int i = 0; i < admobCodes.length; i++) {
            AdLoader.serveError("map-admob-" + i, admobCodes[i]);
            assertEquals(admob[i], errorOf(new NativeAdLoader.Builder(app, 19, ids).addAdmobUnit("map-admob-" + i)));
        }
        NativeAdError[] facebook = {NativeAdError.NETWORK_NO_FILL, NativeAdError.NETWORK_INVALID_STATE, NativeAdError.UNSPECIFIED};
        int[] facebookCodes = {1001, 2001, 3001};
        for (int i = 0; i < facebookCodes.length; i++) {
            NativeAd.serveError("map-fb-" + i, facebookCodes[i]);
            assertEquals(facebook[i], errorOf(new NativeAdLoader.Builder(app, 19, ids).addFacebookPlacement("map-fb-" + i)));
        }
        // A null id is handled differently by the two networks: a null admob unit gives
        // UNSPECIFIED, a null facebook placement NETWORK_INVALID_PARAMETER.
        assertEquals(NativeAdError.UNSPECIFIED, errorOf(new NativeAdLoader.Builder(app, 19, ids).addAdmobUnit(null)));
        assertEquals(NativeAdError.NETWORK_INVALID_PARAMETER,
                errorOf(new NativeAdLoader.Builder(app, 19, ids).addFacebookPlacement(null)));
        // an image that does not download fails the ad
        NativeAd.serveAd("map-fb-image", "T", "B", "C", null, base + "/missing.png", null);
        // A 404 for the main image fails the whole ad instead of returning it without the image.
        assertEquals(NativeAdError.IMAGE_DOWNLOAD_FAILURE,
                errorOf(new NativeAdLoader.Builder(app, 19, ids).addFacebookPlacement("map-fb-image")));
    }

    @Test
    public void adaptersTimeOutDuringDownloadAndIgnoreTheLateAnswer() throws Exception {
        NativeAd.serveAd("late-fb", "T", "B", "C", null, base + "/slow.png", null);
        AdLoader.serveAppInstallAd("late-admob", "T", "B", "C", "Store", base + "/slow.png", null);
        Recorder facebook = load(new NativeAdLoader.Builder(app, 20, ids)
                .addFacebookPlacementWithTimeout("late-fb", 3000L).build());
        Recorder admob = load(new NativeAdLoader.Builder(app, 21, ids)
                .addAdmobUnitWithTimeout("late-admob", 3000L).build());
        idle();
        idleFor(2900);
        assertEquals(0, facebook.answers() + admob.answers());
        // Both requests time out together at 3000 ms, while their images are still downloading.
        idleFor(100);
        assertEquals(NativeAdError.NETWORK_TIMEOUT, facebook.errors.get(0));
        assertEquals(NativeAdError.NETWORK_TIMEOUT, admob.errors.get(0));
        slowGate.countDown();
        // About 300 ms of real time lets the held downloads finish and their results post.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
        // Each recorder still holds a single answer, so the late result was dropped.
        assertEquals(1, facebook.answers());
        assertEquals(1, admob.answers());
    }

    @Test
    public void impressionNeedsTheViewShownWithoutBreakAndCountsOnce() {
        View root = shownAdView();
        View icon = root.findViewById(ICON);
        PlainAd ad = new PlainAd(1f, 0, 0);
        ImpressionTracker tracker = new ImpressionTracker(root);
        tracker.watch(icon, ad);
        // 600 ms shown, then 100 ms hidden, then 900 ms shown again does not count, because the
        // break restarts the one-second wait.
        idleFor(600);
        icon.setVisibility(View.GONE);
        idleFor(100);
        icon.setVisibility(View.VISIBLE);
        idleFor(900);
        assertEquals(0, ad.viewImpressions);
        // 200 ms more makes 1100 ms without a break, so one impression is counted and the ad is
        // finished.
        idleFor(200);
        assertEquals(1, ad.viewImpressions);
        assertTrue(ad.isFinished());
        // Watching the finished ad again adds no impression, even after 3 s.
        tracker.watch(icon, ad);
        idleFor(3000);
        assertEquals(1, ad.viewImpressions);
        tracker.release();
    }
}
