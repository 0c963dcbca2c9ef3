/*
 * Sends a broadcast aimed at AlarmReceiver and checks the notification it posts: exactly one,
 * cancelled on tap, opening SplashActivity, with a title ending in "Classified". The main looper
 * must be idled between sending and checking, because the broadcast is only delivered when that
 * looper runs.
 */
package com.melnedex.classifieds.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melnedex.classifieds.app.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    @Test
    public void alarmPostsTheReminderThatOpensSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // Delivered through the receiver the manifest registers.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // Runs the queued broadcast so the receiver has posted its notification before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, nm.size());
        Notification n = nm.getNotification(0);
        // A non-zero result means FLAG_AUTO_CANCEL is set, so the notification goes away when
        // tapped.
        assertNotEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
        // Reads the Intent that the notification's PendingIntent was built from.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(shadowOf(n).getContentTitle().toString().endsWith("Classified"));
    }
}
