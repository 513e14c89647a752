package com.greedygame.android.core.campaign;

import org.json.JSONArray;

/**
 * Hears whether the active campaign has beacons.
 */
public interface BeaconListener {

    void onBeaconAvailable(JSONArray beacons);

    /**
     * The active campaign has no beacons, so any kept ones should be dropped.
     */
    void onBeaconNotAvailable();
}
