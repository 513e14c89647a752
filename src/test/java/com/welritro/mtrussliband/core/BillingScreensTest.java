package com.welritro.mtrussliband.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.admofi.sdk.lib.and.AdmofiView;
import com.sun.net.httpserver.HttpServer;
import com.welritro.mtrussliband.lib.LicenseInfo;
import com.welritro.mtrussliband.lib.SettingsStore;
import com.welritro.mtrussliband.wid.DownloadRequest;
import com.welritro.mtrussliband.wid.MTVScrollIGal;
import com.welritro.mtrussliband.wid.Styles;
import com.welritro.mtrussliband.wid.WidRecommend;
import com.welritro.mtrussliband.wid.WidRecommendBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BillingScreensTest {

    /**
     * These statics survive from one test to the next in the same run, so each test starts from
     * the same state.
     */
    @Before
    public void setUp() {
        GameSMT.bIsWrapperInitialized = false;
        MTrussSDK.GLO_SERVER_ALERT = "";
        MTrussSDK.bLastTransactionSuccess = false;
        MTrussSDK.bPaymentUnderProcess = false;
        MTrussSDKHandler.serverAlertShown = false;
        MTrussSDKHandlerGal.serverAlertShown = false;
    }

    /**
     * Idles the main looper each round so posted work runs. Gives up after 400 x 25 ms, about 10
     * s, and then fails.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Null when there is no dialog, it is not showing, or it has no message view.
     */
    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(android.R.id.message) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void waitForAlert(String text) throws InterruptedException {
        waitFor(() -> text.equals(alertText()));
    }

    /**
     * Depth first, in child order. The root itself counts, and the first match wins.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void menuScreenOpensWithTheGamesSdkAndEndsItsLoadInTheErrorAlert() throws Exception {
        ActivityController<MTrussSDKHandler> controller = Robolectric.buildActivity(MTrussSDKHandler.class).setup();
        MTrussSDKHandler screen = controller.get();

        assertTrue(GameSMT.bIsWrapperInitialized);
        assertEquals(GameSMT.GLO_APP_ID, MTrussSDK.GLO_APP_ID);
        assertEquals(GameSMT.GLO_APP_RES_ID, MTrussSDK.GLO_APP_CHAN_ID);
        // The menu list carries the view id 1.
        ListView menu = screen.findViewById(1);
        assertSame(screen.sdk.mtConfig.menuAdapter, menu.getAdapter());
        LinearLayout custom = (LinearLayout) ((ViewGroup) content(screen)).getChildAt(0);
        assertEquals(5, custom.getChildCount()); // header, game icon and name, banner, menu, footer
        assertFalse(screen.firstResume);

        // The licence server refuses the load: its error alert shows.
        waitForAlert(Styles.getText("TXT_MACRO_2"));

        controller.pause().stop().destroy();
        // Destroying the screen unbinds the service connection it held.
        assertFalse(shadowOf(screen.getApplication()).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void exitExtraFinishesTheScreens() {
        Intent exit = new Intent().putExtra("exit", true);
        // The exit extra finishes each screen already in create.
        assertTrue(Robolectric.buildActivity(MTrussSDKHandler.class, exit).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(MTrussSDKHandlerGal.class, exit).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(MTrussSDKHandlerGalN.class, exit).create().get().isFinishing());

        MTrussSDKHandler screen = Robolectric.buildActivity(MTrussSDKHandler.class).setup().get();
        // A new intent without the extra leaves the screen open.
        screen.onNewIntent(new Intent());
        assertFalse(screen.isFinishing());
        screen.onNewIntent(exit);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void msgExtraBecomesTheServerAlertShownOncePerAction() throws Exception {
        Intent intent = new Intent().putExtra("msg", "POPUP=Server says hello");
        MTrussSDKHandler screen = Robolectric.buildActivity(MTrussSDKHandler.class, intent).setup().get();
        // The extra is kept as it came, prefix included. The alert shows only the text after
        // "POPUP=".
        assertEquals("POPUP=Server says hello", MTrussSDK.GLO_SERVER_ALERT);
        waitForAlert("Server says hello");
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        // The alert was shown for this action: a failed result now shows the failure text.
        screen.sdk.paramPayment = new MTPayment();
        screen.onActivityResult(1001, Activity.RESULT_OK, null);
        waitForAlert(Styles.getText("TXT_MACRO_1"));
    }

    @Test
    public void choosingAnOptionRunsItsPaymentAndASuccessClosesTheScreen() throws Exception {
        MTrussSDKHandler screen = Robolectric.buildActivity(MTrussSDKHandler.class).setup().get();
        waitForAlert(Styles.getText("TXT_MACRO_2"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // One option, with licence id 7, replaces the menu.
        screen.sdk.mtConfig.processResponse("OPT:Full game|7||BON|10|INR|0|0||0|0|1", new java.util.ArrayList(), "", "", null);
        shadowOf(Looper.getMainLooper()).idle();

        ListView menu = screen.findViewById(1);
        assertEquals(1, menu.getCount());
        menu.performItemClick(null, 0, 0);
        assertEquals("7", String.valueOf(screen.pendingAction.licId));
        // The licence server refuses the payment.
        waitForAlert(Styles.getText("TXT_MACRO_1"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertFalse(screen.isFinishing());

        // A confirmed payment: the alert's OK closes the screen.
        screen.sdk.handleResult(101, screen.sdk.paramPayment);
        waitForAlert(Styles.getText("TXT_MACRO_3"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void urlCommandsAreRouted() throws Exception {
        MTrussSDKHandlerGalN screen = Robolectric.buildActivity(MTrussSDKHandlerGalN.class).setup().get();
        MTrussSDKHandler menuScreen = Robolectric.buildActivity(MTrussSDKHandler.class).setup().get();

        // Only the first '=' splits command from text, so the alert shows "a=b".
        menuScreen.handleUrlCommand("POPUP=a=b");
        waitForAlert("a=b");
        menuScreen.handleUrlCommand("ANDMKT=com.game.two");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.game.two", shadowOf(menuScreen).getNextStartedActivity().getDataString());
        menuScreen.handleUrlCommand("PLUGIN=APPSDAILY");
        assertEquals("https://appsdaily.in/ad.jsp", shadowOf(menuScreen).getNextStartedActivity().getDataString());
        // An app that is not installed opens the redirect page on the SDK's server.
        menuScreen.handleUrlCommand("PLUGINAPP=com.not.installed");
        assertEquals("http://" + menuScreen.sdk.sURL + "?mtpg=MtrussRedirect&pkg=com.not.installed",
                shadowOf(menuScreen).getNextStartedActivity().getDataString());
        menuScreen.handleUrlCommand("http://example.invalid/page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://example.invalid/page", shadowOf(menuScreen).getNextStartedActivity().getDataString());

        // "[3" shows the text of TXT_MACRO_3 rather than the characters.
        screen.handleUrl("POPUP=[3");
        waitForAlert(Styles.getText("TXT_MACRO_3"));
        screen.handleUrl("ANDMKT=com.game.three");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.game.three", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void progressAndMessagesShowFromAnyThread() throws Exception {
        MTrussSDKHandler screen = Robolectric.buildActivity(MTrussSDKHandler.class).setup().get();
        screen.showProgress("Loading");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // An empty message hides the progress dialog.
        screen.showProgress("");
        assertFalse(progress.isShowing());

        // A call from another thread is posted to the main looper, which has to be idled before
        // the toast exists.
        Thread worker = new Thread(() -> screen.showOnUiThread("From a worker"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("From a worker", ShadowToast.getTextOfLatestToast());

        MTrussSDKHandlerGalN galN = Robolectric.buildActivity(MTrussSDKHandlerGalN.class).setup().get();
        galN.showToast("Toast of GalN");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Toast of GalN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryScreenPutsTheGalleryBesideOrUnderTheMenu() throws Exception {
        MTrussSDKHandlerGal screen = Robolectric.buildActivity(MTrussSDKHandlerGal.class).setup().get();
        LinearLayout root = (LinearLayout) ((ViewGroup) content(screen)).getChildAt(0);
        // Each call copies the configuration, so later changes do not touch the screen's own.
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.onConfigurationChanged(landscape);
        // In landscape the gallery comes first and the menu beside it. In portrait the menu comes
        // first and the gallery under it.
        assertEquals(LinearLayout.HORIZONTAL, root.getOrientation());
        assertTrue(find(root.getChildAt(0), MTVScrollIGal.class) != null);
        assertTrue(find(root.getChildAt(1), ListView.class) != null);

        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        screen.onConfigurationChanged(portrait);
        assertEquals(LinearLayout.VERTICAL, root.getOrientation());
        assertEquals(2, root.getChildCount());
        assertTrue(find(root.getChildAt(0), ListView.class) != null);
        MTVScrollIGal gallery = find(root.getChildAt(1), MTVScrollIGal.class);
        assertEquals(1, ((ViewGroup) gallery.getChildAt(0)).getChildCount());

        waitForAlert(Styles.getText("TXT_MACRO_2"));
    }

    @Test
    public void recommendationsAndAdsShowWhenTheLicenceSaysAdsAreDue() throws Exception {
        MTrussSDKHandlerGalN plain = Robolectric.buildActivity(MTrussSDKHandlerGalN.class).setup().get();
        assertNull(find(content(plain), AdmofiView.class));

        // The download URL keeps the [GLOMTRUSSMAKEMODEL] placeholder as it came.
        SettingsStore.getInstance().putString(SdkCallback.KEY_RECOMMENDATIONS,
                "REC:Football Fever|com.game.football|11|22|33|http://x/[GLOMTRUSSMAKEMODEL]");
        // An ad-supported licence: ads are due, and from the second screen on they show.
        SettingsStore.getInstance().saveLicenseInfo(new LicenseInfo("5", 2, 0, System.currentTimeMillis()));
        MTrussSDKHandlerGalN first = Robolectric.buildActivity(MTrussSDKHandlerGalN.class).setup().get();
        assertNull(find(content(first), AdmofiView.class));
        MTrussSDKHandlerGalN second = Robolectric.buildActivity(MTrussSDKHandlerGalN.class).setup().get();
        assertNotNull(find(content(second), AdmofiView.class));
        WidRecommendBlock block = find(content(second), WidRecommendBlock.class);
        assertEquals("Football Fever", ((TextView) block.getChildAt(0)).getText().toString());

        // A paid licence (type 1, in force) shows none.
        SettingsStore.getInstance().saveLicenseInfo(new LicenseInfo("5", 1, 0, System.currentTimeMillis()));
        assertNull(find(content(Robolectric.buildActivity(MTrussSDKHandlerGalN.class).setup().get()), AdmofiView.class));
        // One that ran out shows them again.
        SettingsStore.getInstance().saveLicenseInfo(new LicenseInfo("5", 1, 1, 0));
        assertNotNull(find(content(Robolectric.buildActivity(MTrussSDKHandlerGalN.class).setup().get()), AdmofiView.class));
    }

    private static WidRecommend recommendation(String url) {
        WidRecommend rec = new WidRecommend();
        rec.appName = "Football Fever";
        rec.packageName = "com.game.football";
        rec.appId = "11";
        rec.channelId = "22";
        rec.licenseId = "33";
        rec.downloadUrl = url;
        return rec;
    }

    @Test
    public void launchingARecommendationDownloadsPaysOrSaysItIsOffline() throws Exception {
        // Port 0 takes any free port. Every path answers with the same body, so the placeholder in
        // the URL does not matter to the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] apk = "APK-BYTES".getBytes();
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            MTrussSDKHandlerGalN screen = Robolectric.buildActivity(MTrussSDKHandlerGalN.class).setup().get();
            waitFor(() -> true);
            WidRecommend rec = recommendation("http://127.0.0.1:" + server.getAddress().getPort() + "/[GLOMTRUSSMAKEMODEL].apk");

            // Not paid yet: its payment starts, and the licence server refuses it.
            screen.launchRecommend(rec);
            assertSame(rec, screen.selRec);
            waitForAlert(Styles.getText("TXT_MACRO_1"));

            // Paid already: the game downloads and its installer opens.
            SettingsStore.getInstance().putString("1122", "PAID");
            screen.launchRecommend(rec);
            waitFor(() -> {
                Intent next = shadowOf(screen).peekNextStartedActivity();
                return next != null && "application/vnd.android.package-archive".equals(next.getType());
            });
            // The installer intent points at the downloaded file, which holds the served body.
            File apk = new File(shadowOf(screen).getNextStartedActivity().getData().getPath());
            assertEquals("APK-BYTES", new String(java.nio.file.Files.readAllBytes(apk.toPath())));
            assertFalse(screen.downloadDialog.isShowing());

            // With no active network, the launch stops at the offline alert.
            shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            screen.launchRecommend(rec);
            waitForAlert("You need a valid internet connection for this option");
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }
}
