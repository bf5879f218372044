/*
 * Plays a chart row so the popup appears, taps the popup to open RecommendActivity and works that
 * screen's controls, checking the player, SettingsManager, the playlist and the activities or
 * services started. playPauseAndShowPosition runs on both RecommendActivity and
 * FullScreenActivity, which share the position, duration and play-button ids. popupPlaysOn is the
 * check after a screen closes: the popup is visible again with a live player, and its position
 * keeps growing. Titles such as "Roots by the Sea" and "Rust and Rain" come from the catalog the
 * server answers with.
 */
package aldator.music.player.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import aldator.music.player.Global;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.player.PlayerTestBase;
import aldator.music.player.utils.NavigationUtil;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.view.adapter.RecommendVideoAdapter;
import aldator.music.player.view.fragments.QueueFragment;
import music.free.tubeplayer.R;

import static aldator.music.player.player.BasePlayer.STATE_PAUSED;
import static aldator.music.player.player.BasePlayer.STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player screen and the full-screen screen, reached from the popup. */
public class PlayerScreensTest extends PlayerTestBase {

    /**
     * The position is compared as text, which orders like time while both strings are "m:ss"; for
     * example "0:10" comes after "0:02". After that, two clicks on the same button pause and then
     * resume, and each state is awaited through waitForState.
     */
    private void playPauseAndShowPosition(android.app.Activity screen) {
        waitUntil("the position", () -> text(screen, R.id.text_position).compareTo("0:02") >= 0);
        assertEquals("4:26", text(screen, R.id.text_duration));
        click(screen, R.id.play_button);
        waitForState("Roots by the Sea", STATE_PAUSED);
        click(screen, R.id.play_button);
        waitForState("Roots by the Sea", STATE_PLAYING);
    }

    /** The popup is back and plays on from where the screen left off. */
    private void popupPlaysOn() {
        // Positions are in milliseconds, so the 2000 floor matches the two seconds reached in
        // playPauseAndShowPosition before the screen closed.
        serveUntil("the popup", () -> popup().getVisibility() == View.VISIBLE && player().getPlayer() != null);
        long at = position();
        assertTrue(String.valueOf(at), at >= 2000);
        // A second, larger reading shows that playback moves on, not just that a position was
        // restored.
        serveUntil("playing on in the popup", () -> position() > at);
    }

    private String streamResolution() {
        // The resolution of the stream the player has selected, looked up in its stream list by
        // index.
        return player().getVideoStreamsList().get(player().getSelectedStreamIndex()).resolution;
    }

    @Test
    public void popupTapOpensPlayerScreenWhoseControlsWork() {
        MainActivity main = launchMain();
        addTopRows(main, 0);
        playTopRow(main, 1);
        RecommendActivity screen = tapPopup();
        assertEquals("Roots by the Sea", text(screen, R.id.text_control_title));
        playPauseAndShowPosition(screen);

        // A press and a release 100 ms apart on the drag band, at a quarter of the progress
        // container's width. The track lasts 4:26, which is 266 seconds, so a quarter is about
        // 66.5 seconds and shows as "1:06". The player position must then lie between 66000 and
        // 70000 ms, which leaves room for playback after the seek.
        View band = screen.findViewById(R.id.drag_band_view);
        int x = screen.findViewById(R.id.progress_container_view).getWidth() / 4;
        band.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        idle(100);
        band.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("1:06", text(screen, R.id.text_position));
        waitForState("Roots by the Sea", STATE_PLAYING);
        assertTrue(String.valueOf(position()), position() > 66000 && position() < 70000);

        // One click sets REPEAT with the repeat-one icon, and two more clicks after that land back
        // on NORMAL.
        click(screen, R.id.playing_mode_button);
        assertEquals(SettingsManager.PLAYING_MODE_REPEAT, (int) SettingsManager.getPlayingMode());
        assertEquals(R.drawable.ic_repeat_one_white_36dp,
                shadowOf(((ImageView) screen.findViewById(R.id.playing_mode_image)).getDrawable()).getCreatedFromResId());
        click(screen, R.id.playing_mode_button);
        click(screen, R.id.playing_mode_button);
        assertEquals(SettingsManager.PLAYING_MODE_NORMAL, (int) SettingsManager.getPlayingMode());

        // The HD button flips between the 720p and 360p streams; after the first click
        // Global.playbackQuality is 0.
        click(screen, R.id.btn_HD);
        assertEquals(0, Global.playbackQuality);
        assertEquals("720p", streamResolution());
        click(screen, R.id.btn_HD);
        assertEquals("360p", streamResolution());

        // The button toggles the playing video in and out of the playlist, and both states are
        // polled rather than read at once.
        click(screen, R.id.btn_add_playlist);
        waitUntil("the video in the playlist", () -> playlistTitles().contains("Roots by the Sea"));
        click(screen, R.id.btn_add_playlist);
        waitUntil("the video out of the playlist", () -> !playlistTitles().contains("Roots by the Sea"));

        click(screen, R.id.btn_twitter);
        // Sharing starts an activity whose data string holds the title URL-encoded, with spaces as
        // %20.
        String share = shadowOf(app).getNextStartedActivity().getDataString();
        assertTrue(share, share.contains("Roots%20by%20the%20Sea"));

        click(screen, R.id.next_button);
        waitForState("Rust and Rain", STATE_PLAYING);
        assertEquals("Rust and Rain", text(screen, R.id.text_control_title));
        click(screen, R.id.prev_button);
        waitForState("Rust and Rain", STATE_PLAYING); // the one track of the playlist

        // The running screen gets a new intent, for another video than the one it opened with.
        Intent next = NavigationUtil.getOpenVideoPlayerIntent(app, RecommendActivity.class, player());
        // The new intent is built from the player's current video, "Rust and Rain", and the screen
        // must keep that exact object as its intent.
        screen.onNewIntent(next);
        assertSame(next, screen.getIntent());
        assertEquals("Rust and Rain", player().getVideoTitle());
    }

