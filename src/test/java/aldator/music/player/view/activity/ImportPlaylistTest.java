/*
 * Runs the drawer's playlist import against the test's server. One test feeds a sign-in result
 * back by hand, waits for the picker dialog to fill, and picks a playlist. It then follows that
 * playlist through the playlists dialog into the Playlists tab. A second test checks that a
 * cancelled sign-in opens no dialog, adds no playlist and sends no channel or playlist request. A
 * third drives GetPlayListVideos directly with a small page size to check paging. Helpers find the
 * drawer list and the tab by walking the view and fragment trees.
 */
package aldator.music.player.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.AppTestBase;
import aldator.music.player.controller.GetPlayListVideos;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.Playlist;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.view.fragments.PlaylistsFragment;
import music.free.tubeplayer.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's "Import playlist" signs in with Google, lists the account's channel lists
 * and playlists, and turns the picked one into a local playlist that the Playlists tab plays from.
 */
public class ImportPlaylistTest extends AppTestBase {

    @Test
    public void signedInAccountImportsPickedPlaylistWithItsVideosInOrder() {
        MainActivity main = launch(SplashActivity.class, MainActivity.class);
        Intent signIn = startSignIn(main);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        // The result carries the account name under "authAccount", as the sign-in activity would
        // return it.
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("authAccount", "alice@example.com"));

        final RecyclerView[] choices = new RecyclerView[1];
        // The dialog fills after network calls, so it is polled until its list has five rows.
        waitUntil("the import dialog to list 5 playlists", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may not yet be the import dialog, so a missing list counts as not
            // ready.
            choices[0] = dialog == null ? null : dialog.findViewById(R.id.rv_choose_playlist);
            return choices[0] != null && choices[0].getAdapter().getItemCount() == 5;
        });
        // The idle lets the RecyclerView lay out its rows before their texts are read.
        idle(100);
        assertEquals(Arrays.asList("My favourite videos", "My liked videos", "My uploads", "Road Trip, West Coast", "Quick Bites"),
                texts(choices[0]));

        // The count before the import puts the new playlist at index playlistsBefore.
        int playlistsBefore = AldaTorApplication.getPlaylistsDataProvider().getCount();
        // Position 3 is "Road Trip, West Coast".
        choices[0].findViewHolderForAdapterPosition(3).itemView.performClick();
        waitUntil("the import to finish", () -> "Playlist imported".equals(toastText()));
        assertEquals(playlistsBefore + 1, AldaTorApplication.getPlaylistsDataProvider().getCount());
        final Playlist imported = AldaTorApplication.getPlaylistsDataProvider().getItem(playlistsBefore);

        // The playlist dialog shows it with its whole name and its count; picking it fills the
        // Playlists tab. Road Trip has 7 videos; the app's language rule leaves out its 2 Japanese and 1 German ones
        // on an English (US) device.
        shadowOf(main).clickMenuItem(R.id.menu_add_playlist);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.playlists);
        idle(100);
        View row = rows.getChildAt(playlistsBefore);
        // "4 Songs" counts the videos kept after filtering, not the playlist's 7.
        assertEquals(Arrays.asList("Road Trip, West Coast", "4 Songs"), texts(row));
        rows.performItemClick(row, playlistsBefore, 0);
        // The pick takes effect asynchronously by storing the playlist id in settings.
        waitUntil("the pick to take effect", () -> imported.id.equals(SettingsManager.getPlaylistID()));
        RecyclerView tab = playlistsTab(main);
        assertEquals(4, tab.getAdapter().getItemCount());
        idle(100);
        assertEquals("Thunder Road Home", texts(tab.getChildAt(0)).get(0));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            titles.add(AldaTorApplication.getPlaylistTracksDataProvider().getItem(i).getTitle());
        }
        assertEquals(Arrays.asList("Thunder Road Home", "Gravel Road Hymn", "Engines of Summer", "Sunshine Ferry"), titles);
    }

    @Test
    public void failedSignInImportsNothing() {
        MainActivity main = launch(SplashActivity.class, MainActivity.class);
        int playlistsBefore = AldaTorApplication.getPlaylistsDataProvider().getCount();
        // The dialog shown before sign-in; if it is still the latest afterwards, no new dialog
        // opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // Requests already made are skipped, so only those after the cancelled sign-in are
        // checked.
        int seen = server.getRequests().size();
        Intent signIn = startSignIn(main);
        shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        // Two seconds for any late work to show up before the checks.
        idle(2000);

        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(playlistsBefore, AldaTorApplication.getPlaylistsDataProvider().getCount());
        for (StandInServer.Request request : server.getRequests().subList(seen, server.getRequests().size())) {
            assertFalse(request.toString(), request.path.contains("/channels") || request.path.contains("/playlists"));
        }
    }

    @Test
    public void playlistVideosArePagedWithTheAccountsToken() throws Exception {
        // A token for the account is stored in settings before the pager is built.
        SettingsManager.setOAuthToken(GoogleAuthUtil.getToken(RuntimeEnvironment.getApplication(), "alice@example.com", MainActivity.SCOPE));
        // "Quick Bites" (3 videos) at 2 a page instead of the app's 50, to reach a second page.
        GetPlayListVideos pages = new GetPlayListVideos() {
            @Override
            public void init(String playListId) throws IOException {
                super.init(playListId);
                // The page size is set after super.init has built the request, so it overrides the
                // app's value.
                videosList.setMaxResults(2L);
            }
        };
        pages.init("PLttWxTkwCjZkrbhUJ4CDaehbw44PEeCU8");
        assertEquals(Arrays.asList("Midnight Static", "Honey on the Radio"), titles(pages.getNextVideos()));
        assertFalse(pages.noMoreVideoPages());
        // The second page holds the third and last video, after which no pages remain.
        assertEquals(Arrays.asList("Calle de Verano"), titles(pages.getNextVideos()));
        assertTrue(pages.noMoreVideoPages());
        // Asking past the last page returns an empty list.
        assertEquals(0, pages.getNextVideos().size());
    }

    private static List<String> titles(List<YouTubeVideo> videos) {
        List<String> titles = new ArrayList<>();
        for (YouTubeVideo video : videos) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    /** Taps the drawer's "Import playlist" (position 1, under the header) and returns the intent it starts. */
    private static Intent startSignIn(MainActivity main) {
        RecyclerView drawer = null;
        // Walks the whole decor view, since the drawer's list has no known id here.
        for (RecyclerView rv : recyclerViews(main.getWindow().getDecorView(), new ArrayList<>())) {
            // The drawer is taken to be the list with exactly 3 items; if several match, the last
            // one found wins.
            if (rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3) {
                drawer = rv;
            }
        }
        assertNotNull(drawer);
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        return started.intent;
    }

    private static List<RecyclerView> recyclerViews(View root, List<RecyclerView> out) {
        if (root instanceof RecyclerView) {
            out.add((RecyclerView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                recyclerViews(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    private static RecyclerView playlistsTab(MainActivity main) {
        // Tab fragments sit in the child manager of a top-level fragment, so both levels are
        // searched.
        for (Fragment tabs : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
                if (tab instanceof PlaylistsFragment) {
                    return tab.getView().findViewById(R.id.recycler_view);
                }
            }
        }
        throw new AssertionError("no Playlists tab");
    }

    private static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The first text in the toast's view, or null when no toast has been shown.
        return toast == null ? null : texts(toast.getView()).get(0);
    }
}
