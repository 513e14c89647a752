/*
 * Hosts a menu screen whose whole layout is built in code in onCreate: a scaled header image, an
 * optional icon-and-name row, a banner, a list driven by the SDK's menu adapter, and, depending on
 * license info and a stored flag, ad views plus a recommendation block. Helper objects
 * (MessageHandler, SdkCallback, ItemClickListener, download and fetch threads, dialog listeners)
 * are handed this activity and call back into its package-level methods. handleUrl sorts prefixed
 * strings into handler messages, store opening or package launching, while launchRecommend opens
 * an installed app or falls back to payment or download. The sdk and iHandler fields are created
 * in onCreate and must exist before onActivityResult, postMessage or launchRecommend run.
 */
package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.admofi.sdk.lib.and.AdmofiView;
import com.admofi.sdk.lib.and.AdmofiViewCallback;
import com.welritro.mtrussliband.lib.LicenseInfo;
import com.welritro.mtrussliband.lib.SettingsStore;
import com.welritro.mtrussliband.wid.BitmapScaler;
import com.welritro.mtrussliband.wid.CustomAlertDialog;
import com.welritro.mtrussliband.wid.DownloadRequest;
import com.welritro.mtrussliband.wid.Styles;
import com.welritro.mtrussliband.wid.WidRecommend;
import com.welritro.mtrussliband.wid.WidRecommendBlock;

import java.io.InputStream;
import java.net.URLEncoder;

public class MTrussSDKHandlerGalN extends Activity implements AdmofiViewCallback
{
    /**
     * Public static settings shared at class level rather than per instance, so every instance and
     * any other code reading them see the same values.
     */
    public static int menuMode = 2;
    static boolean initialized = false;

    public static String  appType="1";
    public static String  defaultChannel = "0";
    public static boolean adsDisabled = false;
    public static boolean adsEnabled = true;
    public static boolean downloadActive = false;
    public static boolean debugMode = false;

    /**
     * Created in onCreate; stays null when onCreate returns early for the exit extra.
     */
    public  MTrussSDK sdk = null;
    ProgressDialog downloadDialog;
    /**
     * Set in onCreate; postMessage sends through it, so it must not be called before onCreate has
     * built it.
     */
    private Handler iHandler = null;
    private ProgressDialog iMessageDlg = null;
    /**
     * Stored by startDownload just before the worker thread starts.
     */
    DownloadRequest pendingDownload = null;
    /**
     * True for a fresh instance; onResume clears it after the first recommendation fetch.
     */
    public boolean resumePending = true;
    AdmofiView adv1 = null;
    AdmofiView adv2 = null;
    /**
     * Remembers the recommendation whose payment launchRecommend started, so it is still at hand
     * after the payment flow returns.
     */
    WidRecommend selRec = null;

    /**
     * Forwards every result to the SDK unchanged; this relies on sdk having been built in
     * onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Pass the activity result on to the SDK
        sdk.vUpdateActivityResult(requestCode, resultCode, data);

    }

    /**
     * Clears the static downloadActive flag and stores the request in the field before starting
     * the worker thread, so the request is in place when the worker runs.
     */
    void startDownload(DownloadRequest dwnld){
        downloadActive = false;
        pendingDownload = dwnld;
        new DownloadWorker(this).start();
    }