    @Test
    public void fullScreenAndExitGoBackToThePopupAndCloseStops() {
        // After the fullscreen button the player screen finishes and FullScreenActivity takes over
        // with the same controls. Back and exit each return to the popup, which popupPlaysOn
        // checks; close finishes the screen and stops PlayerService.
        playTopRow(launchMain(), 1);
        RecommendActivity screen = tapPopup();
        click(screen, R.id.btn_fullscreen);
        assertTrue(screen.isFinishing());
        FullScreenActivity full = startedActivity(FullScreenActivity.class);
        playPauseAndShowPosition(full);
        click(full, R.id.btn_back);
        waitUntil("the full screen to close", full::isFinishing);
        popupPlaysOn();
        screen = tapPopup();
        click(screen, R.id.btn_exit);
        assertTrue(screen.isFinishing());
        popupPlaysOn();

        screen = tapPopup();
        click(screen, R.id.btn_close);
        assertTrue(screen.isFinishing());
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void queueListsThePlaylistAndRecommendationHeaderFillsIt() {
        MainActivity main = launchMain();
        addTopRows(main, 1, 2);
        playTopRow(main, 0);
        RecommendActivity screen = tapPopup();
        RecyclerView queue = null;
        RecyclerView related = null;
        // Each page of the pager holds a recycler_view. The QueueFragment's list becomes queue,
        // and any other page's list becomes related, with the last such page winning.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            RecyclerView list = page.getView().findViewById(R.id.recycler_view);
            queue = page instanceof QueueFragment ? list : queue;
            related = page instanceof QueueFragment ? related : list;
        }
        // Rows 1 and 2 were added before row 0 was played, so the queue must show at least these
        // two titles.
        List<String> queued = texts(queue);
        assertTrue(queued.toString(), queued.contains("Roots by the Sea") && queued.contains("Summer Cipher"));

        RecyclerView recommended = related;
        waitUntil("the related videos", () -> texts(recommended).contains("Thunder Road Home"));
        // Any second fetch of the related page has landed before the list is read.
        waitUntil("every related fetch to end", () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // The short idle lets the UI parts of those fetches run.
        idle(100);
        // Titles come from the adapter's iterator rather than from the rows, so items that are not
        // laid out count too. The set comparison fails on any repeated title.
        List<String> relatedTitles = new ArrayList<>();
        for (Iterator<YouTubeVideo> it = ((RecommendVideoAdapter) recommended.getAdapter()).getIterator(); it.hasNext(); ) {
            relatedTitles.add(it.next().getTitle());
        }
        assertEquals(relatedTitles.toString(), new HashSet<>(relatedTitles).size(), relatedTitles.size());
        assertTrue(!relatedTitles.contains("Rust and Rain"));
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        click(recommended.findViewHolderForAdapterPosition(0).itemView, R.id.layout_recommend_header);
        // The playlist must equal the related titles in their order, so earlier entries such as
        // "Summer Cipher" are gone, and the queue list then shows the new contents.
        waitUntil("the related videos in the playlist", () -> playlistTitles().equals(relatedTitles));
        assertTrue(playlistTitles().contains("Midnight Static") && !playlistTitles().contains("Summer Cipher"));
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView queueList = queue;
        waitUntil("the queue to follow", () -> texts(queueList).contains("Thunder Road Home"));
    }
}
