/*
 * Launches MainActivity and checks what the Top chart, the Explore genres and the toolbar search
 * show, together with the requests the server recorded. firstRequest keeps the request count from
 * before each test, so requests, chartRequests and lastRequest see only that test's traffic.
 * resetRegion puts the country code back to "US" afterwards. The key tests feed key maps through
 * FirebaseDatabase.setData, clear them in finally blocks and read the logged analytics events. Row
 * titles are read by scrolling each position into view, and views are found by their text through
 * a depth-first search.
 */
package aldator.music.player.view.fragments;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.AppTestBase;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.activity.SplashActivity;
import music.free.tubeplayer.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Top chart, Explore's genres, the toolbar search and the API keys, each
 * listing what the stand-in server computed from its catalog.
 */
public class VideoListsTest extends AppTestBase {

    /**
     * The index in the server's request list where this test's requests start.
     */
    private int firstRequest;

    @Before
    public void markRequests() {
        firstRequest = server.getRequests().size();
    }

    @After
    public void resetRegion() {
        server.setCountryCode("US");
    }

    /** The chart pages on scroll, a pull refreshes it, a row goes in and out of the playlist and plays. */
    @Test
    public void topChartPagesOnScrollRefreshesTogglesPlaylistAndPlays() throws Exception {
        MainActivity main = launch(SplashActivity.class, MainActivity.class);
        final RecyclerView top = main.findViewById(R.id.rv_genrevideos);
        // The first page holds 28 rows. Scrolling to the last row, 27, fetches the next page,
        // giving 28 + 5 = 33 rows.
        waitUntil("the first page", () -> top.getAdapter().getItemCount() == 28);
        assertEquals("Rust and Rain", title(top, 0));

        top.scrollToPosition(27);
        waitUntil("the second page", () -> top.getAdapter().getItemCount() == 33);
        List<StandInServer.Request> charts = chartRequests();
        assertEquals(2, charts.size());
        // The second chart request carries the page token from the first answer, "P50".
        assertEquals("P50", charts.get(1).params.get("pageToken"));

        top.scrollToPosition(0);
        idle(100);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // The pull starts a third chart request with no page token, and the list falls back to the
        // first page's 28 rows.
        pullDown(swipe);
        waitUntil("the refresh", () -> chartRequests().size() == 3 && !swipe.isRefreshing());
        assertNull(chartRequests().get(2).params.get("pageToken"));
        waitUntil("the refreshed first page", () -> top.getAdapter().getItemCount() == 28);

        View row = top.findViewHolderForAdapterPosition(0).itemView;
        // The add button toggles: the first tap adds "Rust and Rain" as playlist item 0, and the
        // second tap removes it.
        row.findViewById(R.id.add_button).performClick();
        assertEquals("Added to playlist", toastText());
        PlayListVideo added = AldaTorApplication.getPlaylistTracksDataProvider().getItem(0);
        assertEquals("Rust and Rain", added.getYoutubeVideo().getTitle());
        idle(50);
        // The holder is looked up again after the idle rather than reusing row, since the list may
        // have rebound it.
        top.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_button).performClick();
        assertEquals("Removed from playlist", toastText());
        waitUntil("the removal", () -> AldaTorApplication.getPlaylistTracksDataProvider().getCount() == 0);

