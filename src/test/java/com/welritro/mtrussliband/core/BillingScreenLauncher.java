package com.welritro.mtrussliband.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens a billing screen under Robolectric by intent, as the game's purchase call does, and prints
 * what it shows: mvn -B test -Dtest=BillingScreenLauncher -Dscreen=MTrussSDKHandler (or
 * MTrussSDKHandlerGal, MTrussSDKHandlerGalN). Not one of the tests: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingScreenLauncher {

    @Test
    public void open() throws Exception {
        // With no -Dscreen given, the menu screen opens.
        String name = System.getProperty("screen", "MTrussSDKHandler");
        // The class is looked up in this package. A name that is not an Activity throws
        // ClassCastException.
        Class<? extends Activity> screenClass =
                Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
        // An empty intent carries no "exit" or "msg" extra, so the screen runs its normal load.
        Activity screen = Robolectric.buildActivity(screenClass, new Intent()).setup().get();
        System.out.println("Opened " + screenClass.getName());
        print(screen.findViewById(android.R.id.content), "");
        // The alert comes from background work, so the test waits for up to 200 x 25 ms.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Dialog alert = ShadowDialog.getLatestDialog();
        if (alert != null && alert.findViewById(android.R.id.message) != null) {
            System.out.println("Alert: " + ((TextView) alert.findViewById(android.R.id.message)).getText());
        }
    }

    /**
     * Buttons are TextViews, so their labels print in quotes too.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
