package com.greedygame.android.core.debugwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.greedygame.android.R;
import com.greedygame.android.commons.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's debug window over the game's activity: it lists what the SDK logged with
 * {@link #log(String)}, newest last. It shows in debug mode only.
 */
public class DebugWindow {

    private static final int MAX_LINES = 100;
    private static final List<String> sLines = new ArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static ArrayAdapter<String> sAdapter;

    public DebugWindow(Activity activity, String gameId) {
        View window = activity.getLayoutInflater().inflate(R.layout.debug_window_layout, null);
        ((TextView) window.findViewById(R.id.debug_title)).setText(
                activity.getString(R.string.debug_title) + " " + gameId + " " + Logger.SDK_VERSION);
        synchronized (sLines) {
            // The adapter gets its own copy, made under the lock, so it starts with every line
            // logged before the window was built. log() then trims both lists apart from each
            // other.
            sAdapter = new ArrayAdapter<>(activity, R.layout.item_debug_window, R.id.debug_text, new ArrayList<>(sLines));
        }
        ((ListView) window.findViewById(R.id.debugList)).setAdapter(sAdapter);
        // The window is always added to the content view. Outside debug mode it is only hidden.
        window.setVisibility(Logger.DEBUG ? View.VISIBLE : View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(window);
    }

    /**
     * Adds a line to the window's log, from any thread.
     *
     * @param message the line
     */
    public static void log(final String message) {
        // log() runs on any thread, so the shared list is only touched under its lock. Past
        // MAX_LINES the oldest line goes first, so at most 100 are kept.
        synchronized (sLines) {
            sLines.add(message);
            if (sLines.size() > MAX_LINES) {
                sLines.remove(0);
            }
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // The adapter is only touched on the main thread. Until a window exists it is
                // null, and the line lives in sLines alone.
                if (sAdapter != null) {
                    sAdapter.add(message);
                    if (sAdapter.getCount() > MAX_LINES) {
                        sAdapter.remove(sAdapter.getItem(0));
                    }
                }
            }
        });
    }
}
