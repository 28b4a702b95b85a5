// Stand-in for the OneSignal push SDK (not served): the device's push token, made once per install
// and kept in the SDK's own preferences.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {
    public static synchronized String getPushToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String token = prefs.getString("push_token", null);
        if (token == null) {
            // A random UUID made on this device, not a token issued by a push service.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("push_token", token).commit();
        }
        return token;
    }
}
