/*
 * Follows a push message from the broadcast through GcmIntentService to its notification, then
 * taps that notification into MainActivity and checks the stored flags it consumes. The handle
 * helper builds the service and calls onHandleIntent directly on the test thread, returning the
 * notification posted under NOTIFICATION_ID. The other tests cover a send error and a cache clear
 * while offline.
 */
package an.info.kkhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.androidquery.AQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApi();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Calling onHandleIntent directly makes the handling synchronous, so the notification can be
     * read right after.
     */
    private Notification handle(Intent intent) {
        Robolectric.buildService(GcmIntentService.class, intent).create().get().onHandleIntent(intent);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    @Test
    public void receivedMessageRaisesNotificationThatOpensTheApp() throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "New")
                .putExtra("message", "Fresh images").putExtra("link", "http://localhost/news").putExtra("remove_cache", "1"));
        // Idling the main looper delivers the broadcast to GcmBroadcastReceiver, which starts the
        // service instead of handling the message itself.
        shadowOf(Looper.getMainLooper()).idle();
        Intent received = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), received.getComponent().getClassName());

        Notification notification = handle(received);
        assertEquals("New", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fresh images", notification.extras.getString(Notification.EXTRA_TEXT));
        // The wake lock the receiver took must be released once the service has handled the
        // intent.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The service leaves "notify", the title and the message in the key data for
        // MainActivity's next launch.
        assertEquals("true", Common.getKeyData(app, "notify"));
        assertEquals("Fresh images", Common.getKeyData(app, "notify_message"));

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // The string "1" from the message arrives in the notification's intent as a boolean true
        // extra.
        assertTrue(tapped.getBooleanExtra("remove_cache", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        String opened = null;
        // MainActivity may start more than one activity, so every started intent is drained and
        // the ACTION_VIEW one kept.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(started.getAction()))
                opened = started.getDataString();
        assertEquals("http://localhost/news", opened);
        assertEquals("New\nFresh images", ShadowToast.getTextOfLatestToast());
        // Each flag is consumed: the link is removed, while notify and remove_cache are set to
        // "false".
        assertEquals("", Common.getKeyData(app, "send_to_link"));
        assertEquals("false", Common.getKeyData(app, "notify"));
        assertEquals("false", Common.getKeyData(app, "remove_cache"));

        // Registration runs on a background thread, so the test waits for the id, then checks that
        // a newly created screen reads it in BaseActivity.onCreate.
        TestSupport.waitFor(() -> !Common.getKeyData(app, "reg_id").isEmpty());
        assertEquals(Common.getKeyData(app, "reg_id"), Robolectric.buildActivity(ImageListActivity.class).create().get().mDeviceRegID);
    }

    @Test
    public void sendErrorRaisesItsNotification() {
        // A "send_error" message type raises its own notification and leaves notify unwritten, so
        // it reads as "".
        Notification notification = handle(new Intent().putExtra("message_type", "send_error").putExtra("x", "y"));
        assertEquals("Send error", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("", Common.getKeyData(app, "notify"));
    }

    @Test
    public void removeCacheAsksTheApiAgain() throws Exception {
        StartTest.startApp();
        String url = app.getString(R.string.service_url) + "cat/childs/?cat_id=0&sort=asc";
        // Waits until the top-level answer is cached, so the clear below has something to remove.
        TestSupport.waitFor(() -> new AQuery(app).getCachedFile(url) != null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // With remove_cache set and no network, the cleared cache leaves loadCategories nothing to
        // read, so it shows the offline note and starts no screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("remove_cache", true)).setup().get();
        assertEquals(app.getString(R.string.note_internet_connect), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
