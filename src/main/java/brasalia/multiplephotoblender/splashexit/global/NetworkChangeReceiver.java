/*
 * Forwards each broadcast to the screen it was built with, calling that screen's setNetworkdetail
 * when it is a splash, exit or category-list activity.
 */
package brasalia.multiplephotoblender.splashexit.global;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import brasalia.multiplephotoblender.splashexit.activity.ActivityCatwiseMore;
import brasalia.multiplephotoblender.splashexit.activity.ExitActivity;
import brasalia.multiplephotoblender.splashexit.activity.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context activity;

    /**
     * Leaves activity null, and instanceof is false for null, so onReceive then does nothing.
     */
    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Only the first matching type is called; any other context is ignored.
        if (activity instanceof SplashActivity)
            ((SplashActivity) activity).setNetworkdetail();
        else if (activity instanceof ExitActivity)
            ((ExitActivity) activity).setNetworkdetail();
        else if (activity instanceof ActivityCatwiseMore)
            ((ActivityCatwiseMore) activity).setNetworkdetail();
    }

}
