/*
 * Takes over OneSignal push handling and turns the "apps" field of a payload's additional data
 * into promotional notifications with custom layouts. onNotificationProcessing parses that field
 * as a JSON array and builds one GCMModel per entry. Each model's priority is taken from the
 * static notificationCount and then used as both the notification ID and the PendingIntent request
 * code. Each model goes to its own NotificationTask. The task downloads the icon and banner and
 * fills the RemoteViews in doInBackground, storing the builder and manager in fields.
 * onPostExecute then posts the notification with whichever builder matches the SDK check.
 */
package brasalia.multiplephotoblender.splashexit.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import brasalia.multiplephotoblender.R;
import brasalia.multiplephotoblender.splashexit.global.Global;

public class CustomNotificationExtender extends NotificationExtenderService {

    /**
     * Starts at 1, goes up by one for each parsed entry and is never reset. Because it is static,
     * IDs keep rising across payloads for the life of the process, so entries numbered 1, 2, 3…
     * never replace one another.
     */
    public static int notificationCount = 1;
    public static ArrayList<GCMModel> listGcmModels = new ArrayList<>();
    /**
     * Each task on API 26 and above replaces this with a new helper, which also registers the
     * channel again.
     */
    private NotificationHelper notificationHelper;

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        JSONObject additionalData = receivedResult.payload.additionalData;
        Log.e("OneSignalExample", "NotificationID data: " + additionalData);
        if (additionalData != null) {
            try {
                Log.e("OneSignalExample", "NotificationID data: " + additionalData);
                // getString throws when "apps" is missing, and the outer catch then skips the
                // whole payload. An empty string also produces no notifications.
                if (additionalData.getString("apps") != null && !additionalData.getString("apps").equals("")) {
                    try {
                        // The "apps" value is a JSON array stored as a string, so it is parsed a
                        // second time here.
                        JSONArray appsArray = new JSONArray(additionalData.getString("apps"));
                        if (appsArray != null && appsArray.length() > 0) {
                            int i = 0;
                            // An entry that is missing "message", "icon_url", "play_link" or
                            // "app_name" throws into the inner catch and ends the loop. Entries
                            // before it have already been queued, and the entries after it are
                            // dropped.
                            while (i < appsArray.length()) {
                                GCMModel objGcmModel = new GCMModel();
                                objGcmModel.setMessage(appsArray.getJSONObject(i).getString("message"));
                                if (!(appsArray.getJSONObject(i).getString("banner_url") == null || appsArray.getJSONObject(i).getString("banner_url").equals(""))) {
                                    // banner_url is appended to Global.strURLBanner, while
                                    // icon_url and play_link are used exactly as sent. If
                                    // banner_url is empty, the banner stays unset and the
                                    // notification gets no expanded view.
                                    objGcmModel.setBanner(Global.strURLBanner + appsArray.getJSONObject(i).getString("banner_url"));
                                }
                                objGcmModel.setIcon(appsArray.getJSONObject(i).getString("icon_url"));
                                objGcmModel.setPlaylink(appsArray.getJSONObject(i).getString("play_link"));
                                objGcmModel.setAppname(appsArray.getJSONObject(i).getString("app_name"));
                                // The post-increment gives the first entry priority 1 and leaves
                                // the counter at 2 for the next entry.
                                objGcmModel.setPriority(notificationCount++);
                                sendNotificationLow(objGcmModel);
                                i++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return true;
    }

    private void sendNotificationLow(GCMModel objGcmModel) {
        Log.e("OneSignalExample", "NotificationID objGcmModel: " + objGcmModel);
        new NotificationTask(objGcmModel).execute(new String[0]);
    }

    /**
     * Makes a blocking HTTP request, so it is only called from the task's background step. It
     * returns null when an IOException occurs, which includes a malformed URL, and also when
     * BitmapFactory cannot decode the response.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(strURL).openConnection();
            conn.setDoInput(true);
            conn.connect();
            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException e) {
        } finally {
            // Closes the stream and releases the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Raw AsyncTask: the background step leaves its results in the fields below instead of
     * returning them, and the posting step reads those fields back on the main thread.
     */
    class NotificationTask extends AsyncTask {
        GCMModel objGcmModel;
        NotificationManager notificationManager;
        NotificationCompat.Builder builder;
        Notification.Builder channelBuilder;

        public NotificationTask(GCMModel objGcmModel) {
            this.objGcmModel = objGcmModel;
        }

        /**
         * Always returns null, since the real output is the builder fields. notificationManager is
         * assigned last in the try block, so any exception before it leaves the manager null and
         * showNotification then posts nothing.
         */
        protected Bitmap buildNotificationViews(String... params) {
            try {
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);
                Bitmap banner = null;
                RemoteViews bigView = null;
                Bitmap icon = CustomNotificationExtender.getBitmapFromURL(objGcmModel.getIcon());
                if (icon != null) {
                    contentView.setImageViewBitmap(R.id.ivAppImage, icon);
                    contentView.setViewVisibility(R.id.ivAppImage, View.VISIBLE);
                } else {
                    // If the icon does not download, the image slot is hidden so the text fills
                    // the collapsed view.
                    contentView.setViewVisibility(R.id.ivAppImage, View.GONE);
                }
                contentView.setTextViewText(R.id.txtAppName, objGcmModel.getAppname());
                contentView.setTextViewText(R.id.txtAppDescription, objGcmModel.getMessage());
                // The expanded view is built only when a banner URL exists and its image
                // downloads. Otherwise bigView stays null and only the collapsed layout is shown.
                if (!(objGcmModel.getBanner() == null || objGcmModel.getBanner().equals(""))) {
                    banner = CustomNotificationExtender.getBitmapFromURL(objGcmModel.getBanner());
                    if (banner != null) {
                        bigView = new RemoteViews(getPackageName(), R.layout.notification_big);
                        bigView.setImageViewBitmap(R.id.ivAppImage, icon);
                        bigView.setImageViewBitmap(R.id.ivBanner, banner);
                        bigView.setTextViewText(R.id.txtAppName, objGcmModel.getAppname());
                        bigView.setTextViewText(R.id.txtAppDescription, objGcmModel.getMessage());
                    }
                }
                // Tapping the notification sends ACTION_VIEW with play_link as its data. The
                // request code is the entry's priority, which keeps each notification's
                // PendingIntent separate.
                PendingIntent pendingIntent = PendingIntent.getActivity(CustomNotificationExtender.this, objGcmModel.getPriority(), new Intent(Intent.ACTION_VIEW, Uri.parse(objGcmModel.getPlaylink())), PendingIntent.FLAG_UPDATE_CURRENT);
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // This SDK check must match the one in showNotification, which reads
                // channelBuilder on 26 and above and builder below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating the helper registers the channel each time. Registering a channel
                    // with an existing ID is allowed by the platform and does not create a
                    // duplicate.
                    notificationHelper = new NotificationHelper(getApplicationContext());
                    channelBuilder = notificationHelper.getNotification(contentView, bigView, pendingIntent, sound);
                } else {
                    builder = new NotificationCompat.Builder(CustomNotificationExtender.this).setSmallIcon(R.drawable.ic_bell_1).setTicker(getString(R.string.app_name)).setSound(sound).setContentIntent(pendingIntent).setAutoCancel(true).setContent(contentView);
                    if (bigView != null) {
                        builder.setCustomBigContentView(bigView);
                    }
                }
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("OneSignalExample", " " + e.getMessage());
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute(new String[0]) passes that String[] as the varargs array, which is why the
            // cast to String[] succeeds.
            return buildNotificationViews((String[]) objects);
        }

        protected void showNotification(Bitmap b) {
            super.onPostExecute(b);
            // The manager is null only when building failed. In that case neither builder is used.
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The priority is used as the ID, so each entry gets its own notification slot
                    // instead of replacing an earlier one.
                    notificationManager.notify(objGcmModel.getPriority(), channelBuilder.build());
                } else {
                    notificationManager.notify(objGcmModel.getPriority(), builder.build());
                }
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            showNotification((Bitmap)o);
        }

    }
}
