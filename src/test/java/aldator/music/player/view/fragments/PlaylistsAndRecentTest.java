/*
 * Each test starts from open(), which launches the app and waits for more than three chart rows.
 * Tests then work the Top list, the Playlists and Recent tabs and the playlist dialog. click waits
 * for the database worker and then serve creates any PlayerService the app asked for, so checks
 * after a click see stored data and a running service. restart acts as a new process: it drains
 * the database worker, destroys the service, runs the Application's onCreate again and opens a new
 * MainActivity, so later assertions read state back from SQLite. count reads the current
 * playlist's video_count, which tests compare with the rows shown.
 */
package aldator.music.player.view.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.AppTestBase;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.repository.DBTask;
import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.activity.SplashActivity;
import aldator.music.player.view.adapter.QueueAdapter;
import music.free.tubeplayer.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Playlists tab, the playlist dialog, "start playlist" and the Recent tab, on
 * SQLite; a restart runs AldaTorApplication.onCreate again and opens a new MainActivity.
 */
public class PlaylistsAndRecentTest extends AppTestBase {
    /**
     * Replaced by each open, so after a restart it points at the new activity.
     */
    private MainActivity main;
    /**
     * Set by serve at most once, until stop or restart destroys it.
     */
    private ServiceController<PlayerService> player;

    @Before
    public void start() {
        // Overlay drawing is reported as allowed before the app first starts.
        ShadowSettings.setCanDrawOverlays(true);
        open();
    }

    @After
    public void stop() {
        if (player != null) {
            player.destroy();
        }
    }

    @Test
    public void playlistsTabReordersRemovesAndPlaysTracksAndKeepsThemAfterRestart() {
        List<String> top = addFirstThree();
        RecyclerView tracks = tab(PlaylistsFragment.class);
        assertEquals(top, titles(tracks));
        // All three rows were added, so the stored count is 3.
        assertEquals(3L, count());

        // The move goes straight to the QueueAdapter found inside its wrapping adapters, so tracks
        // a, b, c become b, c, a. Removing row 1 (c) leaves b, a, which is top.get(1), top.get(0),
        // with a count of 2.
        WrapperAdapterUtils.findWrappedAdapter(tracks.getAdapter(), QueueAdapter.class).onMoveItem(0, 2);
        click(row(tracks, 1), R.id.remove_button);
        waitUntil("the removal", () -> titles(tracks).size() == 2);
        assertEquals(List.of(top.get(1), top.get(0)), titles(tracks));
        assertEquals(2L, count());

        // Tapping the first row plays b, which is now the first track.
        click(row(tracks, 0), R.id.container);
        waitPlaying(top.get(1));

        // Both the order and the count come back from storage.
        restart();
        assertEquals(List.of(top.get(1), top.get(0)), titles(tab(PlaylistsFragment.class)));
        assertEquals(2L, count());
    }

    /** Two removals pressed before the database answers take out the two tapped tracks. */
    @Test
    public void quickRemovalsTakeOutTheTappedTracks() {
        List<String> top = addFirstThree();
        RecyclerView tracks = tab(PlaylistsFragment.class);
        // Both buttons are taken before either click, so the second still belongs to the row first
        // shown at position 1. Only the third track should remain.
        View first = row(tracks, 0).findViewById(R.id.remove_button);
        View second = row(tracks, 1).findViewById(R.id.remove_button);
        first.performClick();
        second.performClick();
        awaitDatabase();
        assertEquals(List.of(top.get(2)), titles(tracks));

        restart();
        assertEquals(List.of(top.get(2)), titles(tab(PlaylistsFragment.class)));
    }

