package com.greedygame.android.agent;

/**
 * The game's switches for the SDK.
 */
public class GreedyGameAgent {

    /**
     * Volatile so a value set on the game's thread is seen by the SDK's other threads.
     */
    private static volatile boolean sAdmobEnabled = false;

    /**
     * Turns Admob mediation on or off; it is off unless the game turns it on before init.
     *
     * @param enabled whether Admob mediation is used
     */
    public static void setAdmobEnabled(boolean enabled) {
        sAdmobEnabled = enabled;
    }

    public static boolean isAdmobEnabled() {
        return sAdmobEnabled;
    }
}