    /**
     * Shows a non-cancelable dialog whose only button does nothing beyond closing it; any
     * exception while building or showing it is swallowed.
     */
    void showAlert(String sTitle, String sMsg){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(sTitle);
            builder.setMessage(sMsg)
                    .setCancelable(false)
                    .setPositiveButton(Styles.getText("TXT_OK"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Do nothing
                        }
                    });
            // Create the alert dialog
            builder.show();
        }catch(Exception e){
            //Ignore
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Builds the screen top to bottom into one vertical LinearLayout, then sets it as the content
     * view and only afterwards starts ad fetching.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        resumePending = true;
        Intent intent = getIntent();
        // An "exit" extra makes this launch only close the activity; no SDK or handler is created
        // in that case.
        if (intent.getBooleanExtra("exit", false)) {
            DebugLogger.getInstance().log("DEBUG:onNewIntent Exit");
            finish();
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        iHandler = new MessageHandler(this);
        SdkCallback callBack = new SdkCallback(this);
        sdk = new MTrussSDK(GameSMT.GLO_APP_ID,  GameSMT.GLO_APP_RES_ID, MTrussSDKHandlerGalN.this,callBack,true);
        if( getIntent().getStringExtra("msg") != null){
            // A "msg" extra is copied into the SDK's static server alert text for the SDK to read
            // later.
            MTrussSDK.GLO_SERVER_ALERT = getIntent().getStringExtra("msg");
        }

        // One shared download dialog; downloadGame later attaches a cancel listener bound to the
        // current task.
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setMessage("Downloading File");
        downloadDialog.setIndeterminate(true);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(true);
        PackageManager pckManager = null;
        ApplicationInfo appInfo = null;

        try {
            appInfo = getApplicationInfo();
            pckManager  = this.getPackageManager();
            CharSequence s = pckManager.getApplicationLabel(appInfo);
            if(s != null) {
                // The label is stored with a leading space, e.g. "Chess" becomes " Chess".
                MTrussSDK.GLO_APP_NAME = " "+s.toString();
            }
        }catch(Exception e){
            //Ignore
        }


        // Must run before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //The push notification id is read but not used here
        GameSMT.GLO_APP_ADSDK_GCMID.length();

        if(!GameSMT.bIsWrapperInitialized){
            GameSMT.vSetupStyles(this);
        }

        ListView lstContent = new ListView(this);
        // Weight 1 lets the list take the remaining height between the fixed-height views around
        // it.
        lstContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        lstContent.setAdapter(sdk.mtConfig.menuAdapter);
        lstContent.setId(1);
        lstContent.setCacheColorHint(Color.argb(0, 0, 0, 0));

        lstContent.setDivider(getResources().getDrawable(android.R.color.transparent));
        // A non-positive style value leaves the list's default divider height in place.
        if (Styles.STYLE_MENU_DIVIDER_HEIGHT > 0){
            lstContent.setDividerHeight(Styles.STYLE_MENU_DIVIDER_HEIGHT);
        }
        lstContent.setOnItemClickListener(new ItemClickListener(this));
        lstContent.setClickable(true);
        lstContent.setEnabled(true);
        lstContent.setFocusable(true);
        lstContent.setFocusableInTouchMode(true);
        lstContent.setSelector(android.R.color.transparent);

        LinearLayout pnlContainer = new LinearLayout(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
        p.gravity = Gravity.CENTER_HORIZONTAL;
        pnlContainer.setOrientation(LinearLayout.VERTICAL);
        pnlContainer.setLayoutParams(p);
        pnlContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        try{

                // The header is scaled to the display metrics; if the asset is missing, the
                // exception skips the whole header block.
                InputStream bi = getAssets().open("mtheader.png");
                BitmapDrawable d = new BitmapDrawable(bi);
                bi.close();
                Bitmap bm = d.getBitmap();
                bm = BitmapScaler.scale(dm,bm);
                ImageView ivBanner = new ImageView(this);
                ivBanner.setImageBitmap(bm);
                ivBanner.setBackgroundColor(Styles.STYLE_HEADERIMG_BACKGROUND_COLOR);
            // LEFT maps to FIT_START, RIGHT to FIT_END, and any other value centers the image
            // unscaled.
            if(Styles.STYLE_HEADERIMG_ALIGN == Styles.ALIGN_LEFT){
                ivBanner.setScaleType(ImageView.ScaleType.FIT_START);
            }else if(Styles.STYLE_HEADERIMG_ALIGN == Styles.ALIGN_RIGHT){
                ivBanner.setScaleType(ImageView.ScaleType.FIT_END);
            }else{
                ivBanner.setScaleType(ImageView.ScaleType.CENTER);
            }
                pnlContainer.addView(ivBanner);

        }catch(Exception e){
            //Ignore
        }
        ImageView gameIcon = null;
        LinearLayout pnlTitle = new LinearLayout(this);
        if(Styles.STYLE_DISPLAY_GAMEICON){
            try{

                gameIcon = new ImageView(this);
                // pckManager and appInfo come from the earlier try; if that failed they are null
                // and the exception here drops the whole title row.
                Drawable d = pckManager.getApplicationIcon(appInfo);
                gameIcon.setImageDrawable(d);


                // The cap is 50 density-independent pixels, e.g. density 2.0 gives a 100 px
                // maximum; the padding is in raw pixels.
                gameIcon.setMaxHeight( (int) (50 * dm.density) );
                gameIcon.setMaxWidth((int) (50 * dm.density));
                gameIcon.setAdjustViewBounds(true);
                gameIcon.setPadding(10, 10,10, 10);
                pnlTitle.addView(gameIcon);
                pnlTitle.setGravity(Gravity.CENTER);

                TextView lblName = new TextView(this);
                lblName.setText(MTrussSDK.GLO_APP_NAME);
                lblName.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                lblName.setTextColor(Styles.STYLE_GAMEICON_TEXT_COLOR);
                lblName.setGravity(Gravity.CENTER);
                pnlTitle.addView(lblName);
                pnlTitle.setBackgroundColor(Styles.STYLE_GAMEICON_BACKGROUND_COLOR);
                pnlContainer.addView(pnlTitle);

            }catch(Exception e){
                //Ignore
            }
        }

        try{
            InputStream bi = getAssets().open("mtbanner.png");
            BitmapDrawable d = new BitmapDrawable(bi);
            bi.close();
            Bitmap bm = d.getBitmap();
            ImageView ivBanner = new ImageView(this);
            ivBanner.setImageBitmap(bm);
            ivBanner.setBackgroundColor(Styles.STYLE_COLOR_BACKGROUND);
            ivBanner.setScaleType(ImageView.ScaleType.CENTER);
            pnlContainer.addView(ivBanner);
        }catch(Exception e){
            //Ignore
        }
        pnlContainer.addView(lstContent);
        // The color is a fallback: if mtbackground.png loads, the drawable replaces it.
        pnlContainer.setBackgroundColor(Styles.STYLE_COLOR_BACKGROUND);

            try {
                InputStream bi = getAssets().open("mtbackground.png");
                pnlContainer.setBackgroundDrawable(new BitmapDrawable(bi));
                bi.close();
            }catch(Exception e){
                //Ignore could not use image
            }

        LicenseInfo li = SdkState.getLicenseInfo();

        boolean adsToShow = false;

        // && binds tighter than ||, so ads show for type 1 only when the license is not enabled,
        // for every type above 1, and never for type 0 or a null license.
        if (li != null && (li.getType()==1 && !li.isEnabled() || li.getType()>1)){
            adsToShow = true;
        }

        if (adsToShow){
            // An empty stored value means the ad and recommendation block is skipped this time and
            // the flag is written instead, so the block first appears on a later onCreate.
            String huyss = SettingsStore.getInstance().getString("HUYSS", "");
            if (huyss.length() > 0) {
                // Each ad view is added only when its ad app id is non-empty; the recommendation
                // header and block are added either way.
                if(GameSMT.GLO_APP_ADSDK_APPID.length()>0) {
                    adv1 = new AdmofiView(this,GameSMT.GLO_APP_ADSDK_APPID, 1, this);
                    adv1.setAdRefreshRate(50000); //set refresh rate
                    FrameLayout frm_container_top = new FrameLayout(this);
                    LinearLayout.LayoutParams params_frm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params_frm.gravity =  Gravity.CENTER;
                    //set the layout params for the containers
                    frm_container_top.setLayoutParams(params_frm);
                    frm_container_top.addView(adv1);
                    frm_container_top.setPadding(0, 0, 0, 20);
                    pnlContainer.addView(frm_container_top);
                }

                TextView lblName = new TextView(this);
                lblName.setText("We Recommend");
                lblName.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                lblName.setTextColor(Styles.STYLE_OPTIONBOX_TEXT_COLOR);
                lblName.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                lblName.setLayoutParams(params);
                lblName.setPadding(0, 5, 0, 5);
                LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsLine.gravity = Gravity.CENTER_HORIZONTAL;
                paramsLine.bottomMargin = 5;
                LinearLayout ln = new LinearLayout(this);
                ln.setLayoutParams(paramsLine);
                ln.setBackgroundColor(Styles.STYLE_OPTIONBOX_BACKGROUND_COLOR);
                ln.addView(lblName);
                pnlContainer.addView(ln);

                // The recommendation block sits between the two optional ad containers, under its
                // own heading row.
                WidRecommendBlock widRecBlk = new WidRecommendBlock(this, 1);
                pnlContainer.addView(widRecBlk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                //set the adview banner here
                if(GameSMT.GLO_APP_ADSDK_APPID1.length()>0) {
                    adv2 = new AdmofiView(this,GameSMT.GLO_APP_ADSDK_APPID1, 1, this);
                    adv2.setAdRefreshRate(50000); //set refresh rate
                    FrameLayout frm_container_bottom = new FrameLayout(this);
                    LinearLayout.LayoutParams params_frm_btm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params_frm_btm.gravity =  Gravity.CENTER;
                    //set the layout params for the containers
                    frm_container_bottom.setLayoutParams(params_frm_btm);
                    frm_container_bottom.addView(adv2);
                    frm_container_bottom.setPadding(0, 15, 0, 15);
                    pnlContainer.addView(frm_container_bottom);
                }
            }else{
                SettingsStore.getInstance().putString("HUYSS","STUPIDLYIDIOTIC");
            }
        }

        setContentView(pnlContainer);



        // Fetching starts only now, after both views are part of the content view; an ad view that
        // was never created is skipped.
        if (adv1 != null) {
            adv1.setAdDelay(3);
            adv1.startfetch();
        }
        if (adv2 != null) {
            adv2.setAdDelay(3);
            adv2.startfetch();
        }

    }

    @Override
    public void onDestroy() {

        // The catch absorbs the failure when sdk is still null because onCreate returned early.
        try {
            sdk.vCleanupSDK();
        } catch (Exception e) {}
        super.onDestroy();
    }

    /**
     * The remaining ad callbacks are required by AdmofiViewCallback and all do nothing here.
     */
    @Override
    public void onAdmAdLoaded(AdmofiView adView, boolean loaded){}

    @Override
    public void onAdmAdReady(AdmofiView adView){}

    @Override
    public void onAdmAdClicked(AdmofiView adView){}

    @Override
    public void onAdmException(AdmofiView admview,Exception e){}

    @Override
    public void onAdmIllegalHttpStatusCode(AdmofiView adView, int httpstatuscode, String errormessage){}

    @Override
    public void onAdmErrorNoNetwork(AdmofiView adView){}

    @Override
    public void onAdmCompleted(AdmofiView adView) {}

    @Override
    public void onAdmNoAd(AdmofiView adView) {}


    /**
     * A reused instance receiving an "exit" extra finishes; any other new intent is only logged.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLogger.getInstance().log("DEBUG:onNewIntent Called");
        if (intent.getBooleanExtra("exit", false)) {
            DebugLogger.getInstance().log("DEBUG:onNewIntent Exit");
            finish();
        }else{
            DebugLogger.getInstance().log("DEBUG:onNewIntent:Completed");
        }
    }

    /**
     * The encoded platform string replaces every occurrence of the tag; an encoding error or a
     * null download URL ends in a toast instead of a download.
     */
    void downloadGame(WidRecommend recSel){
        try {
            //Start download for the appropriate platform: download url has a tag [GLOMTRUSSMAKEMODEL]
            //which is replaced with URLEncoder.encode(MTrussSDK.GLO_APP_PLATFORM)
            String nUrl =  recSel.downloadUrl.replace("[GLOMTRUSSMAKEMODEL]", URLEncoder.encode(MTrussSDK.GLO_APP_PLATFORM, "utf-8"));
            GameDownloadTask t = new GameDownloadTask(this, this);
            t.execute(nUrl, recSel.appId);
            // The cancel listener is attached after execute, tying the shared dialog's cancel to
            // this task.
            downloadDialog.setOnCancelListener( new DownloadCancelListener(MTrussSDKHandlerGalN.this, t));

        }catch(Exception e){
            showToast("Game download failed. You can try again later.");
        }
    }

    /**
     * The value after the first '=' is kept, e.g. "POPUP=a=b" posts "a=b" with code 6;
     * "PLUGINAPP=" is 10 characters, so "PLUGINAPP=com.x" launches "com.x". Any other string is
     * posted whole with code 5.
     */
    void handleUrl(String sUrl){
        try {
            if (sUrl.startsWith("POPUP=")){
                postMessage(sUrl.substring(sUrl.indexOf("=")+1), 6);
            }else if (sUrl.startsWith("ANDMKT=")){
                postMessage(sUrl.substring(sUrl.indexOf("=") + 1), 7);
            }else if (sUrl.startsWith("PLUGIN=APPSDAILY")){
                openAppsDailyStore();
            }else if (sUrl.startsWith("PLUGINAPP=")){
                launchPackage(sUrl.substring(10));
            }else{
                //Assume rest of them are urls
                postMessage(sUrl,  5);
            }
        }catch(Exception e){
            //Ignore the exception
        }
    }
    /**
     * A message such as "[3rest" is replaced by the text for key "TXT_MACRO_3"; only the second
     * character forms the key, and a lookup failure keeps the original text. A lone "[" is left as
     * is.
     */
    final void showMessage(String sTitle, String sMsg) {
        try {
            if (sMsg.startsWith("[") && sMsg.length() > 1) {
                try {
                    sMsg = Styles.getText("TXT_MACRO_" + sMsg.substring(1, 2));
                } catch (Exception e) {
                    //ignore
                }
            }
            // The style flag picks between the custom dialog, with DialogCallback as listener, and
            // a standard alert; both are non-cancelable with one OK button.
            if(Styles.STYLE_DIALOG_CUSTOM){
                CustomAlertDialog dlg = new CustomAlertDialog(this,sTitle,sMsg,Styles.getText("TXT_OK"),"","");
                dlg.setListener(new DialogCallback(this));
                dlg.setCancelable(false);
                dlg.show();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(sTitle);
                builder.setMessage(sMsg)
                        .setCancelable(false)
                        .setPositiveButton(Styles.getText("TXT_OK"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Just dismiss the dialog
                            }
                        });
                // Create the alert dialog
                builder.show();
            }
        }catch(Exception e){
            //Ignore
        }

    }

    /**
     * Hands the text to the UI thread, so it can be called from worker threads.
     */
    final void showToast(String mMsg){
        runOnUiThread(new MessageRunnable(this,mMsg));

    }
    final void checkUpdates() {
        UpdateThread thr = new UpdateThread(this);
        thr.start();
    }


    /**
     * Non-empty text shows (or updates) one reusable dialog; an empty string dismisses it and
     * clears the field, so the next call creates a fresh dialog. A null text throws and is
     * swallowed.
     */
    final void showProgress(String sText){
        try {
            if (iMessageDlg == null) {
                iMessageDlg = new ProgressDialog(this);
            }
            if (sText.length() > 0) {
                iMessageDlg.setMessage(sText);
                iMessageDlg.setIndeterminate(true);
                iMessageDlg.setCancelable(false);
                iMessageDlg.show();
            } else {
                iMessageDlg.dismiss();
                iMessageDlg = null;
            }
        }catch(Exception e){}
    }

    /**
     * Tries the installed app first; only if no launch intent is found does it go on to payment or
     * download.
     */
    public void launchRecommend(WidRecommend recSel){
        boolean isAppLaunched = false;
        PackageManager manager = getPackageManager();
        Intent i;
        try {

            i = manager.getLaunchIntentForPackage(recSel.packageName);
            if (i != null){
                startActivity(i);
                isAppLaunched = true;
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isAppLaunched){
            //then ask for payment
            if(!SettingsStore.isOnline(this)){
                postMessage("You need a valid internet connection for this option", 6);
            }else {
                //First check if this app has been already purchased
                String alreadyPaid = SettingsStore.getInstance().getString(recSel.appId + recSel.channelId, "");
                if (alreadyPaid.length() != 0) {
                    downloadGame(recSel);

                } else {
                    // Payment starts only when all three ids are non-empty; otherwise the game is
                    // downloaded without payment.
                    if (recSel.appId.length() > 0 && recSel.channelId.length() > 0 && recSel.licenseId.length() > 0) {
                        //start an MTruss payment
                        sdk.setAppDetails(recSel.appId, recSel.channelId, false);
                        selRec = recSel;
                        MTPayment mtPay = new MTPayment();
                        mtPay.bIsIAP = true;
                        mtPay.iLicType = 2;
                        mtPay.sAppID = recSel.appId;
                        mtPay.sChanID = recSel.channelId;
                        mtPay.sLicID = recSel.licenseId;
                        // Overwrites the static app name, so later readers see the recommended
                        // app's name instead of this app's label.
                        MTrussSDK.GLO_APP_NAME = recSel.appName;
                        sdk.makePayment(mtPay);
                    } else {
                        downloadGame(recSel);
                    }
                }
            }
        }
    }

    public void loadRecommendations(){
        RecommendFetchThread tU = new RecommendFetchThread(this);
        tU.start();
    }

    /**
     * A resolvable package is launched directly; otherwise, or when the lookup throws, a view
     * intent opens a redirect page on the SDK's server host with the package name as a query
     * parameter.
     */
    public void launchPackage(String sPkg){
        try {
            PackageManager pm = getPackageManager();
            Intent intent = null;
            try {
                intent = pm.getLaunchIntentForPackage(sPkg);
                if(intent != null) {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                }
            } catch (Exception e) {
                intent = null;
            }
            if (intent == null) {
                //Not installed: open the redirect page instead
                String sUrl = "http://"+sdk.sURL+"?mtpg=MtrussRedirect&pkg="+sPkg;
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(sUrl));
            }
            startActivity(intent);
        }catch(Exception e){
            //Fire and forget
        }
    }
    /**
     * The handler picks the action by the code in what, with the string carried in obj.
     */
    public void postMessage(String sMsg, int what){
        Message msg = Message.obtain(iHandler, what);
        msg.obj = sMsg;
        iHandler.sendMessage(msg);
    }


    /**
     * If the store app package is installed its own URI scheme is opened, otherwise a web page;
     * any launch failure is ignored.
     */
    public void openAppsDailyStore(){
        try {
            PackageManager pm = getPackageManager();
            Uri sUrl;
            try {
                pm.getPackageInfo("com.appsdaily.platform", PackageManager.GET_ACTIVITIES);
                sUrl = Uri.parse("ad://ad.com/appstore/games");
            } catch (PackageManager.NameNotFoundException e) {
                sUrl = Uri.parse("https://appsdaily.in/ad.jsp");
            }
            startActivity( new Intent( "android.intent.action.VIEW", sUrl));
        }catch(Exception e){
            //Fire and forget
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // Recommendations load on the first resume of each instance only; later resumes of the
        // same instance skip the fetch.
        if (resumePending){
            resumePending = false;
            loadRecommendations();
        }
    }
}