    @Test
    public void playlistDialogCreatesPicksAndRemovesPlaylistsAndTheyStayAfterRestart() {
        // Row 0 is added first, so the default playlist shows 1 song when the dialog opens.
        click(row(top(), 0), R.id.add_button);
        AlertDialog dialog = playlistDialog();
        EditText name = dialog.findViewById(R.id.new_playlist_edit);
        name.setText("Road");
        // The done action creates "Road"; rows() returns each row's two texts, the name and then
        // the song count.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ListView playlists = dialog.findViewById(R.id.playlists);
        assertEquals(List.of("Playlist", "1 Songs", "Road", "0 Songs"), rows(playlists));

        // Picking position 1 makes "Road" current, so the Playlists tab shows its empty list and
        // the next add goes into it.
        playlists.performItemClick(playlists.getChildAt(1), 1, 0);
        waitUntil("Road to be current", () -> "Road".equals(AldaTorApplication.getPlaylistsDataProvider().getCurrentPlaylistName()));
        assertEquals(List.of(), titles(tab(PlaylistsFragment.class)));
        String song = title(row(top(), 1));
        click(row(top(), 1), R.id.add_button);
        assertEquals(List.of(song), titles(tab(PlaylistsFragment.class)));

        restart();
        assertEquals("Road", AldaTorApplication.getPlaylistsDataProvider().getCurrentPlaylistName());
        assertEquals(List.of(song), titles(tab(PlaylistsFragment.class)));
        dialog = playlistDialog();
        ListView again = dialog.findViewById(R.id.playlists);
        assertEquals(List.of("Playlist", "1 Songs", "Road", "1 Songs"), rows(again));
        // After the more button, removing "Road" leaves the default playlist. Removing that one
        // leaves a "Playlist" row with 0 songs rather than an empty list.
        dialog.findViewById(R.id.more_button).performClick();
        click(again.getChildAt(1), R.id.remove_button);
        assertEquals(List.of("Playlist", "1 Songs"), rows(again));
        click(again.getChildAt(0), R.id.remove_button);
        assertEquals(List.of("Playlist", "0 Songs"), rows(again));
        assertEquals(List.of(), titles(tab(PlaylistsFragment.class)));

        restart();
        assertEquals(List.of("Playlist", "0 Songs"), rows(playlistDialog().findViewById(R.id.playlists)));
    }

    @Test
    public void startPlaylistPlaysTheFirstTrack() {
        // The first title is row 1's, and rows 1 and 2 are added in that order, so starting the
        // playlist must play row 1's video.
        String first = title(row(top(), 1));
        click(row(top(), 1), R.id.add_button);
        click(row(top(), 2), R.id.add_button);
        tab(PlaylistsFragment.class);
        menu(R.id.menu_start_playlist);
        waitPlaying(first);
    }

    @Test
    public void recentListsPlayedVideosAndKeepsRemovalsAfterRestart() {
        List<String> played = new ArrayList<>();
        // Three videos are played one after another, and Recent must list them in that play order.
        for (int i = 0; i < 3; i++) {
            played.add(title(row(top(), i)));
            click(row(top(), i), R.id.thumbnail_image_view);
            waitPlaying(played.get(i));
        }
        RecyclerView recent = tab(RecentViewFragment.class);
        assertEquals(played, titles(recent));
        click(row(recent, 0), R.id.container);
        waitPlaying(played.get(0));
        // Replaying row 0 does not move it; removing row 1 then leaves the first and third videos
        // played.
        click(row(recent, 1), R.id.remove_button);
        assertEquals(List.of(played.get(0), played.get(2)), titles(recent));

        restart();
        RecyclerView kept = tab(RecentViewFragment.class);
        assertEquals(List.of(played.get(0), played.get(2)), titles(kept));
        // The menu item clears the whole list, and the empty list survives the next restart.
        menu(R.id.menu_remove_recent);
        waitUntil("an empty Recent tab", () -> titles(kept).isEmpty());

        restart();
        assertEquals(List.of(), titles(tab(RecentViewFragment.class)));
    }

    /** Adding a held video adds nothing; taking one out from a list deletes its row. */
    @Test
    public void playlistHoldsAVideoOnceAndListRemovalDeletesItsRow() {
        click(row(top(), 0), R.id.add_button);
        PlayListVideo held = AldaTorApplication.getPlaylistTracksDataProvider().getItem(0);
        // A second PlayListVideo built from the same YouTube video is not added. The in-memory
        // count, video_count and the stored rows for that playlist_id all stay at one.
        PlayListVideo copy = new PlayListVideo().initWithYoutubeVideo(held.getYoutubeVideo());
        AldaTorApplication.getPlaylistTracksDataProvider().addVideo(copy);
        assertEquals(1, AldaTorApplication.getPlaylistTracksDataProvider().getCount());
        assertEquals(1L, count());
        awaitDatabase();
        assertEquals(1, PlayListVideo.getYoutubeVideos(held.playlist_id).size());

        // Tapping add on a held video removes it, so the count drops to 0 and stays there after
        // restart.
        click(row(top(), 0), R.id.add_button);
        assertEquals(0L, count());
        restart();
        assertEquals(List.of(), titles(tab(PlaylistsFragment.class)));
        assertEquals(0L, count());
    }