        idle(50);
        String second = title(top, 1);
        // Tapping a thumbnail starts PlayerService with the start-foreground action and puts the
        // video first in Recent.
        top.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail_image_view).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
        assertEquals("aldator.music.player.action.startforeground", service.getAction());
        assertEquals(second, AldaTorApplication.getRecentDataProvider().getItem(0).getYoutubeVideo().getTitle());
    }

    /** The chart is the looked-up region's; videos in a language of neither user nor region are left out. */
    @Test
    public void topChartIsTheLookedUpRegionsInItsLanguages() {
        server.setCountryCode("JP");
        MainActivity main = launch(SplashActivity.class, MainActivity.class);
        final RecyclerView top = main.findViewById(R.id.rv_genrevideos);
        waitUntil("the chart", () -> top.getAdapter().getItemCount() > 0);
        // The chart request names the looked-up region.
        assertEquals("JP", chartRequests().get(0).params.get("regionCode"));
        // JP's chart has 13 videos; the two in German are neither English (the device) nor Japanese.
        assertEquals(Arrays.asList("Last Express", "Electric Postcards", "Vending Machine Love", "Shibuya Skyline",
                "Neon Shrine", "Cherry Rain", "Summer Neon", "Summer Kite", "Paper Planes at Dawn",
                "Tokyo Night Train", "City of Glass"), titles(top));
    }

    /** The Explore tab's 13 tiles; Rock opens GenreFragment with the rock videos of the region. */
    @Test
    public void exploreTileOpensGenreWithItsVideos() {
        MainActivity main = launch(SplashActivity.class, MainActivity.class);
        View tabs = main.findViewById(R.id.tabs);
        // Explore is found by its tab text, and the tiles then fill the recycler_view.
        clickText(tabs, "Explore");
        idle(500);
        RecyclerView tiles = main.findViewById(R.id.recycler_view);
        assertEquals(13, tiles.getAdapter().getItemCount());
        clickText(tiles, "Rock");
        idle(100);

        // GenreFragment is found by its tag after the Rock tile is tapped, and its list is polled
        // until it has rows.
        final GenreFragment genre = (GenreFragment) main.getSupportFragmentManager().findFragmentByTag("GenreFragment");
        waitUntil("the genre's videos", () -> genre.getView() != null
                && ((RecyclerView) genre.getView().findViewById(R.id.rv_genrevideos)).getAdapter().getItemCount() > 0);
        RecyclerView videos = genre.getView().findViewById(R.id.rv_genrevideos);
        // Rock has 11 US videos; the three in German are left out.
        assertEquals(Arrays.asList("Rust and Rain", "Thunder Road Home", "Broken Compass", "Engines of Summer",
                "Lighthouse Keeper", "Winter Bicycle", "Cardboard Castles", "Midnight Static"), titles(videos));
        // The genre list comes from a search request that carries a topic id and the region.
        StandInServer.Request search = lastRequest("/youtube/v3/search");
        assertEquals("/m/06by7", search.params.get("topicId"));
        assertEquals("US", search.params.get("regionCode"));
        assertSettles(videos);
    }

    /** The Top tab's ad rounds end with it, so a no-fill answer after the screen is gone is dropped. */
    @Test
    public void adAnswerAfterTheMainScreenIsGoneIsDropped() {
        // Built without the splash and taken through its whole lifecycle; the test passes if
        // nothing fails while the late answer arrives.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        main.pause().stop().destroy();
        idle(2500); // the stand-in answers "no fill" after a second
    }

    /** With the last page shown, nothing starts another fetch and redraws the list again and again. */
    private static void assertSettles(RecyclerView list) {
        // The idle lets pending work end before counting starts. Only onChanged calls are counted,
        // over one second of polling, and any full redraw fails the test.
        idle(200);
        final int[] redraws = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
        assertEquals(0, redraws[0]);
    }

    /** Typing suggests, a tapped suggestion and a submitted query search; two characters do not. */
    @Test
    public void searchSuggestsAndShowsResultsForThreeOrMoreCharacters() {
        MainActivity main = launch(SplashActivity.class, MainActivity.class);
        idle(100);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        idle(100);
        SearchView searchView = main.searchView;
        final RecyclerView grid = main.findViewById(R.id.grid_view);

        // Without a submit, three characters fetch suggestions, and the first is "summer cipher".
        searchView.setQuery("sum", false);
        waitUntil("the suggestions", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        assertEquals("sum", lastRequest("/complete/search").params.get("q"));
        List<String> suggestions = texts(grid);
        assertEquals("summer cipher", suggestions.get(0));
        // Tapping a suggestion searches for it, which leaves one result.
        clickText(grid, "summer neon");
        waitUntil("the suggestion's results", () -> titlesOrEmpty(grid).equals(Collections.singletonList("Summer Neon")));

        // A search would clear the results at once.
        searchView.setQuery("su", true);
        // The two-character submit leaves the one result in place and brings suggestions for "su",
        // while the last search request still asks for "summer neon".
        assertEquals(1, grid.getAdapter().getItemCount());
        waitUntil("the suggestions for su", () -> texts(grid).contains("sunday velvet"));
        assertEquals("summer neon", lastRequest("/youtube/v3/search").params.get("q"));

        // As a user does: type, see the suggestions, then submit the same text.
        searchView.setQuery("summer", false);
        // Four suggestions for "summer" come before the submit, and submitting then gives three
        // results.
        waitUntil("the suggestions for summer", () -> texts(grid).equals(
                Arrays.asList("summer cipher", "summer neon", "summer kite", "engines of summer")));
        searchView.setQuery("summer", true);
        waitUntil("the query's results", () -> titlesOrEmpty(grid).size() == 3);
        // "Summer Kite" is in Japanese, neither the device's nor the region's language.
        assertEquals(Arrays.asList("Summer Cipher", "Engines of Summer", "Summer Neon"), titlesOrEmpty(grid));
        assertSettles(grid);
    }

    /** The Firebase keys are used; a revoked one is reported and another one takes over. */
    @Test
    public void revokedFirebaseKeyIsReportedAndReplaced() {
        // Events already logged are skipped by index, so events.get(eventsBefore) is the first
        // event this test caused.
        int eventsBefore = FirebaseAnalytics.getLoggedEvents().size();
        FirebaseDatabase.setData("youtube", keys("k1", "FIREBASE-KEY-1"));
        try {
            MainActivity main = launch(SplashActivity.class, MainActivity.class);
            final RecyclerView top = main.findViewById(R.id.rv_genrevideos);
            waitUntil("the first page", () -> top.getAdapter().getItemCount() == 28);

            // The key is revoked on the server after the first page, a second key is then
            // published alongside it, and the next page must still load.
            server.revokeKey("FIREBASE-KEY-1");
            Map<String, Object> both = keys("k1", "FIREBASE-KEY-1");
            both.putAll(keys("k2", "FIREBASE-KEY-2"));
            FirebaseDatabase.setData("youtube", both);
            idle(50);
            top.scrollToPosition(27);
            waitUntil("the second page", () -> top.getAdapter().getItemCount() == 33);
        } finally {
            FirebaseDatabase.setData("youtube", Collections.<String, Object>emptyMap());
            idle(50);
        }

        // The first new event reports the revoked key and its id. Every chart request used a
        // published key, and the last videos request used the second one.
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getLoggedEvents();
        FirebaseAnalytics.Event event = events.get(eventsBefore);
        assertEquals("invalid_youtube_key", event.getName());
        assertEquals("FIREBASE-KEY-1", event.getParams().getString("youtube_key"));
        assertEquals("k1", event.getParams().getString("key_id"));
        for (StandInServer.Request request : chartRequests())
            assertTrue(request.key, request.key.startsWith("FIREBASE-KEY-"));
        assertEquals("FIREBASE-KEY-2", lastRequest("/youtube/v3/videos").key);
    }

    /** While every key is refused, a page is asked for once per key in a row, then the chart ends empty. */
    @Test
    public void refusedKeysAreRetriedOncePerKeyThenTheChartEndsEmpty() {
        // The only published key is refused, so the chart must end with no rows and the loading
        // bar gone. With one key held, this gives 2 chart requests.
        server.revokeKey("FIREBASE-KEY-3");
        FirebaseDatabase.setData("youtube", keys("k3", "FIREBASE-KEY-3"));
        try {
            MainActivity main = launch(SplashActivity.class, MainActivity.class);
            final View loading = ((View) main.findViewById(R.id.swipeRefreshLayout).getParent()).findViewById(R.id.loading_progress_bar);
            waitUntil("the chart to give up", () -> !chartRequests().isEmpty() && loading.getVisibility() == View.GONE);
            assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_genrevideos)).getAdapter().getItemCount());
            // The first try, then one per key held (earlier tests' listeners in this JVM may hold the key again).
            assertEquals(1 + AldaTorApplication.getYoutubeKeys().size(), chartRequests().size());
        } finally {
            FirebaseDatabase.setData("youtube", Collections.<String, Object>emptyMap());
            idle(50);
        }
    }

    private static Map<String, Object> keys(String name, String key) {
        // Insertion order is kept, so merged maps list k1 before k2.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(name, key);
        return map;
    }

    /** The requests this test made. */
    private List<StandInServer.Request> requests() {
        // A view over the server's list from firstRequest onward.
        List<StandInServer.Request> all = server.getRequests();
        return all.subList(firstRequest, all.size());
    }

    private List<StandInServer.Request> chartRequests() {
        // Chart requests are the videos requests that ask for the mostPopular chart.
        List<StandInServer.Request> out = new ArrayList<>();
        for (StandInServer.Request request : requests())
            if (request.path.equals("/youtube/v3/videos") && "mostPopular".equals(request.params.get("chart")))
                out.add(request);
        return out;
    }

    private StandInServer.Request lastRequest(String path) {
        // The latest request with the given path, or null when none matched.
        StandInServer.Request last = null;
        for (StandInServer.Request request : requests())
            if (request.path.equals(path))
                last = request;
        return last;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.title_text_view)).getText().toString();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each position is scrolled into view and the list idles, so its holder exists before the
        // title is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(20);
            out.add(title(list, i));
        }
        return out;
    }

    private static List<String> titlesOrEmpty(RecyclerView list) {
        // Empty when the grid has no first holder or that row lacks a title view, for example
        // while the grid shows suggestions; otherwise all the titles.
        return list.findViewHolderForAdapterPosition(0) == null
                || list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_text_view) == null
                ? Collections.<String>emptyList() : titles(list);
    }

    private static void clickText(View root, String text) {
        // A missing text fails the test, listing every text under root.
        View found = find(root, text);
        if (found == null)
            throw new AssertionError("no " + text + " in " + texts(root));
        // Climbs from the matching text to the nearest ancestor with a click listener, which then
        // gets the click.
        while (!found.hasOnClickListeners())
            found = (View) found.getParent();
        found.performClick();
    }

    private static View find(View root, String text) {
        // Searches depth-first with children in order, and the first match wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast's view holds the message in R.id.text.
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * A finger dragging the list down from its top. Robolectric draws no frames, so the spinner's
     * animation never reports its end; that end, which tells the refresh listener, is delivered here.
     */
    private static void pullDown(SwipeRefreshLayout view) throws Exception {
        long start = SystemClock.uptimeMillis();
        // Ten moves 20 ms apart, each 60 pixels lower, take the finger from y 10 to 610 down the
        // middle, and the release comes at 220 ms.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, 610, 0));
        // After the release the layout must report that it is refreshing.
        assertTrue(view.isRefreshing());
        idle(500);
        // onAnimationEnd is protected on View, so reflection calls it on each child other than the
        // list.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++)
            if (!(view.getChildAt(i) instanceof RecyclerView))
                animationEnd.invoke(view.getChildAt(i));
    }
}
