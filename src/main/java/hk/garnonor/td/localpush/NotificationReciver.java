/*
 * Turns a "com.ace.notification.notify" broadcast into a status bar notification and ignores
 * intents with any other action. It reads the id, title and content extras, builds a tap action
 * that relaunches the app's launcher activity, and posts the notification. On Android O and later
 * it first creates the low-importance channel "ace_td" and uses the platform builder, while
 * earlier versions use the support-library builder without a channel. Every notification is posted
 * under id 1, so a new one replaces any that is still shown.
 */
package hk.garnonor.td.localpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import hk.garnonor.td.R;

public class NotificationReciver extends BroadcastReceiver {

    private static final String TAG = "NotificationReciver";

    public static final String ID_KEY = "id";

    public static final String TITLE_KEY = "title";

    /**
     * A sender must use these exact key strings, including "coontent" as spelled here; a different
     * key leaves the title or text null.
     */
    public static final String CONTENT_KEY = "coontent";

    public static final String ROUND_KEY = "round";

    public static final String TIME_KEY = "time";

    public static final String TYPE_KEY = "type";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.ace.notification.notify")) {
            // The id defaults to 1 when the extra is absent. It serves only as the PendingIntent
            // request code, not as the notification id.
            int id = intent.getIntExtra(ID_KEY, 1);
            String title = intent.getStringExtra(TITLE_KEY);
            String content = intent.getStringExtra(CONTENT_KEY);
            intent.getIntExtra(TYPE_KEY, 1);
            Log.v(TAG,"recive notify " + intent.getAction() + " " + id + " " + title + " " + content);
            NotificationCompat.Builder mBuilder = null;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is needed because a receiver's context has no activity task to start into.
            // RESET_TASK_IF_NEEDED returns an existing task to its launch state.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The launch intent is the same for every id, so only the request code keeps the
            // PendingIntents apart. With flags 0, an existing match is returned unchanged.
            PendingIntent contentIntent = PendingIntent.getActivity(context, id,
                    launchIntent, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating the channel on every broadcast is harmless, because re-creating an
                // existing channel id keeps its current user settings.
                NotificationChannel notificationChannel = new NotificationChannel("ace_td", "ace", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
                Notification.Builder builder = new Notification.Builder(context,
                        "ace_td");
                builder.setCategory("msg");
                builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);
                Notification notification = builder.build();
                notificationManager.notify(1, notification);
            } else {
                mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title).setAutoCancel(true)
                        .setContentText(content);
                mBuilder.setContentIntent(contentIntent);
                notificationManager.notify(1, mBuilder.build());
            }
        }
    }
}
