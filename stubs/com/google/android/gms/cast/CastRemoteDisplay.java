/*
 * Stand-in for the cast library's CastRemoteDisplay (a device service, not rebuilt here):
 * only the session callback interface that RemoteDisplaySessionCallback implements.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

public final class CastRemoteDisplay {

    private CastRemoteDisplay() {
    }

    public interface CastRemoteDisplaySessionCallbacks {
        void onRemoteDisplayEnded(Status status);
    }
}
