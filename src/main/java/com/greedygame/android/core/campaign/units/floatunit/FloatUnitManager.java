package com.greedygame.android.core.campaign.units.floatunit;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.LifecycleHelper;
import com.greedygame.android.core.campaign.uii.UiiManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows float units over the game's activity: the unit's cached creative, which opens its UII
 * when tapped.
 */
public class FloatUnitManager implements LifecycleHelper.Listener {

    private static final String TAG = "FltMngr";
    private final CampaignManager mCampaignManager;
    /**
     * Keyed by unit id, so there is at most one float per unit; guarded by this.
     */
    private final Map<String, ImageView> mFloats = new HashMap<>();

    public FloatUnitManager(CampaignManager campaignManager, LifecycleHelper lifecycleHelper) {
        mCampaignManager = campaignManager;
        lifecycleHelper.addListener(this);
    }

    /**
     * Shows the unit's float over the activity, in place of one it already shows.
     *
     * @param activity the activity
     * @param unitId   the unit
     */
    public synchronized void show(Activity activity, final String unitId) {
        String path = mCampaignManager.getPath(unitId);
        // No cached creative: nothing is shown, and a float already shown stays.
        if (TextUtils.isEmpty(path)) {
            Logger.d(TAG, "[ERROR] No creative available for float unit " + unitId);
            return;
        }
        // Removes the old float first, so a unit is never shown twice.
        remove(unitId);
        ImageView floatView = new ImageView(activity);
        // decodeFile gives null for an unreadable file, leaving an empty view.
        floatView.setImageBitmap(BitmapFactory.decodeFile(path));
        floatView.setContentDescription(unitId);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiiManager.getInstance().show(unitId);
            }
        });
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Added to the activity's content frame at the end edge, centred vertically, at the
        // image's own size.
        content.addView(floatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mFloats.put(unitId, floatView);
    }

    public synchronized void remove(String unitId) {
        ImageView floatView = mFloats.remove(unitId);
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    public synchronized void removeAll() {
        // Loops over a copy because remove() changes the map.
        for (String unitId : new HashMap<>(mFloats).keySet()) {
            remove(unitId);
        }
    }

    /**
     * Floats need no work when the game comes to the foreground.
     */
    @Override
    public void onForeground() {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Loops over a copy because entries are removed inside it. Only the map entries are
        // dropped; the views leave with the destroyed activity.
        for (Map.Entry<String, ImageView> entry : new HashMap<>(mFloats).entrySet()) {
            if (entry.getValue().getContext() == activity) {
                mFloats.remove(entry.getKey());
            }
        }
    }
}
