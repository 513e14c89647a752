package com.greedygame.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignProgressListener;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.helper.UrlHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adserver.StandInAdServer;

/**
 * Runs the ad SDK as a game does, against the stand-in ad server: the events its listeners hear
 * are kept in order.
 */
public abstract class AdSdkTestBase {

    protected StandInAdServer server;
    protected Activity activity;
    protected GreedyGameImpl sdk;
    /**
     * Listener callbacks may append while a test iterates, so a copy-on-write list keeps iteration
     * from failing.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected final CampaignStateListener stateListener = new CampaignStateListener() {
        @Override
        public void onFound() {
            events.add("found");
        }

        @Override
        public void onProceed() {
            events.add("proceed");
        }

        @Override
        public void onAvailable(String campaignId) {
            events.add("available " + campaignId);
        }

        @Override
        public void onUnavailable() {
            events.add("unavailable");
        }

        @Override
        public void onError(String error) {
            events.add("error " + error);
        }
    };
    protected final CampaignProgressListener progressListener = progress -> events.add("progress " + progress);

    @Before
    public void startServer() throws Exception {
        server = new StandInAdServer();
        server.start();
        System.setProperty(UrlHelper.API_BASE_SETTING, server.getBaseUrl() + "/v1");
        server.putFile("/files/float.png", png(Color.RED));
        server.putFile("/files/native.png", png(Color.BLUE));
        // The flag is static, so each test starts with AdMob off and only tests that want it turn
        // it on.
        GreedyGameAgent.setAdmobEnabled(false);
        // CampaignManager is a singleton: reset its state so a campaign from an earlier test does
        // not carry over. The enum constant is found by name through reflection; if none is named
        // NOT_AVAILABLE, null is set.
        Field state = CampaignManager.class.getDeclaredField("mState");
        state.setAccessible(true);
        Object notAvailable = null;
        for (Object value : state.getType().getEnumConstants()) {
            if (value.toString().equals("NOT_AVAILABLE")) {
                notAvailable = value;
            }
        }
        state.set(CampaignManager.getInstance(), notAvailable);
        // setup takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new GreedyGameImpl();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the property so the server's address does not reach later tests.
        System.clearProperty(UrlHelper.API_BASE_SETTING);
    }

    /**
     * An 8 by 8 PNG of one color; PNG is lossless, so the quality of 100 has no effect.
     */
    protected static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A campaign with a float and a native unit, their creatives, frames, an impression and a beacon. */
    protected static String basicCampaign(String id, String session, String frames) {
        // {base} and {session_id} are left as placeholders. frames goes inside the assets array,
        // so it must be empty or start with a comma.
        return "{\"campaign_id\":\"" + id + "\",\"random\":\"" + session + "\",\"wait\":2000,"
                + "\"beacons\":[\"{base}/beacon/" + id + "\"],"
                + "\"impressions\":[\"{base}/track/impression?s={session_id}\"],"
                + "\"assets\":[{\"type\":\"float\",\"data\":{\"id\":\"float-1\",\"url\":\"{base}/files/float.png\","
                + "\"frame\":{\"type\":\"web\",\"url\":\"{base}/uii/page.html#top\"}}},"
                + "{\"type\":\"native\",\"data\":{\"id\":\"native-1\",\"url\":\"{base}/files/native.png\","
                + "\"frame\":{\"type\":\"video\",\"url\":\"{base}/files/clip.mp4\"}}}" + frames + "]}";
    }

    /**
     * Polls up to 1000 times 10 ms apart, about 10 seconds, idling the main looper each time so
     * posted callbacks run; on failure the message lists the events and requests.
     */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached; events " + events + ", requests " + server.getRequests(),
                condition.getAsBoolean());
    }

    protected void waitForEvent(String event) throws InterruptedException {
        waitFor(() -> events.contains(event));
    }

    /**
     * Prefix match, so "GET /track/impression" also counts requests with any query.
     */
    protected long requests(String start) {
        return server.getRequests().stream().filter(r -> r.startsWith(start)).count();
    }

    /** Inits the SDK with the campaign and waits until it is available or unavailable. */
    protected void initWith(String campaign) throws InterruptedException {
        // The campaign is set before init so the first init request gets it.
        server.setCampaign(campaign);
        sdk.setCampaignStateListener(stateListener);
        sdk.setCampaignProgressListener(progressListener);
        sdk.init(activity);
        // Only available or unavailable ends the wait; a run that hears only an error fails after
        // about 10 seconds.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("available") || e.equals("unavailable")));
    }
}
