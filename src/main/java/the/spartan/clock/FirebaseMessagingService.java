/*
 * Turns each incoming Firebase message into a system notification. Title, body and click action
 * come from the notification payload. String fields from the data payload are copied as extras
 * onto an intent for that click action. The intent is wrapped in a PendingIntent that opens when
 * the notification is tapped, and on Android 8 and later the channel is created before posting.
 */
package the.spartan.clock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import spartan.clock.R;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        System.out.println("TESTING RECEPTIOOOOONNN");

        // The message must carry a notification payload: for a data-only message getNotification()
        // returns null and these calls throw.
        String notification_title = remoteMessage.getNotification().getTitle();
        String notification_message = remoteMessage.getNotification().getBody();
        String click_action = remoteMessage.getNotification().getClickAction();

        // Keys missing from the data map read as null and are passed on as null extras.
        String message = remoteMessage.getData().get("message");

        String from_user_id = remoteMessage.getData().get("from_user_id");

        String decision = remoteMessage.getData().get("decision");
        System.out.println("TESTING RECEPTIOOOOONNN : Decision :"+decision);
        String from_callerBet = remoteMessage.getData().get("from_callerBet");
        String from_minute = remoteMessage.getData().get("from_minute");
        String from_hour = remoteMessage.getData().get("from_hour");
        String from_day = remoteMessage.getData().get("from_day");
        String from_month = remoteMessage.getData().get("from_month");
        String from_year = remoteMessage.getData().get("from_year");
        String from_name = remoteMessage.getData().get("from_name");
        String from_map = remoteMessage.getData().get("map");


        NotificationCompat.Builder mBuilder =

                new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))

                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(notification_title)
                        .setContentText(notification_message);

        // The click action string becomes the intent's action, which the system resolves to an
        // activity when the notification is tapped.
        Intent resultIntent = new Intent(click_action);

        resultIntent.putExtra("decision", decision);
        resultIntent.putExtra("message", message);
        resultIntent.putExtra("from_name", from_name);
        resultIntent.putExtra("from_user_id", from_user_id);
        resultIntent.putExtra("from_callerBet", from_callerBet);
        resultIntent.putExtra("from_minute", from_minute);
        resultIntent.putExtra("from_hour", from_hour);
        resultIntent.putExtra("from_day", from_day);
        resultIntent.putExtra("from_month", from_month);
        resultIntent.putExtra("from_year", from_year);
        resultIntent.putExtra("map", from_map);



        // Extras are not part of a PendingIntent's identity, so a time-based request code gives
        // each message its own PendingIntent with its own extras. FLAG_IMMUTABLE keeps other apps
        // from changing the intent.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        (int) System.currentTimeMillis(),
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        mBuilder.setContentIntent(resultPendingIntent);

        // The id comes from the current time, cut to an int, so each message posts a new
        // notification instead of replacing the last one; two messages in the same millisecond
        // would share an id.
        int mNotificationId = (int) System.currentTimeMillis();


        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel the app has created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so this can run
            // on every message.
            mNotifyMgr.createNotificationChannel(new NotificationChannel(getString(R.string.default_notification_channel_id),
                    "Arena Battle", NotificationManager.IMPORTANCE_DEFAULT));
        }

        mNotifyMgr.notify(mNotificationId, mBuilder.build());

    }
}
