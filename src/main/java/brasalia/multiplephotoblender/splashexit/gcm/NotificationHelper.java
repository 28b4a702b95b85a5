/*
 * Registers one notification channel on API 26 and above and builds Notification.Builder objects
 * bound to that channel, using the custom views, tap intent and sound that
 * CustomNotificationExtender supplies. The constructor creates the channel right away, so
 * getNotification can rely on the channel existing before a builder tied to it is posted. The
 * builder settings mirror the NotificationCompat path used on older versions.
 */
package brasalia.multiplephotoblender.splashexit.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.RemoteViews;

import brasalia.multiplephotoblender.R;

public class NotificationHelper extends ContextWrapper {
    /**
     * getNotification must use the same channel ID as createChannels, because on API 26 and above
     * a notification whose channel was never created is not shown.
     */
    public static final String CHANNEL_ONE_ID = "brasalia.multiplephotoblender.ONE";
    public static final String CHANNEL_ONE_NAME = "Channel One";
    private NotificationManager notifManager;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationHelper(Context base) {
        super(base);
        createChannels();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels() {
        // IMPORTANCE_DEFAULT lets the notification make sound but does not show it as a heads-up
        // banner.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setShowBadge(true);
        // Public visibility shows the full custom content on the lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Looks up the system manager on first use and caches it for later calls.
     */
    private NotificationManager getManager() {
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return this.notifManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getNotification(RemoteViews contentView, RemoteViews bigView, PendingIntent pendingIntent, Uri sound) {
        // On API 26 and above the channel's settings decide how the notification alerts, so the
        // sound set here mainly matches the older code path.
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID).setSmallIcon(R.drawable.ic_bell_1).setTicker(getString(R.string.app_name)).setSound(sound).setContentIntent(pendingIntent).setAutoCancel(true).setContent(contentView);
        // bigView is null when no banner was downloaded, and in that case only the collapsed
        // layout is attached.
        if (bigView != null) {
            builder.setCustomBigContentView(bigView);
        }
        return builder;
    }
}
