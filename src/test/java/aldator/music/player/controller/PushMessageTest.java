/*
 * Checks that a push message reaches the app's messaging service and shows as a single
 * notification under Global.FIREBASE_NOTIFY. The deliver helper turns each message into its intent
 * and asks the package manager which service handles it. It then creates that service and runs its
 * start command. The test reads the result from the shadow notification manager, which keeps the
 * notifications by id across deliveries. The count and the latest title and body then show whether
 * a message replaced the one before it or left it untouched.
 */
package aldator.music.player.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import aldator.music.player.AppTestBase;
import aldator.music.player.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message delivered to the service the manifest registers for messaging events
 * becomes the app's notification FIREBASE_NOTIFY; the next message replaces it, and one with data
 * alone shows nothing.
 */
public class PushMessageTest extends AppTestBase {

    @Test
    public void deliveredMessageShowsAsNotificationAndNextOneReplacesIt() throws Exception {
        deliver(new RemoteMessage("sender-1", "New hits", "Ten new songs this week"));
        // The manager is fetched once, after the first delivery; the same shadow sees every later
        // post, so the checks below compare against one shared record.
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        assertShown(notifications.getNotification(Global.FIREBASE_NOTIFY), "New hits", "Ten new songs this week");

        deliver(new RemoteMessage("sender-1", "Weekend mix", "Fresh playlist"));
        // Two messages but one entry: the second was posted under the same id and took the first
        // one's place.
        assertEquals(1, notifications.size());
        assertShown(notifications.getNotification(Global.FIREBASE_NOTIFY), "Weekend mix", "Fresh playlist");

        deliver(new RemoteMessage("sender-1", null, null));
        // The count stays at one and the text stays the previous message's, so the message with
        // null title and body posted nothing over it.
        assertEquals(1, notifications.size());
        assertShown(notifications.getNotification(Global.FIREBASE_NOTIFY), "Weekend mix", "Fresh playlist");
    }

    /** Hands the message's intent to the service the manifest names for it, as the platform does. */
    @SuppressWarnings("unchecked")
    private static void deliver(RemoteMessage message) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to the app's own package, so only a service the app's
        // manifest declares can match.
        Intent intent = message.toIntent().setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        // Fails with the intent in the message when nothing resolves, rather than throwing a
        // NullPointerException on serviceInfo below.
        assertNotNull("no service for " + intent, resolved);
        // The class comes from the resolved name, so the test follows whichever service the
        // manifest registers for messaging events.
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(resolved.serviceInfo.name);
        // A fresh controller per message, so each delivery creates its own service instance before
        // the start command (flags 0, start id 1) runs.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private static void assertShown(Notification notification, String title, String body) {
        assertNotNull(notification);
        // The notification builder stores the title and body in extras, so they are read back from
        // there.
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(body, notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
