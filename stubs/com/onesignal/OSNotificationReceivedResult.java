// Stand-in for the OneSignal push SDK (not served): a received push as the extender sees it.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationReceivedResult {
    public static class Payload {
        /** The push's additional data, null when it carried none. */
        public JSONObject additionalData;
    }

    public final Payload payload = new Payload();
}
