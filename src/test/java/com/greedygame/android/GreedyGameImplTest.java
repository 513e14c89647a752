package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.greedygame.android.agent.GreedyGameAgent;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.campaign.uii.web.UiiWebView;
import com.greedygame.android.core.campaign.uii.video.GGVideoActivity;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GreedyGameImplTest extends AdSdkTestBase {

    /**
     * Three layers on a 40 by 20 canvas: a color background, the image on the left 20 by 20 and
     * the title top right 20 by 10.
     */
    private static final String TEMPLATE = "{\"layers\":["
            + "{\"type\":\"color\",\"path\":\"#FFEEEEEE\",\"placement\":{\"x\":0,\"y\":0,\"width\":40,\"height\":20}},"
            + "{\"type\":\"image\",\"placement\":{\"x\":0,\"y\":0,\"width\":20,\"height\":20},\"operations\":[{\"name\":\"use_image\"}]},"
            + "{\"type\":\"text\",\"placement\":{\"x\":20,\"y\":0,\"width\":20,\"height\":10},\"operations\":[{\"name\":\"use_title\"}]}]}";

    /**
     * partner is raw JSON spliced in; the native unit has a template and no creative url.
     */
    private static String mediatedCampaign(String partner) {
        return "{\"campaign_id\":\"cmp-m\",\"random\":\"sess-m\",\"wait\":2000,\"partner\":" + partner + ","
                + "\"assets\":[{\"type\":\"native\",\"data\":{\"id\":\"native-m\",\"template\":\"{base}/files/template.json\"}}]}";
    }

    @Test
    public void initFindsDownloadsAndMakesTheCampaignAvailable() throws Exception {
        initWith(basicCampaign("cmp-1", "sess-1", ""));
        // With two creatives, the expected progress steps are 50 and 100, and found comes before
        // them.
        assertEquals(Arrays.asList("found", "progress 50", "progress 100", "proceed", "available cmp-1"), events);
        assertTrue(sdk.isCampaignAvailable());
        assertEquals("6.1.0", sdk.getSDKVersion());
        assertEquals(1, requests("GET /v1/init?"));
        String init = server.getRequests().stream().filter(r -> r.startsWith("GET /v1/init?")).findFirst().get();
        // With no Play services installed, play_version is sent empty, never as "null".
        assertTrue(init.contains("&play_version=&"));
        assertFalse(init.contains("=null"));
        // A request is recorded as its method line, a newline and the body, so the body's start
        // can be matched.
        waitFor(() -> requests("POST /v1/signals\n{\"event\":\"campaign_available\"") == 1);
        waitFor(() -> requests("GET /beacon/cmp-1") == 1);

        // The wait running out after availability sends no second proceed.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        assertEquals(1, events.stream().filter("proceed"::equals).count());
    }

    @Test
    public void badCampaignsEndUnavailableWithTheirSignal() throws Exception {
        // With no campaign_id nothing is found: only proceed then unavailable are heard.
        initWith("{\"random\":\"s\"}");
        assertEquals(Arrays.asList("proceed", "unavailable"), events);
        assertFalse(sdk.isCampaignAvailable());
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.contains("campaign_unavailable") && r.contains("campaign id invalid")));

        // One campaign each for: a float unit with no id, an unknown partner, and a creative file
        // missing on the server.
        for (String campaign : new String[]{
                "{\"campaign_id\":\"c2\",\"random\":\"s2\",\"assets\":[{\"type\":\"float\",\"data\":{\"url\":\"{base}/files/float.png\"}}]}",
                "{\"campaign_id\":\"c3\",\"random\":\"s3\",\"partner\":{\"name\":\"other\",\"type\":\"other\"}}",
                "{\"campaign_id\":\"c4\",\"random\":\"s4\",\"assets\":[{\"type\":\"float\",\"data\":{\"id\":\"f\",\"url\":\"{base}/files/missing.png\"}}]}"}) {
            events.clear();
            // A new instance a campaign, so each init starts fresh.
            sdk = new GreedyGameImpl();
            initWith(campaign);
            assertEquals("unavailable", events.get(events.size() - 1));
            assertFalse(events.stream().anyMatch(e -> e.startsWith("available")));
        }
        // Signals are sent in the background, so they are checked after the loop.
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.contains("assets invalid")));
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.contains("partner config invalid")));
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.contains("campaign_unavailable") && r.contains("\"unit_id\":\"f\"")));
    }

    @Test
    public void initRefusesWithoutTheManifestActivitiesOrPlayServicesForAdmob() throws Exception {
        // Without GGWebActivity in the manifest, init refuses: the version stays empty and an
        // error signal names the class.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, GGWebActivity.class));
        sdk.init(activity);
        assertEquals("", sdk.getSDKVersion());
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.contains("campaign_error")
                && r.contains(GGWebActivity.class.getName() + ",not declared in Game Manifest")));

        // AdMob on but no Play services package installed: init also refuses; the count of zero
        // covers both refused inits.
        GreedyGameAgent.setAdmobEnabled(true);
        GreedyGameImpl admob = new GreedyGameImpl();
        admob.init(activity);
        assertEquals("", admob.getSDKVersion());
        assertEquals(0, requests("GET /v1/init"));
    }

    @Test
    public void getPathGivesTheCachedFileAndFiresTheImpressionOnce() throws Exception {
        // Before init an unknown path is an empty string, not null.
        assertEquals("", sdk.getPath("float-1"));
        initWith(basicCampaign("cmp-1", "sess-1", ""));
        String floatPath = sdk.getPath("float-1");
        assertTrue(new File(floatPath).isFile());
        assertEquals("", sdk.getPath("unknown"));
        // Asking for the float alone fires no impression; it fires once every unit's path was
        // asked for.
        assertEquals(0, requests("GET /track/impression"));
        assertTrue(new File(sdk.getPath("native-1")).isFile());
        sdk.getPath("native-1");
        sdk.getPath("float-1");
        waitFor(() -> requests("GET /track/impression?s=sess-1") == 1);
        // Gives a duplicate impression time to arrive before checking there is exactly one.
        Thread.sleep(200);
        assertEquals(1, requests("GET /track/impression"));
    }

    @Test
    public void aCampaignWithNoFileLeftRecoversAndMayRefresh() throws Exception {
        initWith(basicCampaign("cmp-1", "sess-1", ""));
        // A refresh right after availability fetches nothing; the count stays at one.
        sdk.startEventRefresh();
        assertEquals(1, requests("GET /v1/init"));
        // Once both cached files are gone, getPath returns empty and the next refresh fetches a
        // new campaign.
        new File(sdk.getPath("float-1")).delete();
        new File(sdk.getPath("native-1")).delete();
        assertEquals("", sdk.getPath("float-1"));

        events.clear();
        server.setCampaign(basicCampaign("cmp-2", "sess-2", ""));
        sdk.startEventRefresh();
        waitForEvent("available cmp-2");
        assertEquals(2, requests("GET /v1/init"));
    }

    @Test
    public void refreshWaitsForTheImpressionAndListenersCanBeRemoved() throws Exception {
        initWith(basicCampaign("cmp-1", "sess-1", ""));
        sdk.startEventRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests("GET /v1/init"));
        ListView debugList = activity.findViewById(R.id.debugList);
        // The debug list shows that the first refresh came before the impression.
        assertTrue(contains(debugList, "Called refresh too early"));
        assertTrue(contains(debugList, "Campaign Available"));

        sdk.getPath("float-1");
        sdk.getPath("native-1");
        // With the listeners removed no events arrive, so the wait checks the stored campaign id
        // instead.
        sdk.removeCampaignStateListener(stateListener);
        sdk.removeCampaignProgressListener(progressListener);
        events.clear();
        server.setCampaign(basicCampaign("cmp-2", "sess-2", ""));
        sdk.startEventRefresh();
        waitFor(() -> sdk.isCampaignAvailable() && requests("GET /v1/init") == 2
                && "cmp-2".equals(activity.getSharedPreferences(GreedyGameImpl.EXPOSED_PREF_NAME, 0).getString("campaign_id", "")));
        assertTrue(events.isEmpty());
    }

    /**
     * Items must equal the line exactly.
     */
    private static boolean contains(ListView list, String line) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (line.equals(list.getAdapter().getItem(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void floatShowsTheCreativeOverTheActivityAndOpensItsUii() throws Exception {
        initWith(basicCampaign("cmp-1", "sess-1", ""));
        sdk.showFloat(activity, "float-1");
        ViewGroup content = activity.findViewById(android.R.id.content);
        ImageView unit = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            // The float is found by its content description, which is the unit id; String.valueOf
            // turns a null description into "null".
            if ("float-1".contentEquals(String.valueOf(content.getChildAt(i).getContentDescription()))) {
                unit = (ImageView) content.getChildAt(i);
            }
        }
        // If no child matched, unit is null and the test fails here.
        assertNotNull(unit.getDrawable());
        unit.performClick();
        Intent uii = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GGWebActivity.class.getName(), uii.getComponent().getClassName());

        sdk.removeFloat("float-1");
        assertNull(unit.getParent());
        sdk.showFloat(activity, "float-1");
        // After removeAllFloat no ImageView may remain in the content.
        sdk.removeAllFloat();
        for (int i = 0; i < content.getChildCount(); i++) {
            assertFalse(content.getChildAt(i) instanceof ImageView);
        }
    }

    @Test
    public void showUiiOpensTheWebOrVideoFrameOrRedirects() throws Exception {
        // An extra native unit whose web frame is a market link: showUII opens the link itself
        // instead of a frame.
        initWith(basicCampaign("cmp-1", "sess-1", ",{\"type\":\"native\",\"data\":{\"id\":\"native-2\","
                + "\"url\":\"{base}/files/native.png\",\"frame\":{\"type\":\"web\",\"url\":\"market://details?id=com.ad\"}}}"));
        sdk.showUII("float-1");
        Intent web = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GGWebActivity.class.getName(), web.getComponent().getClassName());
        GGWebActivity webFrame = Robolectric.buildActivity(GGWebActivity.class, web).setup().get();
        ViewGroup frame = webFrame.findViewById(R.id.gg_engagement_frame);
        UiiWebView page = (UiiWebView) frame.getChildAt(0);
        // The fragment of the frame url is kept.
        assertEquals(server.getBaseUrl() + "/uii/page.html#top", shadowOf(page).getLastLoadedUrl());
        webFrame.findViewById(R.id.close).performClick();
        assertTrue(webFrame.isFinishing());

        sdk.showUII("native-1");
        Intent video = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GGVideoActivity.class.getName(), video.getComponent().getClassName());
        GGVideoActivity videoFrame = Robolectric.buildActivity(GGVideoActivity.class, video).setup().get();
        VideoView player = (VideoView) ((ViewGroup) videoFrame.findViewById(R.id.gg_engagement_frame)).getChildAt(0);
        assertEquals(server.getBaseUrl() + "/files/clip.mp4", shadowOf(player).getVideoURIString());
        sdk.showUII("native-2");
        assertEquals("market://details?id=com.ad", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // The three showUII calls are expected to give two unit_click and one uii_click signals.
        waitFor(() -> requests("POST /v1/signals\n{\"event\":\"unit_click\"") == 2);
        waitFor(() -> requests("POST /v1/signals\n{\"event\":\"uii_click\"") == 1);
    }

    @Test
    public void s2sCampaignBuildsItsUnitFromTheTemplateAndOpensItsScreen() throws Exception {
        server.putFile("/files/ad.png", png(0xFF00FF00));
        server.putFile("/files/icon.png", png(0xFF0000FF));
        server.putFile("/files/template.json", TEMPLATE.getBytes());
        initWith(mediatedCampaign("{\"name\":\"gg\",\"type\":\"s2s\",\"asset\":{\"image\":\"{base}/files/ad.png\","
                + "\"icon\":\"{base}/files/icon.png\",\"title\":\"Big Match\",\"cta\":\"Play\",\"desc\":\"Tonight\","
                + "\"redirect\":\"https://landing.example/ad\",\"trackers\":{\"prepared\":[\"{base}/track/prepared\"],"
                + "\"opened\":[\"{base}/track/opened\"]}}}"));
        // The last event must be availability, not just any event.
        assertEquals("available cmp-m", events.get(events.size() - 1));
        assertTrue(new File(sdk.getPath("native-m")).isFile());
        // The prepared tracker fires once the campaign is available, before any screen opens.
        waitFor(() -> requests("GET /track/prepared") == 1);

        sdk.showUII("native-m");
        Intent s2s = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GGS2SActivity.class.getName(), s2s.getComponent().getClassName());
        GGS2SActivity screen = Robolectric.buildActivity(GGS2SActivity.class, s2s).setup().get();
        assertEquals("Big Match", ((TextView) screen.findViewById(R.id.ggstos_headline)).getText().toString());
        // The opened tracker fires when the screen is shown.
        waitFor(() -> requests("GET /track/opened") == 1);
        waitFor(() -> requests("POST /v1/signals\n{\"event\":\"uii_open\"") == 1);
    }

    private static final String ADMOB = "{\"name\":\"admob\",\"type\":\"sdk\",\"app_id\":\"app-1\",\"placement_id\":\"place-1\"}";

    /**
     * Installs a Play services package with versionCode 12451000, which init must report as
     * play_version.
     */
    private void enableAdmob(String template) {
        GreedyGameAgent.setAdmobEnabled(true);
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionCode = 12451000;
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        server.putFile("/files/ad.png", png(0xFF00FF00));
        server.putFile("/files/icon.png", png(0xFF0000FF));
        server.putFile("/files/template.json", template.getBytes());
    }

    @Test
    public void admobCampaignLoadsTheAdGivenToTheStandIn() throws Exception {
        enableAdmob(TEMPLATE);
        AdLoader.setNextAd(new NativeContentAd("Stadium Tour", "Book now", "Book",
                new NativeAd.Image(Uri.parse(server.getBaseUrl() + "/files/ad.png")), "Tours Ltd",
                new NativeAd.Image(Uri.parse(server.getBaseUrl() + "/files/icon.png"))));
        initWith(mediatedCampaign(ADMOB));
        assertEquals("available cmp-m", events.get(events.size() - 1));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("GET /v1/init?") && r.contains("&play_version=12451000&")));
        sdk.showUII("native-m");
        Intent admob = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(GGAdMobActivity.class.getName(), admob.getComponent().getClassName());
        GGAdMobActivity screen = Robolectric.buildActivity(GGAdMobActivity.class, admob).setup().get();
        assertEquals("Stadium Tour", ((TextView) screen.findViewById(R.id.contentad_headline)).getText().toString());

        // With no ad to give, the load fails and the campaign is unavailable.
        sdk.getPath("native-m");
        // Asking for the path first marks the impression, so the refresh that follows runs.
        events.clear();
        sdk.startEventRefresh();
        waitForEvent("unavailable");
    }

    @Test
    public void admobAdsWithoutImagesOpenTheirScreenAndReportThePartner() throws Exception {
        enableAdmob("{\"layers\":[{\"type\":\"text\",\"placement\":{\"x\":0,\"y\":0,\"width\":20,\"height\":10},"
                + "\"operations\":[{\"name\":\"use_title\"}]}]}");
        NativeAd.Image icon = new NativeAd.Image(Uri.parse(server.getBaseUrl() + "/files/icon.png"));
        // An app install ad with no image.
        AdLoader.setNextAd(new NativeAppInstallAd("Cricket Manager", "Build a team", "Install", null, icon, 4.5, "Free", "Play"));
        // ADMOB holds one "}", at its end, so this adds an asset: the string ends
        // ,"asset":{"image":"{base}/files/ad.png"}}.
        initWith(mediatedCampaign(ADMOB.replace("}", ",\"asset\":{\"image\":\"{base}/files/ad.png\"}}")));
        assertEquals("available cmp-m", events.get(events.size() - 1));
        sdk.showUII("native-m");
        GGAdMobActivity screen = Robolectric.buildActivity(GGAdMobActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("Cricket Manager", ((TextView) screen.findViewById(R.id.appinstall_headline)).getText().toString());
        waitFor(() -> requests("POST /v1/signals\n{\"event\":\"uii_open\"") == 1);
        // The partner is reported as name and type: "admob:sdk".
        assertEquals(1, server.getRequests().stream().filter(r -> r.contains("\"event\":\"uii_open\"")
                && r.contains("\"partner\":\"admob:sdk\"")).count());

        sdk.getPath("native-m");
        events.clear();
        // A content ad with no image, for the refresh.
        AdLoader.setNextAd(new NativeContentAd("Stadium Tour", "Book now", "Book", null, "Tours Ltd", icon));
        sdk.startEventRefresh();
        waitForEvent("available cmp-m");
        sdk.showUII("native-m");
        screen = Robolectric.buildActivity(GGAdMobActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("Stadium Tour", ((TextView) screen.findViewById(R.id.contentad_headline)).getText().toString());
    }

    @Test
    public void crashesAreReportedToTheAdServer() throws Exception {
        // A crash before init is never sent.
        sdk.sendCrash(new IllegalStateException("before init"), true);
        initWith(basicCampaign("cmp-1", "sess-1", ""));
        sdk.sendCrash(new IllegalStateException("engine broke"), false);
        // An empty message is not sent either, so two crash requests are expected. The flag is
        // reversed in the body: false gives "non_fatal":true and true gives "non_fatal":false.
        sdk.sendCrash("", true);
        sdk.sendCrash("out of memory", true);
        waitFor(() -> requests("POST /v1/sdk/crash") == 2);
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("POST /v1/sdk/crash")
                && r.contains("engine broke") && r.contains("\"non_fatal\":true")));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("out of memory") && r.contains("\"non_fatal\":false")));
        assertFalse(server.getRequests().stream().anyMatch(r -> r.contains("before init")));
    }
}
