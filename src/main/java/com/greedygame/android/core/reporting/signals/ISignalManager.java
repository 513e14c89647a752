package com.greedygame.android.core.reporting.signals;

import com.greedygame.android.core.network.RequestConstants;

/**
 * Sends the SDK's signals, each with the properties set so far.
 */
public interface ISignalManager {

    void addProperty(SignalsManager.Property property, SignalValue value);

    /**
     * The data go with this one signal only; properties go with every signal.
     */
    void onSignal(RequestConstants.Signals signal, SignalData... data);
}
