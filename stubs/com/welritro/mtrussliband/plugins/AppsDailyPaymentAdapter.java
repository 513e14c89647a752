/*
 * Stand-in for the AppsDaily payment plugin, an outside billing service that is not rebuilt here.
 * It takes part in the payment as a plugin does, and answers unpaid: every payment fails.
 */
package com.welritro.mtrussliband.plugins;

import android.content.Intent;

import com.welritro.mtrussliband.core.MTrussSDK;
import com.welritro.mtrussliband.core.adapters.CustomAdapterImpl;

public class AppsDailyPaymentAdapter implements CustomAdapterImpl {

    private static final String PLUGIN_ID = "APPSDAILY";
    private final MTrussSDK sdk;

    public AppsDailyPaymentAdapter(MTrussSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void AdapterInit(String licOption) {
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void processPayment() {
        sdk.updatePluginPaymentFailure(PLUGIN_ID);
    }

    @Override
    public void vUpdateActivityResult(int requestCode, int resultCode, Intent intent) {
        sdk.updatePluginPaymentFailure(PLUGIN_ID);
    }
}
