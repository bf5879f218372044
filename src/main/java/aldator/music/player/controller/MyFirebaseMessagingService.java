/*
 * Receives Firebase Cloud Messaging messages and shows each one that carries a notification
 * payload as a system notification built with NotificationCompat.
 */
package aldator.music.player.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.Global;
import aldator.music.player.utils.Logger;

import music.free.tubeplayer.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";

    public MyFirebaseMessagingService() {
    }

    /**
     * Turns each incoming message that has a notification payload into a local notification. The
     * title and body come from that payload, and the device's default notification sound is used.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.LogAssert("From: " + remoteMessage.getFrom());
        // Messages with only a data payload stop here, so they produce no notification.
        if (remoteMessage.getNotification() == null)
            return;
        Logger.LogAssert("From: " + remoteMessage.getNotification().getBody());

        // The builder uses the application context rather than the service itself, with the
        // launcher icon as the small icon.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(AldaTorApplication.getContext())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody());
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(defaultSoundUri);

        NotificationManager notificationManager = (NotificationManager)
                AldaTorApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification is posted under the same Global.FIREBASE_NOTIFY id, so a new message
        // replaces the one still showing instead of adding another.
        notificationManager.notify(Global.FIREBASE_NOTIFY, builder.build());
    }
}
