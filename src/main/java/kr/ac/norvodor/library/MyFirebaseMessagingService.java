/*
 * Shows an incoming Firebase data message as a system notification that opens Main when tapped.
 * onMessageReceived reads "title" and "body" from the data map and passes them to
 * sendNotification. On Android O and later, it creates the "channel-01" channel first and builds
 * on it; older versions use the constructor without a channel.
 */
package kr.ac.norvodor.library;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    //이벤트가 발생하면 이곳으로 전달이 됩니다.
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String,String> pushData = message.getData(); //푸시로 전송된 데이터 받기
        // A missing key gives null here, and the notification then shows no text for that field.
        sendNotification(pushData.get("title"), pushData.get("body"));
    }

    private void sendNotification(String title, String body) {
        Intent intent = new Intent(this, Main.class);
        // If Main is already on top it is reused, and any activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // 알림 채널 만들기
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id is allowed, so it is safe to repeat this on
            // every message.
            notificationManager.createNotificationChannel(new NotificationChannel("channel-01", "도서관 알림메시지", NotificationManager.IMPORTANCE_HIGH));
        }

        // The request code is the current time in milliseconds cut to an int, which gives most
        // notifications their own PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when the
        // code is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = new Notification.Builder(this, "channel-01");
            notificationBuilder.setContentTitle(title).setContentText(body).setAutoCancel(true)
                    .setSmallIcon(R.mipmap.appicon).setContentIntent(pendingIntent);
            // The id is always 0, so a new push replaces the one already shown instead of adding a
            // second notification.
            notificationManager.notify(0, notificationBuilder.build());
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setContentTitle(title).setContentText(body).setAutoCancel(true)
                    .setSmallIcon(R.mipmap.appicon).setContentIntent(pendingIntent);
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
