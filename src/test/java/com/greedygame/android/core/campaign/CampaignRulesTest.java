package com.greedygame.android.core.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.greedygame.android.AdSdkTestBase;
import com.greedygame.android.agent.GreedyGameImpl;
import com.greedygame.android.core.imageprocess.model.Layer;
import com.greedygame.android.core.imageprocess.model.TemplateModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CampaignRulesTest extends AdSdkTestBase {

    private static Campaign campaign(String fields) {
        // Fixed id c and session s; fields follows a comma, so it must not be empty.
        return new Campaign("{\"campaign_id\":\"c\",\"random\":\"s\"," + fields + "}");
    }

    @Test
    public void theWaitIsClampedToFifteenSeconds() {
        // The wait is clamped to 0..15000 ms: 99999 becomes 15000, -5 becomes 0, 300 stays.
        assertEquals(15000, campaign("\"wait\":99999").getWaitTime());
        assertEquals(0, campaign("\"wait\":-5").getWaitTime());
        assertEquals(300, campaign("\"wait\":300").getWaitTime());
    }

    @Test
    public void assetsNeedAUnitIdATypeAndCreativeUrls() {
        Campaign noId = campaign("\"assets\":[{\"type\":\"float\",\"data\":{\"url\":\"http://h/a.png\"}}]");
        assertFalse(noId.areAllAssetsValid());
        assertEquals("Unit id not available", noId.getFailedAsset());
        // getFailedAsset gives an error text, or the unit id when the unit is otherwise unusable,
        // as for the banner below.
        assertEquals("UnitData null", campaign("\"assets\":[{\"type\":\"float\"}]").getFailedAsset());
        assertEquals("u1", campaign("\"assets\":[{\"type\":\"banner\",\"data\":{\"id\":\"u1\"}}]").getFailedAsset());

        Campaign badUrl = campaign("\"assets\":[{\"type\":\"native\",\"data\":{\"id\":\"u1\",\"url\":\"not a url\"}}]");
        // A malformed url passes the asset check but fails the creative url check.
        assertTrue(badUrl.areAllAssetsValid());
        assertFalse(badUrl.allAssetsHaveCreativeUrl());
        assertTrue(badUrl.hasNative());
        assertFalse(badUrl.hasFloat());
    }

    @Test
    public void aTemplateNeedsValidLayersAndOperations() throws Exception {
        String good = "{\"type\":\"text\",\"placement\":{\"x\":0,\"y\":0,\"width\":5,\"height\":5},"
                + "\"operations\":[{\"name\":\"use_title\"}]}";
        TemplateModel valid = new TemplateModel(new JSONObject("{\"layers\":[" + good + "]}"));
        assertTrue(valid.isValid());
        assertTrue(valid.getLayers().get(0).hasTitleOperation());

        // One layer with zero width makes the whole template invalid.
        assertFalse(new TemplateModel(new JSONObject("{\"layers\":[" + good
                + ",{\"type\":\"image\",\"placement\":{\"x\":0,\"y\":0,\"width\":0,\"height\":5}}]}")).isValid());
        Layer badOperation = new Layer(new JSONObject("{\"type\":\"text\",\"placement\":{\"x\":0,\"y\":0,\"width\":5,"
                + "\"height\":5},\"operations\":[{\"value\":\"x\"}]}"));
        assertFalse(badOperation.isValid());
        // A layer with an operation lacking its name is invalid and reports its type as "invalid".
        assertEquals("invalid", badOperation.getType());
        // A template with no layers is invalid.
        assertFalse(new TemplateModel(new JSONObject("{\"layers\":[]}")).isValid());
    }

    @Test
    public void downloadResultsOfAnEarlierSessionAreIgnored() throws Exception {
        initWith(basicCampaign("cmp-1", "sess-1", ""));
        CampaignManager manager = CampaignManager.getInstance();
        set(manager, "mCampaignUnderDownload", campaign("\"random\":\"sess-new\""));
        set(manager, "mState", stateValue("DOWNLOADING"));
        events.clear();

        // Results tagged with the earlier session sess-1 are dropped; only sess-new makes campaign
        // c available.
        manager.onAssetsCacheFailed("sess-1", "http://h/a.png", "late failure");
        manager.onAssetsCacheSuccess("sess-1");
        assertTrue(events.isEmpty());
        manager.onAssetsCacheSuccess("sess-new");
        assertEquals("available c", events.get(events.size() - 1));
    }

    @Test
    public void theImpressionFiresOncePerCampaignAndMarksWebSources() throws Exception {
        initWith(basicCampaign("cmp-1", "sess-1", ""));
        // Called twice, yet one impression is sent, marked isrc=1 as coming from a web page.
        CampaignManager.getInstance().impressionViaHtml();
        CampaignManager.getInstance().impressionViaHtml();
        sdk.getPath("float-1");
        sdk.getPath("native-1");
        waitFor(() -> requests("GET /track/impression?s=sess-1&isrc=1") == 1);
        assertEquals(1, requests("GET /track/impression"));

        // A campaign with no units fires its impression when it becomes available, and only then.
        server.putFile("/files/ad.png", png(0xFF00FF00));
        events.clear();
        sdk = new GreedyGameImpl();
        // A campaign with no units fires its impression as soon as it is available.
        initWith("{\"campaign_id\":\"cmp-s\",\"random\":\"sess-s\",\"impressions\":[\"{base}/track/impression?s={session_id}\"],"
                + "\"partner\":{\"name\":\"gg\",\"type\":\"s2s\",\"asset\":{\"image\":\"{base}/files/ad.png\",\"icon\":\"{base}/files/ad.png\",\"redirect\":\"https://landing.example/ad\"}}}");
        assertEquals("available cmp-s", events.get(events.size() - 1));
        waitFor(() -> requests("GET /track/impression?s=sess-s") > 0);
        // The impression was already sent, so a web page impression sends nothing.
        CampaignManager.getInstance().impressionViaHtml();
        Thread.sleep(200);
        assertEquals(0, requests("GET /track/impression?s=sess-s&isrc=1"));
    }

    /**
     * Finds the enum constant by name; an unknown name throws.
     */
    private static Object stateValue(String name) throws Exception {
        Field state = CampaignManager.class.getDeclaredField("mState");
        for (Object value : state.getType().getEnumConstants()) {
            if (value.toString().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
