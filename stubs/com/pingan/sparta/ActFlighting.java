// Stand-in for the "sparta" device-security SDK (not served by any registry here): a key derived from this device.
package com.pingan.sparta;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

public class ActFlighting {
    private final Activity activity;

    public ActFlighting(Activity activity) {
        this.activity = activity;
    }

    /** Hex SHA-256 of ANDROID_ID, the build fingerprint and the package name. */
    public String actflighting() throws Exception {
        String seed = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.FINGERPRINT + "|" + activity.getPackageName();
        StringBuilder key = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"))) {
            key.append(String.format("%02x", b));
        }
        return key.toString();
    }
}
