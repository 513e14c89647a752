package com.greedygame.android.core.campaign;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the game's activities: tells its listeners when the game comes back to the foreground
 * and when an activity is destroyed.
 */
public class LifecycleHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * A listener of the game's lifecycle.
     */
    public interface Listener {

        void onForeground();

        void onActivityDestroyed(Activity activity);
    }

    /**
     * Copy-on-write, so a listener added while events are being delivered does not break the loop.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Number of started and not yet stopped activities; a change from 0 to 1 means the game came
     * to the foreground.
     */
    private int mStartedCount = 0;

    public LifecycleHelper(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Compares the count before the increment, so only a start with nothing else started
        // fires, the first launch included. Moving from activity A to B starts B before A stops
        // (1, 2, 1), so no foreground fires.
        if (mStartedCount++ == 0) {
            for (Listener listener : mListeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Kept at zero or above, so a stop without a seen start cannot drive the count negative
        // and hide the next foreground.
        mStartedCount = Math.max(0, mStartedCount - 1);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Listener listener : mListeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
