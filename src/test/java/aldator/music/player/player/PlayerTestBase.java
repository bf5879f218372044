/*
 * Shared harness for the playback tests. Before each test it grants the overlay permission the
 * popup needs. It then acts for the platform: it creates each service the app started, hands it
 * the start commands, and builds each activity the app launched. Conditions are polled through
 * waitUntil, and every poll first runs any pending service starts. Helpers read the player through
 * static accessors, pick the popup out of the window manager's views, and render the foreground
 * notification's RemoteViews so tests can read its text. After each test the services are
 * destroyed, and the settings and the static screen-lock flag are restored so no state carries
 * into the next test.
 */
package aldator.music.player.player;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.AppTestBase;
import aldator.music.player.Global;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.activity.RecommendActivity;
import aldator.music.player.view.activity.SplashActivity;
import music.free.tubeplayer.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the playback tests: does the platform's part for the services and activities the app
 * starts, plays audio at its real pace, and ends the services after each test (the player keeps
 * its state in static fields).
 */
@Config(shadows = PacedAudioTrack.class)
public abstract class PlayerTestBase extends AppTestBase {
    /**
     * Service controllers keyed by class; runStartedServices fills it, and a test may remove an
     * entry so that the next start builds a new instance.
     */
    protected final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    protected Application app;
    /**
     * Down time of the current gesture, which every later event of that gesture must carry.
     */
    private long touchDown;

    @Before
    public void grantOverlay() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void endServices() {
        for (ServiceController<? extends Service> service : services.values()) {
            // A PlayerService controller is skipped when the static instance is null, as after a
            // test that destroyed it itself, so it is not destroyed twice.
            if (!(service.get() instanceof PlayerService) || PlayerService.playerService != null) {
                service.destroy();
            }
        }
        // Settings persist across tests, so playing mode, auto play and the lock notice choice go
        // back to their defaults.
        SettingsManager.setPlayingMode(SettingsManager.PLAYING_MODE_NORMAL);
        SettingsManager.setAutoPlay(true);
        SettingsManager.setLockScreenDialog(false);
        PlayerService.screenLocked = false;
    }

    /** Each service the app started is created once and gets every start command. */
    @SuppressWarnings("unchecked")
    protected void runStartedServices() throws ClassNotFoundException {
        // Drains the shadow's queue of started-service intents until it is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // A new controller is built for an unseen class, or for PlayerService once its static
            // instance is null, meaning the earlier one has shut down.
            if (!services.containsKey(type) || (type == PlayerService.class && PlayerService.playerService == null)) {
                services.put(type, Robolectric.buildService(type, intent).create());
            }
            // Each start command goes straight to onStartCommand on the stored instance, with
            // flags 0 and start id 1.
            services.get(type).get().onStartCommand(intent, 0, 1);
        }
    }

    protected void serveUntil(String what, Callable<Boolean> condition) {
        waitUntil(what, () -> {
            // Service starts are run on every poll, so a condition that depends on a service the
            // app just started can come true.
            runStartedServices();
            return condition.call();
        });
    }

    protected void waitForState(String title, int state) {
        // Both title and state must match: waiting for "Roots by the Sea" playing keeps polling
        // while the previous track still plays.
        serveUntil(title + " in state " + state, () -> player().getCurrentState() == state && title.equals(title()));
    }

    /** The next activity the app started, of the given type, created as the platform would. */
    protected <T extends Activity> T startedActivity(Class<T> type) {
        // The one-element array lets the lambda hand back the intent it dequeued.
        Intent[] next = new Intent[1];
        serveUntil("an activity to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Fails when the app started a different activity than the one expected.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    protected static VideoPlayer player() {
        return AldaTorApplication.getYoutubePlayer();
    }

    protected static String title() {
        return player().getCurrentVideo().getTitle();
    }

    protected static long position() {
        return player().getPlayer().getCurrentPosition();
    }

    /** Top chart rows: 0 "Rust and Rain" (6 s), 1 "Roots by the Sea" (4:26), 2 "Summer Cipher". */
    protected static MainActivity launchMain() {
        MainActivity main = launch(SplashActivity.class, MainActivity.class);
        // The chart fills asynchronously; a bound holder at position 2 means rows 0 to 2 exist.
        waitUntil("the chart", () -> topRow(main, 2) != null);
        return main;
    }

    protected static View topRow(MainActivity main, int i) {
        RecyclerView.ViewHolder row = ((RecyclerView) main.findViewById(R.id.rv_genrevideos)).findViewHolderForAdapterPosition(i);
        return row == null ? null : row.itemView;
    }

    protected void playTopRow(MainActivity main, int i) {
        // The title is read before the click, so the wait can match the track this row starts.
        String title = text(topRow(main, i), R.id.title_text_view);
        // No idling before the service starts: the platform creates it before the bind answers.
        topRow(main, i).findViewById(R.id.thumbnail_image_view).performClick();
        waitForState(title, BasePlayer.STATE_PLAYING);
    }

    protected static void addTopRows(MainActivity main, int... rows) {
        for (int i : rows) {
            click(topRow(main, i), R.id.add_button);
        }
    }

    protected List<View> windows() {
        // The shadow window manager lists the views added to it, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(android.view.WindowManager.class))).getViews();
    }

    protected View popup() {
        for (View window : windows()) {
            // The popup is the window that holds the player content layout; the method returns
            // null when no window has it.
            if (window.findViewById(R.id.layout_player_content) != null) {
                return window;
            }
        }
        return null;
    }

    /** One event of a finger on the popup, at its left edge. */
    protected void touchPopup(int action, int y) {
        long now = SystemClock.uptimeMillis();
        // DOWN records the time, and later actions reuse it as a real gesture would.
        touchDown = action == MotionEvent.ACTION_DOWN ? now : touchDown;
        // The x coordinate is fixed at 10 and the meta state is 0; only y varies.
        popup().dispatchTouchEvent(MotionEvent.obtain(touchDown, now, action, 10, y, 0));
    }

    protected RecommendActivity tapPopup() {
        touchPopup(MotionEvent.ACTION_DOWN, 10);
        touchPopup(MotionEvent.ACTION_UP, 10);
        RecommendActivity screen = startedActivity(RecommendActivity.class);
        // Opening the player screen from a tap hides the popup.
        assertEquals(View.GONE, popup().getVisibility());
        return screen;
    }

    /** The ongoing notification as the status bar shows it, null when there is none. */
    protected View notification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Returns null when no notification is active; otherwise the content RemoteViews are
        // inflated into a throwaway FrameLayout so views can be found by id.
        return manager.getActiveNotifications().length == 0 ? null
                : shadowOf(manager).getNotification(Global.NOTIFICATION_ID.FOREGROUND_SERVICE).contentView.apply(app, new FrameLayout(app));
    }

    protected static List<String> playlistTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < AldaTorApplication.getPlaylistTracksDataProvider().getCount(); i++) {
            titles.add(AldaTorApplication.getPlaylistTracksDataProvider().getItem(i).getTitle());
        }
        return titles;
    }

    private static View find(Object in, int id) {
        // Activity and View share no type with findViewById, so the lookup dispatches on the
        // object's class.
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    /** The text of view id in an activity or a view. */
    protected static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    protected static void click(Object in, int id) {
        find(in, id).performClick();
        // The 100 ms idle lets work posted by the click run before the caller checks anything.
        idle(100);
    }
}
