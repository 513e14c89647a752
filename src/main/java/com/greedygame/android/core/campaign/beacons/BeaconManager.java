package com.greedygame.android.core.campaign.beacons;

import android.app.Activity;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.BeaconListener;
import com.greedygame.android.core.campaign.LifecycleHelper;
import com.greedygame.android.core.network.requests.TrackerRequest;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Fires the active campaign's beacons (URLs) when they become available and again each time the
 * game comes back to the foreground.
 */
public class BeaconManager implements BeaconListener, LifecycleHelper.Listener {

    private static final String TAG = "BcnMngr";
    /**
     * Guarded by this; cleared and refilled each time beacons arrive.
     */
    private final List<String> mBeacons = new ArrayList<>();

    public BeaconManager(LifecycleHelper lifecycleHelper) {
        lifecycleHelper.addListener(this);
    }

    @Override
    public synchronized void onBeaconAvailable(JSONArray beacons) {
        mBeacons.clear();
        for (int i = 0; i < beacons.length(); i++) {
            String url = beacons.optString(i);
            // Empty entries are skipped.
            if (!url.isEmpty()) {
                mBeacons.add(url);
            }
        }
        // Fired at once on arrival, then again each time the game comes to the foreground.
        fire();
    }

    @Override
    public synchronized void onBeaconNotAvailable() {
        mBeacons.clear();
    }

    @Override
    public void onForeground() {
        // With no beacons kept, nothing is fired.
        fire();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Synchronized so the list cannot change while it is walked.
     */
    private synchronized void fire() {
        for (String url : mBeacons) {
            Logger.d(TAG, "Firing beacon " + url);
            new TrackerRequest(url, false).submit();
        }
    }
}
