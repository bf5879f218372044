package aldator.music.player.controller;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.Global;
import aldator.music.player.ad.MyLg;
import aldator.music.player.entity.YouTubeAPI;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.utils.Utils;

import java.io.IOException;
import java.util.List;

/**
 * Fetches music videos, optionally filtered by a genre topic id
 */
public class GetGenreVideos {
    private static final String TAG = "GetGenreVideos";

    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    protected YouTube.Search.List videosList = null;
    protected int keyRetries = 0;

    protected static final Long MAX_RESULTS = 45L;

    // q = search term, topicId = the genresId

    /**
     * Need an API key of the application ,in order to search
     *
     * @throws IOException
     */
    public void init() throws IOException {
        //identify what fields should be returned
        videosList = YouTubeAPI.create().search().list("id");
        // Only video IDs and the page token come back; details are fetched separately through
        // GetVideosDetailsByIDs.
        videosList.setFields("items(id/videoId), nextPageToken");

        videosList.setVideoCategoryId("10");
        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setType("video");
        videosList.setSafeSearch("none");
        videosList.setMaxResults(MAX_RESULTS);

        nextPageToken = null;
    }

    /**
     * Same as init, plus the genre topic and the device region code.
     */
    public void initWithGenre(String genre) throws IOException {
        //identify what fields should be returned
        videosList = YouTubeAPI.create().search().list("id");
        videosList.setFields("items(id/videoId), nextPageToken");
        videosList.setVideoCategoryId("10");

        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setType("video");
        videosList.setTopicId(genre);
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setSafeSearch("none");
        videosList.setMaxResults(MAX_RESULTS);

        nextPageToken = null;
    }

    /**
     * iterate through the search results and get the video details
     *
     * @return a list of videos
     */
    public List<YouTubeVideo> getNextVideos() {
        // Stays null when pages are exhausted, when the response has no items, or when the request
        // fails.
        List<YouTubeVideo> videos = null;
        if (noMoreVideoPages())
            return videos;
        try {
            if (videosList != null)
                videosList.setPageToken(nextPageToken);

            SearchListResponse response = videosList.execute();
            keyRetries = 0;
            List<SearchResult> searchResultList = response.getItems();

            if (searchResultList != null) {
                videos = getVideosList(searchResultList);
            }

            // If nextToken is null, there are no more pages
            // of results to fetch.
            nextPageToken = response.getNextPageToken();

            if (nextPageToken == null)
                noMoreVideoPages = true;
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage());
            // Matched by exact simple name, so subclasses of GoogleJsonResponseException skip the
            // retry path.
            if (e.getClass().getSimpleName().equals("GoogleJsonResponseException")) {
                int code = ((GoogleJsonResponseException) e).getStatusCode();

                // On 403 the failing key is reported, a key is taken again from Global, and the
                // same page is requested again, at most once per key in a row.
                if (code == 403) {
                    MyLg.e(TAG, "Api Key Error");
                    AldaTorApplication.sendKeyAnalytics(videosList.getKey());
                    videosList.setKey(Global.getYoutubeAPIKey());
                    if (keyRetries++ < Global.getYoutubeAPIKeyCount())
                        return getNextVideos();
                    keyRetries = 0;
                }
            }
        }
        return videos;
    }

    private List<YouTubeVideo> getVideosList(List<SearchResult> searchResultList) throws IOException {
        StringBuilder videosIds = new StringBuilder();

        for (SearchResult r : searchResultList) {
            // Every ID gets a trailing comma: results a and b give "a,b,".
            videosIds.append(r.getId().getVideoId()).append(',');
        }

        GetVideosDetailsByIDs task = new GetVideosDetailsByIDs();
        task.init(videosIds.toString());

        return task.getNextVideos();
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    /**
     * Keeps videosList and its filters; only paging restarts from the first page.
     */
    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
    }
}
