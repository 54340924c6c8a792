/*
 * Handles incoming cloud messages on the IntentService worker thread. onHandleIntent reads the
 * message type and extras. Send-error and deleted-messages events become a notification that shows
 * the raw extras. For ordinary messages it waits, stores the payload's flags, title, message and
 * link through Common.setKeyData, and then posts a notification. showNotification builds a
 * notification whose tap opens MainActivity with a remove_cache extra. The wakeful intent is
 * released after each intent is handled, whichever branch ran.
 */
package an.info.kkhy;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    /**
     * The id never changes, so each notify call replaces the notification already shown instead of
     * adding another one.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GCM Demo";

    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    private void showNotification(String title, String message, boolean removecache) {
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra("remove_cache", removecache);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Masking to the low 28 bits keeps the cast int non-negative and gives each notification
        // its own request code. With flags set to 0, PendingIntents that differ only in their
        // extras would otherwise match, and the older remove_cache value would be reused.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), resultIntent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setContentText(message);

        //Configure notification default behavior if needed
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker(message);
        mBuilder.setContentTitle(title);

        //Map resulting intent to builder
        mBuilder.setContentIntent(contentIntent);
        Notification notif = mBuilder.build();

        //Customize notification further
        notif.defaults |= Notification.DEFAULT_VIBRATE;
        notif.defaults |= Notification.DEFAULT_SOUND;

        //Show the notification
        notificationManager.notify(NOTIFICATION_ID, notif);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays false unless the payload carries a remove_cache key; it is then passed into the
        // notification's tap intent.
        boolean removecache = false;
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                showNotification("Send error", extras.toString(), false);

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                showNotification("Deleted messages on server", extras.toString(), false);

                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // Wait before handling the received message.
                for (int i = 0; i < 5; i++) {
                    try {
                        // Five sleeps of 5000 ms delay handling by about 25 seconds on the worker
                        // thread. An interrupt only cuts one sleep short, and the loop carries on.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }

                if (extras.containsKey("remove_cache")) {
                    removecache = true;
                    Common.setKeyData(this, "true", "remove_cache");
                }
                if (extras.containsKey("link")) {
                    Common.setKeyData(this, extras.getString("link"), "send_to_link");
                }
                if (extras.containsKey("message")) {
                    showNotification(extras.getString("title"), extras.getString("message"), removecache);
                }
                // These three entries are written for every ordinary message, even one without a
                // message key, and Bundle.getString yields null for a missing title or message.
                Common.setKeyData(this, "true", "notify");
                Common.setKeyData(this, extras.getString("title"), "notify_title");
                Common.setKeyData(this, extras.getString("message"), "notify_message");
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
