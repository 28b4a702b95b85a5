// Stand-in for the OneSignal push SDK (not served). A push reaches this service as an intent whose
// EXTRA_ADDITIONAL_DATA holds the push's additional-data JSON; it is handed to
// onNotificationProcessing on the service's worker thread, off the main thread.
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends IntentService {
    public static final String EXTRA_ADDITIONAL_DATA = "additionalData";

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    /** Returns true when the extender displayed the push itself. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    protected void onHandleIntent(Intent intent) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        String data = intent == null ? null : intent.getStringExtra(EXTRA_ADDITIONAL_DATA);
        if (data != null) {
            try {
                result.payload.additionalData = new JSONObject(data);
            } catch (JSONException e) {
                Log.e("NotificationExtender", "additional data is not JSON", e);
            }
        }
        // The return value is ignored and no notification is shown either way; the SDK displays
        // the push itself when this returns false.
        onNotificationProcessing(result);
    }
}
