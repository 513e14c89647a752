package com.greedygame.android;

import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The short example of the ad SDK: starts the stand-in ad server with the campaign file
 * (src/test/resources/adserver/campaign.json), calls GreedyGameImpl on an activity as a game would
 * (init, listeners, getPath, showFloat, showUII) and prints what each returned:
 * mvn -B test -Dtest=AdExampleLauncher. Not one of the tests: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExampleLauncher extends AdSdkTestBase {

    @Test
    public void run() throws Exception {
        // A yellow float image at the path the base class filled with red, put before init
        // downloads it.
        server.putFile("/files/float.png", png(Color.YELLOW));
        String campaign;
        // getResourceAsStream gives null when the file is off the test classpath, and readAllBytes
        // then throws.
        try (InputStream in = getClass().getResourceAsStream("/adserver/campaign.json")) {
            campaign = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        System.out.println("Stand-in ad server at " + server.getBaseUrl());
        initWith(campaign);
        System.out.println("init -> listeners heard " + events);
        System.out.println("isCampaignAvailable() -> " + sdk.isCampaignAvailable());
        System.out.println("getSDKVersion() -> " + sdk.getSDKVersion());
        System.out.println("getPath(\"float-1\") -> " + sdk.getPath("float-1"));
        System.out.println("getPath(\"native-1\") -> " + sdk.getPath("native-1"));
        sdk.showFloat(activity, "float-1");
        System.out.println("showFloat(activity, \"float-1\") -> the activity's content holds "
                + ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() + " views");
        sdk.showUII("native-1");
        // showUII starts an activity; this takes its intent off the application's queue.
        Intent uii = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        System.out.println("showUII(\"native-1\") -> started " + uii.getComponent().getClassName());
        // The impression is sent in the background, so wait for it before listing the requests.
        waitFor(() -> requests("GET /track/impression") == 1);
        System.out.println("The ad server received:");
        for (String request : server.getRequests()) {
            // A request's method line and body are split by a newline; this prints each on one
            // line.
            System.out.println("  " + request.replace('\n', ' '));
        }
    }
}
