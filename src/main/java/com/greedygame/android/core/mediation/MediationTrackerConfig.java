package com.greedygame.android.core.mediation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The trackers of a mediated ad: the URLs fired when it is prepared, fails, loads, makes an
 * impression, is clicked, opened, closed or leaves the app. Read from the "trackers" object, one
 * array of URLs under each of those names ("prepared", "failed", "loaded", "impression",
 * "clicked", "opened", "closed", "left_app").
 */
public class MediationTrackerConfig {

    /**
     * The lists start empty and are never null. They are public and the getters return them
     * themselves, so a caller's change shows in this config.
     */
    public List<String> preparedTrackers = new ArrayList<>();
    public List<String> failedTrackers = new ArrayList<>();
    public List<String> loadedTrackers = new ArrayList<>();
    public List<String> impressionTrackers = new ArrayList<>();
    public List<String> clickedTrackers = new ArrayList<>();
    public List<String> openedTrackers = new ArrayList<>();
    public List<String> closedTrackers = new ArrayList<>();
    public List<String> adleftAppTrackers = new ArrayList<>();

    /**
     * This gives a config with every list empty, as a null trackers object does.
     */
    public MediationTrackerConfig() {
    }

    public MediationTrackerConfig(JSONObject trackers) {
        if (trackers != null) {
            read(trackers, "prepared", preparedTrackers);
            read(trackers, "failed", failedTrackers);
            read(trackers, "loaded", loadedTrackers);
            read(trackers, "impression", impressionTrackers);
            read(trackers, "clicked", clickedTrackers);
            read(trackers, "opened", openedTrackers);
            read(trackers, "closed", closedTrackers);
            // The JSON name "left_app" fills adleftAppTrackers.
            read(trackers, "left_app", adleftAppTrackers);
        }
    }

    /**
     * A name that is missing or not an array leaves its list empty. Entries that read as "" are
     * skipped, so ["u1", "", "u2"] gives two URLs in order.
     */
    private static void read(JSONObject trackers, String name, List<String> urls) {
        JSONArray array = trackers.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (!array.optString(i).isEmpty()) {
                urls.add(array.optString(i));
            }
        }
    }

    public List<String> getPreparedTrackers() {
        return preparedTrackers;
    }

    public List<String> getFailedTrackers() {
        return failedTrackers;
    }

    public List<String> getLoadedTrackers() {
        return loadedTrackers;
    }

    public List<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<String> getClickedTrackers() {
        return clickedTrackers;
    }

    public List<String> getOpenedTrackers() {
        return openedTrackers;
    }

    public List<String> getClosedTrackers() {
        return closedTrackers;
    }

    public List<String> getAdleftAppTrackers() {
        return adleftAppTrackers;
    }
}
