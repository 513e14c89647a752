package com.greedygame.android.core.campaign;

/**
 * Hears a count down of the {@link WaitManager}.
 */
public interface CountDownListener {

    /**
     * WaitManager calls this on the main thread when the wait ends.
     */
    void onFinished();

    void onPaused();

    void onResumed();
}
