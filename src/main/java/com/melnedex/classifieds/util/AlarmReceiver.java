/*
 * Posts a reminder notification each time this receiver gets a broadcast; tapping it opens
 * SplashActivity. On Android O and later it first creates the notification channel the
 * notification is posted to.
 */
package com.melnedex.classifieds.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.SplashActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, SplashActivity.class);
        // Request code 0 with FLAG_IMMUTABLE; newer Android versions require every PendingIntent
        // to declare whether it is mutable.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // Channels exist only from Android O; creating the same channel id again on later alarms
        // leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("reminders");
        }
        Notification notification = builder
                .setContentTitle("Qatar Living Classified")
                .setContentText("Check out the latest ads in the Qatar Living app and see what bargains you can find!")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pi)
                .setSound(alarmSound)
                .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 0 makes each alarm replace the previous reminder instead of stacking a new
        // one.
        nm.notify(0, notification);
    }
}
