package com.greedygame.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GreedyGameImplTest extends AdSdkTestBase {

    @Test
    public void initFindsDownloadsAndMakesTheCampaignAvailable() throws Exception {
        initWith(basicCampaign("cmp-1", "sess-1", ""));
        assertEquals(Arrays.asList("found", "progress 50", "progress 100", "proceed", "available cmp-1"), events);
        assertTrue(sdk.isCampaignAvailable());
        assertEquals("6.1.0", sdk.getSDKVersion());
        assertEquals(1, requests("GET /v1/init?"));
        waitFor(() -> requests("POST /v1/signals\n{\"event\":\"campaign_available\"") == 1);
        waitFor(() -> requests("GET /beacon/cmp-1") == 1);
    }
}
