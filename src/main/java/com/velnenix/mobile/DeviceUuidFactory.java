package com.velnenix.mobile;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public final class DeviceUuidFactory {


    /**
     * Cached for the life of the process, so later calls ignore their context.
     */
    private static UUID uuid=null;
    /**
     * Returns a UUID for the current device, built from ANDROID_ID and
     * TelephonyManager.getDeviceId(). The value is computed once and cached.
     */
    public static String id(final Context context) {
        if (uuid == null) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            // Concatenating with "" turns a null result into the text "null", so hashCode never
            // sees null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" ;
            androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            // The high half comes from the ANDROID_ID hash, and the low half from the device id
            // hash shifted left 32 bits.
            uuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        }
        return uuid.toString();
    }
}
