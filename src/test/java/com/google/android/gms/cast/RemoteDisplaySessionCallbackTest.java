package com.google.android.gms.cast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RemoteDisplaySessionCallbackTest {

    @Test
    public void endingTheSessionLogsTheCodeAndDeactivatesTheDisplay() {
        CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
        service.startSession();
        // isDisplayActive is static, so it reflects any service's session.
        assertTrue(CastRemoteDisplayLocalService.isDisplayActive());

        // Ending with code 2005 must clear the active flag and log that code in the exact message
        // checked below.
        service.endSession(new Status(2005));

        assertFalse(CastRemoteDisplayLocalService.isDisplayActive());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Cast screen has ended: 2005")));
    }
}
