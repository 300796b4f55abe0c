/*
 * Checks DeviceTool inside a Robolectric game host. The device id falls back to a generated UUID
 * until phone-state permission and an IMEI exist, and the battery level comes from a
 * battery-changed broadcast as a percentage. The left inset setter feeds the getter.
 */
package com.pellalix.nativeaccess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zalrelor.njcq5.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceToolTest {

    @Test
    public void identifiersBatteryAndInsetForTheGame() throws Exception {
        GameHost host = new GameHost(true);
        String fallback = DeviceTool.getUniqueID();
        // fromString throws if the fallback is not shaped like a UUID, which fails the test.
        UUID.fromString(fallback);
        assertEquals(fallback, DeviceTool.getUUID());

        shadowOf(host.app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_PRIVILEGED_PHONE_STATE");
        shadowOf(host.app.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        assertEquals("356938035643809", DeviceTool.getUUID());
        // Passing null must give the same IMEI as the form without arguments.
        assertEquals("356938035643809", DeviceTool.getUUID(null));

        host.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        // The receiver runs on the main looper, so the looper must idle before the level is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 45 on a scale of 50 is 45 * 100 / 50 = 90 percent.
        assertEquals(90, DeviceTool.getBatteryLevel());

        DeviceTool.set_insetLeft(24);
        assertEquals("insetTop_24", DeviceTool.get_insetLeft());
    }
}
