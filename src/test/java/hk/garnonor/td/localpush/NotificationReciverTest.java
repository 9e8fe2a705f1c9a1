/*
 * Robolectric tests for NotificationReciver: one sends the notify broadcast with id, title and
 * content extras and reads the posted notification back through the manager's shadow; the other
 * hands an unrelated action straight to onReceive and expects nothing posted.
 */
package hk.garnonor.td.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationReciverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void gameBroadcastPostsNotification() {
        Intent intent = new Intent("com.ace.notification.notify")
                .putExtra(NotificationReciver.ID_KEY, 7)
                .putExtra(NotificationReciver.TITLE_KEY, "Energy full")
                .putExtra(NotificationReciver.CONTENT_KEY, "Come back and play");
        context.sendBroadcast(intent);
        // Robolectric queues the broadcast on the main looper, and idling it runs the receiver
        // before the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Its PendingIntent has flags 0, which Android refuses for apps targeting 31 or later.
        assertTrue(context.getApplicationInfo().targetSdkVersion < 31);
        // The lookup uses id 1, not the 7 sent in ID_KEY, so the test expects the receiver to post
        // under 1.
        Notification n = shadowOf(manager).getNotification(1);
        assertEquals("Energy full", shadowOf(n).getContentTitle().toString());
        assertEquals("Come back and play", shadowOf(n).getContentText().toString());
    }

    @Test
    public void otherActionPostsNothing() {
        // This calls onReceive directly instead of broadcasting, so no looper idling is needed
        // before the check.
        new NotificationReciver().onReceive(context, new Intent("other.action"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
