/*
 * Drives the real popup player through Robolectric: tapping chart rows in MainActivity, opening
 * YouTube links, and sending screen and reopen broadcasts. Results are read from the player's
 * state, the window manager's views and the foreground notification's content view. Playback runs
 * at real pace through PacedAudioTrack, so each step polls through PlayerTestBase helpers, which
 * also create and start any service the app asked for on every poll. The player lives in static
 * state that the base class resets after each test. Where the app stops a service itself, the test
 * destroys its controller by hand.
 */
package aldator.music.player.player;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.Global;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.activity.RecommendActivity;
import aldator.music.player.view.activity.YoutubeLinkActivity;
import music.free.tubeplayer.R;

import static aldator.music.player.player.BasePlayer.STATE_COMPLETED;
import static aldator.music.player.player.BasePlayer.STATE_LOADING;
import static aldator.music.player.player.BasePlayer.STATE_PAUSED;
import static aldator.music.player.player.BasePlayer.STATE_PLAYING;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The popup player with its close strip and notification, how it walks
 * the playlist, YouTube links, the screen-lock notice and the reopen broadcast.
 */
public class PlaybackTest extends PlayerTestBase {

    @Test
    public void tappedVideoPlaysInPopupAndNotificationControlsIt() throws Exception {
        MainActivity main = launchMain();
        addTopRows(main, 0, 1);
        playTopRow(main, 1);
        // The popup service adds two windows, the close strip and then the popup, on top of the
        // two activity windows.
        assertEquals(4, windows().size()); // splash, main, close strip, popup
        assertEquals(View.VISIBLE, popup().getVisibility());
        // The notification is updated after playback starts, so its title is polled rather than
        // read once.
        waitUntil("the title in the notification", () -> "Roots by the Sea".equals(text(notification(), R.id.txt_video_title)));
        long start = position();
        // Passing the start position by more than 500 ms shows the paced track moves the head with
        // time instead of finishing at once.
        waitUntil("the position to advance", () -> position() > start + 500);

        // The same button toggles: this click pauses, the next one resumes.
        click(notification(), R.id.play_button);
        waitForState("Roots by the Sea", STATE_PAUSED);
        click(notification(), R.id.play_button);
        waitForState("Roots by the Sea", STATE_PLAYING);
        // Row 1 is the last of the two rows added, so next wraps back to row 0, "Rust and Rain".
        click(notification(), R.id.next_button); // the list goes round
        waitForState("Rust and Rain", STATE_PLAYING);
        waitUntil("the next title in the notification", () -> "Rust and Rain".equals(text(notification(), R.id.txt_video_title)));
        click(notification(), R.id.prev_button);
        waitForState("Roots by the Sea", STATE_PLAYING);

        // Sending the foreground notification's content intent opens the player screen, hides the
        // popup, and leaves playback running.
        shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(Global.NOTIFICATION_ID.FOREGROUND_SERVICE).contentIntent.send();
        RecommendActivity screen = startedActivity(RecommendActivity.class);
        assertEquals("Roots by the Sea", text(screen, R.id.text_control_title));
        assertEquals(View.GONE, popup().getVisibility());
        waitForState("Roots by the Sea", STATE_PLAYING);
    }

    @Test
    public void nextAndPreviousFollowThePlayingMode() {
        MainActivity main = launchMain();
        addTopRows(main, 0, 1);
        playTopRow(main, 2); // not in the playlist: the loop mode goes on with its first track
        // In normal mode next steps through the two added rows in turn: row 0, row 1, row 0.
        for (String expected : new String[]{"Rust and Rain", "Roots by the Sea", "Rust and Rain"}) {
            player().nextVideo();
            assertEquals(expected, title());
        }
        player().previousVideo();
        assertEquals("Roots by the Sea", title());

        SettingsManager.setPlayingMode(SettingsManager.PLAYING_MODE_REPEAT);
        waitForState("Roots by the Sea", STATE_PLAYING);
        // In repeat mode next reloads the current track: the state drops to loading and the same
        // title comes back playing.
        player().nextVideo();
        assertEquals(STATE_LOADING, player().getCurrentState());
        waitForState("Roots by the Sea", STATE_PLAYING);
        player().previousVideo();
        assertEquals("Roots by the Sea", title());

        SettingsManager.setPlayingMode(SettingsManager.PLAYING_MODE_SHUFFLE);
        playTopRow(main, 2);
        player().nextVideo();
        // Shuffle may land on either playlist track; the title is the failure message if it lands
        // anywhere else.
        assertTrue(title(), Arrays.asList("Rust and Rain", "Roots by the Sea").contains(title()));
    }

