package com.greedygame.android;

/**
 * Bridge to the game engine's native side: the campaign's state changes are passed on through
 * these calls. When the engine has not loaded a native side, each call throws
 * {@link UnsatisfiedLinkError}, which the callers catch.
 */
public class JavaProxy {

    /**
     * Native methods are linked by class and method name, so renaming or moving any of these
     * unlinks the engine.
     */
    public static native void onFound();

    public static native void onProgress(int progress);

    public static native void onProceed();

    public static native void onAvailable(String campaignId);

    public static native void onUnavailable();

    public static native void onError(String error);
}
