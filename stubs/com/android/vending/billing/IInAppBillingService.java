/*
 * Stand-in for Google Play's in-app billing service (a billing service, not rebuilt here), with
 * the one call the billing SDK makes. Stub is the service as a device would bind it: it answers
 * unpaid, giving no buy intent (RESPONSE_CODE 3, billing unavailable).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {

        public static IInAppBillingService asInterface(IBinder binder) {
            // A binder that isn't local gives null here, whereas a real AIDL stub wraps it in a
            // proxy.
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 3);
            return answer;
        }
    }
}