    @Test
    public void endOfTrackStartsTheNextOnlyWithAutoPlay() {
        MainActivity main = launchMain();
        addTopRows(main, 0, 1);
        SettingsManager.setAutoPlay(false);
        // Row 0 lasts 6 s, so it runs to completion quickly at real pace.
        playTopRow(main, 0);
        waitForState("Rust and Rain", STATE_COMPLETED);
        // The 500 ms pause gives a wrongly started next track time to show before the checks.
        idle(500);
        assertEquals("Rust and Rain", title());
        assertEquals(STATE_COMPLETED, player().getCurrentState());

        SettingsManager.setAutoPlay(true);
        playTopRow(main, 0);
        // With auto play on, the end of row 0 moves on to the next playlist track, "Roots by the
        // Sea".
        waitForState("Roots by the Sea", STATE_PLAYING);
    }

    /** With the app in the background, a drag in small steps only moves the popup; after it, a tap that slips a little opens the player screen. */
    @Test
    public void popupTellsSlowDragsFromTaps() {
        playTopRow(launchMain(), 1);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        // A cached process makes the app count as in the background for the popup's touch
        // handling.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        touchPopup(ACTION_DOWN, 10);
        // From y=10 the finger moves to 25, 40, 55 and 70: each 15 px step stays under the 16 px
        // slop, yet the whole gesture covers 60 px.
        for (int y = 25; y <= 70; y += 15) {
            touchPopup(ACTION_MOVE, y);
        }
        touchPopup(ACTION_UP, 70);
        idle(100);
        // A drag starts no activity, and the popup stays visible.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, popup().getVisibility());

        touchPopup(ACTION_DOWN, 10); // a slip past the 16 px touch slop, within the popup's 20 px
        touchPopup(ACTION_MOVE, 28);
        touchPopup(ACTION_UP, 28);
        // The 18 px slip still counts as a tap and opens the player screen with the playing title.
        assertEquals("Roots by the Sea", text(startedActivity(RecommendActivity.class), R.id.text_control_title));
    }

    @Test
    public void popupDraggedOntoTheCloseStripStopsThePlayer() {
        playTopRow(launchMain(), 0);
        // Index 2 is the close strip, added right after the two activity windows.
        View strip = windows().get(2);
        assertEquals(View.GONE, strip.getVisibility());
        touchPopup(ACTION_DOWN, 10);
        // A drag down to y=460 reaches the strip, which is shown only while the popup is being
        // dragged.
        touchPopup(ACTION_MOVE, 460);
        assertEquals(View.VISIBLE, strip.getVisibility());
        touchPopup(ACTION_UP, 460);
        // Dropping the popup on the strip makes PlayerService call stopSelf.
        assertTrue(shadowOf(services.get(PlayerService.class).get()).isStoppedBySelf());
        services.get(PlayerService.class).destroy(); // as the platform does next
        // Only the two activity windows remain: the strip and the popup are gone with the service.
        assertEquals(2, windows().size());
        assertNull(notification());
        assertNull(player());
    }

    private static void openLink(Intent intent) {
        // setup runs create, start and resume, so the activity handles the link intent as it would
        // on launch.
        Robolectric.buildActivity(YoutubeLinkActivity.class, intent).setup();
    }

    private static boolean inRecent(String id) {
        return AldaTorApplication.getRecentDataProvider().isVideoInRecentView(id);
    }

