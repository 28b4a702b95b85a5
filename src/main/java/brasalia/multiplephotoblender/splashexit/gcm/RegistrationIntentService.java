/*
 * Runs in the background once it is started. It asks OneSignal for this device's push token, and
 * only a non-empty token sets the Global.TOKEN preference to true.
 */
package brasalia.multiplephotoblender.splashexit.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.onesignal.OneSignal;

import brasalia.multiplephotoblender.splashexit.global.Global;

/**
 * Started by the splash screen while the Global.TOKEN preference is false. It gets this device's
 * push token and then sets Global.TOKEN, so the splash starts it only once.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        // The name labels the worker thread that runs onHandleIntent.
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = OneSignal.getPushToken(this);
        // A null or empty token leaves the flag false, so the splash screen starts this service
        // again on a later launch.
        if (!TextUtils.isEmpty(token)) {
            Global.setPrefBoolean(this, Global.TOKEN, true);
        }
    }
}
