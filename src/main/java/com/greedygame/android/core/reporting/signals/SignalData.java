package com.greedygame.android.core.reporting.signals;

/**
 * A datum that goes with a signal: a key and its value.
 */
public class SignalData {

    private final String mKey;
    private final SignalValue mValue;

    /**
     * The value must not be null: SignalsManager reads it without a check.
     */
    public SignalData(String key, SignalValue value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public SignalValue getValue() {
        return mValue;
    }
}