    @Test
    public void viewedAndSharedLinksPlayAndLandInRecent() throws Exception {
        openLink(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=7Z9kWrKnR4A")));
        // Builds and starts the service the link activity asked for before polling for the bind.
        runStartedServices();
        // The lookup starts and binds the player service off the main thread; the platform has
        // created the service before the bind answers on the main thread.
        for (int i = 0; i < 800 && shadowOf(app).getBoundServiceConnections().isEmpty(); i++) {
            // Polls every 25 ms for at most 20 s (800 tries); if no connection is bound by then,
            // the state wait below fails instead.
            Thread.sleep(25);
        }
        waitForState("Summer Neon", STATE_PLAYING);
        waitUntil("the video in Recent", () -> inRecent("7Z9kWrKnR4A"));

        openLink(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://youtu.be/zEYX4aG8sSA"));
        // waitForState also runs any service start this second link causes.
        waitForState("Honey on the Radio", STATE_PLAYING);
        assertEquals("Honey on the Radio", text(notification(), R.id.txt_video_title));
        waitUntil("the video in Recent", () -> inRecent("zEYX4aG8sSA"));
    }

    @Test
    public void linksWithoutAVideoIdShowTheNotice() {
        // A playlist link without a v parameter and a short link with an empty path: neither has a
        // video id.
        for (String link : new String[]{"https://www.youtube.com/watch?list=PL1", "https://youtu.be/"}) {
            // Cleared so the toast read below belongs to this link and not the one before.
            ShadowToast.reset();
            openLink(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            // The link is the failure message, naming the case that failed.
            assertEquals(link, "[This link does not point to a YouTube video]",
                    texts(ShadowToast.getLatestToast().getView()).toString());
            // A link without an id starts no service.
            assertNull(shadowOf(app).getNextStartedService());
        }
    }

    @Test
    public void screenOffPausesWithTheNoticeAndUnlockResumes() throws Exception {
        playTopRow(launchMain(), 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen off makes the app start PopupService for the lock notice; serveUntil creates and
        // starts it.
        serveUntil("the lock notice", () -> services.containsKey(PopupService.class));
        waitForState("Roots by the Sea", STATE_PAUSED);
        // While paused for the lock, the notification's title line carries the notice text.
        assertEquals("Youtube does not allow to play videos in background", text(notification(), R.id.txt_video_title));
        // The notice is the newest window.
        View notice = windows().get(windows().size() - 1);
        click(notice, R.id.chk_lockscreen);
        // The box is ticked but the notice is closed with Back; the next notice shows whether that
        // choice was kept.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        unlockAndLockAgain();
        click(windows().get(windows().size() - 1), R.id.btn_ok); // the box left as it shows: unticked
        // OK with the box unticked keeps the notice on for later locks.
        assertTrue(!SettingsManager.hasLockScreenDialog());
        unlockAndLockAgain();

        notice = windows().get(windows().size() - 1);
        click(notice, R.id.chk_lockscreen);
        // Ticked and confirmed with OK, the choice is saved and the notice service stops itself.
        click(notice, R.id.btn_ok);
        assertTrue(SettingsManager.hasLockScreenDialog());
        assertTrue(shadowOf(services.get(PopupService.class).get()).isStoppedBySelf());

        services.remove(PopupService.class).destroy(); // as the platform does next
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitForState("Roots by the Sea", STATE_PLAYING);
        // "Don't show again" holds: the next screen off only pauses.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitForState("Roots by the Sea", STATE_PAUSED);
        // With the choice saved, screen off no longer starts the notice service.
        assertTrue(!services.containsKey(PopupService.class));
    }

    /** The notice just closed goes as the platform takes it down; unlock resumes, and the screen goes off again. */
    private void unlockAndLockAgain() {
        // Removing the entry as well as destroying it lets runStartedServices build a fresh notice
        // service on the next screen off.
        services.remove(PopupService.class).destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitForState("Roots by the Sea", STATE_PLAYING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        serveUntil("the lock notice", () -> services.containsKey(PopupService.class));
        waitForState("Roots by the Sea", STATE_PAUSED);
    }

    @Test
    public void reopenBroadcastOpensThePlayerScreen() throws Exception {
        MainActivity main = launchMain();
        playTopRow(main, 1);
        // The reopen broadcast shows the player screen with the current title and hides the popup.
        app.sendBroadcast(new Intent("aldator.music.player.ACTION_REOPEN_RECOMMEND"));
        RecommendActivity screen = startedActivity(RecommendActivity.class);
        assertEquals("Roots by the Sea", text(screen, R.id.text_control_title));
        assertEquals(View.GONE, popup().getVisibility());
    }
}
