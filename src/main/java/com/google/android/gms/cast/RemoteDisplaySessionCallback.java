/*
 * Handles the end of a cast remote display session by logging its status code and marking the
 * display inactive on the local service.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

final class RemoteDisplaySessionCallback implements CastRemoteDisplay.CastRemoteDisplaySessionCallbacks {

    /**
     * The service argument is not stored; the logger and active flag are reached through static
     * members instead.
     */
    RemoteDisplaySessionCallback(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
    }

    @Override
    public final void onRemoteDisplayEnded(Status status) {
        CastRemoteDisplayLocalService.logger.log(String.format("Cast screen has ended: %d", new Object[]{Integer.valueOf(status.getStatusCode())}));
        CastRemoteDisplayLocalService.setDisplayActive(false);
    }
}
