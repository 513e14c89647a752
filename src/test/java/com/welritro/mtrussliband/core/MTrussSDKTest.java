package com.welritro.mtrussliband.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.IInAppBillingService;
import com.welritro.mtrussliband.lib.LicenseInfo;
import com.welritro.mtrussliband.lib.SettingsStore;
import com.welritro.mtrussliband.wid.DownloadRequest;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs MTrussSDK under Robolectric and watches the codes its callback reports: the tests expect
 * 101 for a confirmed payment, 102 for an unpaid or refused one and 107 for a declined
 * confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class MTrussSDKTest {

    private Activity activity;
    private MTrussSDK sdk;
    /**
     * Codes can arrive off the test thread, so they go through a blocking queue that nextCode
     * waits on.
     */
    private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
    private final List<Object> params = new ArrayList<>();

    @Before
    public void setUp() {
        // These statics outlive a test, so each test starts with no payment in progress, no server
        // alert and MSISDN "NAN".
        MTrussSDK.bPaymentUnderProcess = false;
        MTrussSDK.GLO_SERVER_ALERT = "";
        MTrussSDK.GLO_MSISDN = "NAN";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new MTrussSDK("app1", "chan1", activity, (code, param) -> {
            params.add(param);
            codes.add(code);
        }, true);
    }

    /**
     * Waits up to 400 rounds of 50 ms, 20 s in all, and runs the main looper each round so that
     * posted work can report. Fails when nothing came.
     */
    private int nextCode() throws InterruptedException {
        Integer code = null;
        for (int i = 0; i < 400 && code == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            code = codes.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no result reported", code);
        // This last idle lets work posted after the callback settle before the caller asserts,
        // such as a dialog or a finishing activity.
        shadowOf(Looper.getMainLooper()).idle();
        return code;
    }

    /**
     * An option for 10 INR over 30 days. Its "5/60" is split into 5 plays and a time of 60.
     */
    static DownloadRequest option(int licId, String billType, String licOption, String conf) {
        DownloadRequest dr = new DownloadRequest();
        dr.licId = licId;
        dr.billType = billType;
        dr.licOption = licOption;
        dr.confMessage = conf;
        dr.price = "10";
        dr.currency = "INR";
        dr.licDays = 30;
        dr.licPlaysTime = "5/60";
        return dr;
    }

    /**
     * With an empty confirmation message no dialog is shown, so the code comes back directly.
     */
    private int pay(String billType, String licOption) throws InterruptedException {
        sdk.makePayment(option(7, billType, licOption, ""), false);
        return nextCode();
    }

    @Test
    public void constructionGathersDetailsAndBindsTheBillingService() {
        IInAppBillingService.Stub service = new IInAppBillingService.Stub();
        // The shadow hands this stub to a bind of that component. Idling the looper below
        // completes the bind.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), service);
        sdk = new MTrussSDK("app2", "chan2", activity, (c, p) -> codes.add(c), false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("app2", MTrussSDK.GLO_APP_ID);
        assertEquals("chan2", MTrussSDK.GLO_APP_CHAN_ID);
        // Package and name come from the test application, not from the arguments. The expected
        // name keeps its leading space.
        assertEquals("com.pririvan.cricketfever", MTrussSDK.GLO_APP_PACKAGE);
        assertEquals(" Cricket Fever", MTrussSDK.GLO_APP_NAME);
        assertTrue(MTrussSDK.GLO_APP_PLATFORM.length() > 1);
        assertEquals(MTrussSDK.sConnector, sdk.sURL);
        assertTrue(sdk.billingService == service);
        assertTrue(sdk.mtConfig.menuAdapter.isEmpty());

        sdk.vCleanupSDK();
        // Cleanup unbinds the billing service connection.
        assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().size() > 0);
    }

    @Test
    public void licenceIsValidOnlyAfterAConfirmedPayment() {
        assertFalse(MTrussSDK.hasValidPaidLicense(activity));
        sdk.paramPayment = new MTPayment();
        sdk.paramPayment.sLicID = "7";
        // An answer starting "ALR:" keeps the rest as the server alert and ends unpaid. An
        // unrecognised answer also ends unpaid.
        assertEquals(102, sdk.iProcessWAPGWResp("ALR:refused"));
        assertEquals("refused", MTrussSDK.GLO_SERVER_ALERT);
        assertFalse(MTrussSDK.hasValidPaidLicense(activity));
        assertEquals(102, sdk.iProcessWAPGWResp("whatever"));
        assertFalse(MTrussSDK.hasValidPaidLicense(activity));

        // The backslash and n are two literal characters, not a newline. The SYS answer is the one
        // that confirms and stores the licence.
        assertEquals(101, sdk.iProcessWAPGWResp("SYS\\nthanks"));
        assertTrue(MTrussSDK.hasValidPaidLicense(activity));

        // Only a paid licence (type 1) in force: not one that has run out, nor an ad-supported one.
        SettingsStore.getInstance().saveLicenseInfo(new LicenseInfo("7", 1, 1, System.currentTimeMillis() - 2 * 86400000L));
        // Stamped two days, 2 × 86,400,000 ms, in the past.
        assertFalse(MTrussSDK.hasValidPaidLicense(activity));
        SettingsStore.getInstance().saveLicenseInfo(new LicenseInfo("7", 2, 0, System.currentTimeMillis()));
        assertFalse(MTrussSDK.hasValidPaidLicense(activity));
    }

    @Test
    public void confirmationDialogGoesOnOrEndsWithTheDeclineCode() throws Exception {
        // A slash in the confirmation message becomes a line break in the dialog.
        sdk.makePayment(option(7, "XYZ", "", "Pay 10/now?"), false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pay 10\nnow?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(107, nextCode());

        sdk.makePayment(option(7, "XYZ", "", "Pay?"), false);
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting goes on with bill type XYZ, which ends unpaid and clears the in-progress flag.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(102, nextCode());
        assertFalse(MTrussSDK.bPaymentUnderProcess);
    }

    @Test
    public void smsPaymentSendsTheBillingTextThenChecksItsStatus() throws Exception {
        // The option text is short code/keyword/external short code/reply. BSM leaves the external
        // short code empty.
        sdk.makePayment(option(7, "BSM", "5566/GAME/ /", ""), false);
        ShadowSmsManager.TextSmsParams sms = null;
        // Sending isn't driven by the main looper, so this polls up to 200 × 20 ms, 4 s, for the
        // sent text.
        for (int i = 0; i < 200 && sms == null; i++) {
            Thread.sleep(20);
            sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        }
        assertNotNull(sms);
        assertEquals("5566", sms.getDestinationAddress());
        assertEquals(SdkConfig.buildSmsText(1, "5566", "GAME", "7", "10", 5010, "", ""), sms.getText());
        // The text starts with the keyword, then 1, the app and channel ids from setUp, the
        // licence id and the price.
        assertTrue(sms.getText().startsWith("GAME 1 app1 chan1 7 10 5010"));
        // Nothing is reported until the send status comes back.
        assertTrue(codes.isEmpty());

        // The SDK waits for this ordered "SMS_SENT" result before it checks the payment status.
        activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The status check asks the licence server, which refuses.
        assertEquals(102, nextCode());
    }

    @Test
    public void onlineDirectAndCheckTypesAskTheLicenceServer() throws Exception {
        // Each of these types reports 102 because the licence server refuses, and no licence is
        // stored.
        assertEquals(102, pay("BON", ""));
        assertEquals(102, pay("BOD", ""));
        assertEquals(102, pay("CHK", ""));
        assertFalse(MTrussSDK.hasValidPaidLicense(activity));
    }

    @Test
    public void wapTypesOpenTheGateway() throws Exception {
        // Gateway types report 501 as soon as MTWapGW is started, before any payment answer.
        assertEquals(501, pay("BONTPC", ""));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MTWapGW.class.getName(), started.getComponent().getClassName());
        MTWapGW gateway = Robolectric.buildActivity(MTWapGW.class, started).setup().get();
        // The gateway's WebView is its only content child. Its first page carries the licence id.
        WebView web = (WebView) ((ViewGroup) gateway.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("licid=7"));
        // The gateway's page leads to its answer: the payment is confirmed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://gw/done?mtresp=SYS");
        assertEquals(101, nextCode());
        // After it answers, the gateway finishes itself.
        assertTrue(gateway.isFinishing());
        assertTrue(MTrussSDK.hasValidPaidLicense(activity));

        // Without an active network the gateway isn't opened and the payment reports 103.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(103, pay("BONEXT", ""));
    }

    @Test
    public void playTypesGoToTheBillingServiceWhichAnswersUnpaid() throws Exception {
        // This stub answers RESPONSE_CODE 3 with no buy intent, so Play payments end unpaid.
        sdk.billingService = new IInAppBillingService.Stub();
        // The bill type is split at the slash, and the SKU follows it. BGPO gives an "inapp"
        // purchase and BGPS a "subs" one.
        sdk.makePayment(option(7, "BGPO/sku.full", "", ""), false);
        assertEquals(102, nextCode());
        assertEquals("sku.full", sdk.paramPayment.sGPlaySKU);
        assertEquals("inapp", sdk.paramPayment.sGPlayPurchaseType);
        assertEquals("BGPO", sdk.paramPayment.sBillType);

        sdk.makePayment(option(7, "BGPS/sku.month", "", ""), false);
        assertEquals(102, nextCode());
        assertEquals("subs", sdk.paramPayment.sGPlayPurchaseType);
    }

    @Test
    public void noticeTypesShowTheNotice() throws Exception {
        sdk.makePayment(option(7, "BPNW", "", ""), false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(501, nextCode());
    }

    @Test
    public void pluginsAnswerUnpaidAndUnknownOnesHaveNoAdapter() throws Exception {
        // Only the APPSDAILY plugin has an adapter, and it ends unpaid. Any other plugin name, or
        // none, reports 110.
        assertEquals(102, pay("BPLUGINAPPSDAILY", ""));
        assertEquals(110, pay("BPLUGINOTHER", ""));
        assertEquals(110, pay("BPLUGIN", ""));
        assertEquals(102, pay("UNKNOWN", ""));
    }

    @Test
    public void aFailedPaymentIsRetriedWithItsFallbackOption() throws Exception {
        // One OPT line, with fields split at "|": an option labelled Fallback with id 8, bill type
        // BPLUGINOTHER and confirmation "no/yes".
        sdk.mtConfig.processResponse("OPT:Fallback|8||BPLUGINOTHER|10|INR|30|5|no/yes|1|7|1", new ArrayList(), "", "", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sdk.mtConfig.menuAdapter.getCount());
        assertEquals("Fallback", sdk.mtConfig.menuAdapter.getItem(0).toString());
        assertNull(sdk.mtConfig.getDownloadRequest("8"));

        sdk.makePayment(option(7, "UNKNOWN", "", ""), false);
        // The failed option 7 is retried as its fallback 8, which asks for confirmation and whose
        // plugin is unknown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8", sdk.paramPayment.sLicID);
        assertEquals("no\nyes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing is reported while the fallback's confirmation is open.
        assertTrue(codes.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(110, nextCode());
    }

    @Test
    public void activityResultsOfPlayPurchases() throws Exception {
        sdk.paramPayment = new MTPayment();
        // Request code 1001 with no data ends unpaid.
        sdk.vUpdateActivityResult(1001, Activity.RESULT_OK, null);
        assertEquals(102, nextCode());

        // A cancelled purchase reports the decline code.
        sdk.vUpdateActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        assertEquals(107, nextCode());

        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // The purchase data and signature go to the licence server, which refuses.
        sdk.vUpdateActivityResult(1001, Activity.RESULT_OK, data);
        assertEquals(102, nextCode());

        // Any other result is submitted to the licence server, which refuses.
        sdk.vUpdateActivityResult(1001, 5, new Intent());
        assertEquals(102, nextCode());
        assertFalse(MTrussSDK.hasValidPaidLicense(activity));
    }

    @Test
    public void optionTextsAreSplitIntoTheirFields() {
        sdk.makePayment(option(7, "BSMTPC", "5566/GAME/7788/REPLY/x", ""), false);
        MTPayment p = sdk.paramPayment;
        assertEquals("5566", p.sShortCode);
        assertEquals("GAME", p.sKeyWord);
        assertEquals("7788", p.sShortCodeExtern);
        assertEquals("REPLY", p.sExtraTPCMTReply);
        // Plays, time and days are kept as strings.
        assertEquals("5", p.iLicPlays);
        assertEquals("60", p.iLicTime);
        assertEquals("30", p.iLicDays);

        DownloadRequest plain = option(9, "BSO", "5566/GAME", "");
        // Without a slash the whole value is the plays count, and the time is empty.
        plain.licPlaysTime = "3";
        sdk.makePayment(plain, false);
        assertEquals("GAME", sdk.paramPayment.sKeyWord);
        assertEquals("3", sdk.paramPayment.iLicPlays);
        assertEquals("", sdk.paramPayment.iLicTime);

        sdk.makePayment(option(9, "BSM", "5566/GAME/7788", ""), false);
        // BSM drops the third part, unlike BSMTPC above.
        assertEquals("", sdk.paramPayment.sShortCodeExtern);
    }

    @Test(expected = java.security.InvalidParameterException.class)
    public void anOptionThatCannotBeReadIsRefused() {
        // A licence option with no slash can't be split and throws.
        sdk.makePayment(option(7, "BSM", "no-slash", ""), false);
    }

    @Test
    public void intermediateCodes() throws Exception {
        sdk.paramPayment = new MTPayment();
        sdk.paramPayment.sBillType = "BSMTPC";
        // TPC_SHORTCODES is static, so each step sets it before relying on it.
        com.welritro.mtrussliband.lib.MTLibSMSReceiver.TPC_SHORTCODES = "";
        // Code 202 for a BSMTPC payment with no TPC short codes reports 111.
        sdk.handleResult(202, sdk.paramPayment);
        assertEquals(111, nextCode());

        sdk.handleResult(402, sdk.paramPayment);
        assertEquals(102, nextCode());

        com.welritro.mtrussliband.lib.MTLibSMSReceiver.TPC_SHORTCODES = "7788";
        // Code 401 clears the TPC short codes.
        sdk.handleResult(401, sdk.paramPayment);
        assertEquals("", com.welritro.mtrussliband.lib.MTLibSMSReceiver.TPC_SHORTCODES);

        sdk.paramPayment.sBillType = "XYZ";
        sdk.paramPayment.sConfMessage = "Sure?";
        // Code 203 shows the confirmation message again and waits for an answer.
        sdk.handleResult(203, sdk.paramPayment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sure?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void errorCodesAreFoldedUnlessDebugMessagesAreShown() throws Exception {
        sdk.paramPayment = new MTPayment();
        // Without debug messages 104 is reported as 102. With them it passes through unchanged.
        sdk.handleResult(104, sdk.paramPayment);
        assertEquals(102, nextCode());
        sdk.bShowDebugMessages = true;
        sdk.handleResult(104, sdk.paramPayment);
        assertEquals(104, nextCode());
        // Code 113 shows a dialog and reports nothing.
        sdk.handleResult(113, sdk.paramPayment);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codes.isEmpty());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pluginResultsAndTheOtherCalls() throws Exception {
        sdk.paramPayment = new MTPayment();
        // With false, the plugin success reports 101 and marks the last transaction successful.
        // With true, it ends unpaid.
        sdk.updatePluginPaymentSuccess("APPSDAILY", "o1", "p1", "APPSDAILY", false);
        assertEquals(101, nextCode());
        assertTrue(MTrussSDK.bLastTransactionSuccess);
        sdk.updatePluginPaymentSuccess("APPSDAILY", "o1", "p1", "APPSDAILY", true);
        assertEquals(102, nextCode());
        sdk.updatePluginPaymentFailure("APPSDAILY");
        assertEquals(102, nextCode());

        sdk.vProcessTPCMEssageInvalidAlert();
        assertEquals(102, nextCode());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        sdk.vWaitforMT();
        assertEquals(102, nextCode());
        sdk.isSMSPaymentSuccessfulBSO();
        assertEquals(102, nextCode());

        // Fetching online options reports 503, and fetching recommendations reports 505.
        sdk.vGetOnlineOptions();
        assertEquals(503, nextCode());
        sdk.vGetOnlineRecom();
        assertEquals(505, nextCode());

        // New app details replace the ids sent with each request. False leaves licensed billing
        // off.
        sdk.setAppDetails("app9", "chan9", false);
        assertFalse(MTrussSDK.bIsLicensedBilling);
        List<BasicNameValuePair> p = sdk.getParams();
        assertTrue(p.contains(new BasicNameValuePair("apid", "app9")));
        assertTrue(p.contains(new BasicNameValuePair("cid", "chan9")));
        assertEquals(MTrussSDK.GLO_APP_NAME + " A10-0006", sdk.getVersion());
    }

    @Test
    public void smsStatusBroadcastsEndThePayment() throws Exception {
        sdk.paramPayment = new MTPayment();
        MainSmsReceiver receiver = new MainSmsReceiver(sdk);
        // ifStatus 1 confirms, 2 ends unpaid and 0 reports nothing.
        receiver.onReceive(activity, new Intent().putExtra("ifStatus", 1));
        assertEquals(101, nextCode());
        receiver.onReceive(activity, new Intent().putExtra("ifStatus", 2));
        assertEquals(102, nextCode());
        receiver.onReceive(activity, new Intent().putExtra("ifStatus", 0));
        assertTrue(codes.isEmpty());
    }
}
