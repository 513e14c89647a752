package com.greedygame.android.core.reporting.signals;

/**
 * The value of a signal's datum or of a property: a text or a number.
 */
public class SignalValue {

    private final Object mValue;

    private SignalValue(Object value) {
        mValue = value;
    }

    public static SignalValue create(String value) {
        // A null text becomes empty, because JSONObject.put would drop a key with a null value.
        return new SignalValue(value == null ? "" : value);
    }

    public static SignalValue create(long value) {
        // Boxed to a Long, which JSONObject writes as a number.
        return new SignalValue(value);
    }

    public Object getValue() {
        return mValue;
    }
}