    // ---------------------------------------------------------------------------------------

    private void open() {
        main = launch(SplashActivity.class, MainActivity.class);
        waitUntil("the chart", () -> top().getAdapter().getItemCount() > 3);
    }

    /** Adds the chart's first three videos and returns their titles once the Playlists tab shows them. */
    private List<String> addFirstThree() {
        List<String> top = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            top.add(title(row(top(), i)));
            click(row(top(), i), R.id.add_button);
        }
        RecyclerView tracks = tab(PlaylistsFragment.class);
        waitUntil("three tracks", () -> titles(tracks).size() == 3);
        return top;
    }

    /** A new process: the database work ends, the Application starts again, then the screens. */
    private void restart() {
        // Pending database writes land before onCreate sets the app up again.
        awaitDatabase();
        if (player != null) {
            player.destroy();
            player = null;
        }
        RuntimeEnvironment.getApplication().onCreate();
        open();
    }

    /** Blocks until the database worker has run every task given so far (their UI parts follow). */
    private static void awaitDatabase() {
        // An empty DBTask is queued behind the earlier ones, and its getData counting down marks
        // that the worker reached it. The wait is capped at 20 seconds, and an interrupt fails the
        // test.
        final CountDownLatch done = new CountDownLatch(1);
        new DBTask() {
            @Override
            public void getData() {
                done.countDown();
            }

            @Override
            public void onDataReceived() {
            }
        }.execute();
        try {
            done.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static long count() {
        return AldaTorApplication.getPlaylistsDataProvider().getCurrentPlaylist().video_count;
    }

    private AlertDialog playlistDialog() {
        // Switches to the Playlists tab before clicking the menu item, then returns the latest
        // dialog after a short idle.
        tab(PlaylistsFragment.class);
        shadowOf(main).clickMenuItem(R.id.menu_add_playlist);
        idle(50);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void menu(int id) {
        shadowOf(main).clickMenuItem(id);
        serve();
    }

    private RecyclerView top() {
        return main.findViewById(R.id.rv_genrevideos);
    }

    private RecyclerView tab(Class<? extends Fragment> type) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(type == PlaylistsFragment.class ? 2 : 3);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView().findViewById(R.id.recycler_view);
                }
            }
        }
        throw new AssertionError(type);
    }

    private static View row(RecyclerView list, int position) {
        // The idle lets layout run, so the holder at the position exists when it is on screen.
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_text_view)).getText().toString();
    }

    /** The rows' titles, read in one go: the looper runs only before, so the list cannot change midway. */
    private static List<String> titles(RecyclerView list) {
        idle(50);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(title(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return out;
    }

    private static List<String> rows(ListView list) {
        idle(50);
        return texts(list);
    }

    private void click(View row, int id) {
        // The database worker is drained and any requested service is created before the next
        // step.
        row.findViewById(id).performClick();
        awaitDatabase();
        serve();
    }

    /** A service the app asked for is created the way the platform would, before it binds. */
    private void serve() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only the first requested service is built, and it is given a start command with flags 0
        // and start id 1. Later requests made while a service exists are taken from the queue and
        // ignored.
        if (started != null && player == null) {
            player = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        }
        idle(50);
    }

    private static void waitPlaying(String title) {
        // Passes once the app's YouTube player exists and its current video has the given title.
        waitUntil("playing " + title, () -> AldaTorApplication.getYoutubePlayer() != null
                && AldaTorApplication.getYoutubePlayer().getCurrentVideo() != null
                && title.equals(AldaTorApplication.getYoutubePlayer().getCurrentVideo().getTitle()));
    }
}
