/*
 * Searches YouTube for videos related to one video and turns the returned ids into full
 * YouTubeVideo objects. init builds the search request with a key from Global. setRecommendVideoId
 * must come after init because it writes the video id into that request, and getNextVideos then
 * runs it. Only one page is ever fetched: after a successful call paging is marked finished, so
 * further calls return null until reset. The ids are passed to GetVideosDetailsByIDs, which
 * returns the list. On HTTP 403 the key is replaced and the request repeated.
 */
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
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.utils.Utils;

import java.io.IOException;
import java.util.List;

/**
 * Fetches videos related to a given video
 */
public class GetRecommendVideos {
    private static final String TAG = "GetRecommendVideos";

    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    protected YouTube.Search.List videosList = null;
    protected int keyRetries = 0;
    protected static final Long MAX_RESULTS = 45L;

    private String recommendVideoId;

    /**
     * Need an API key of the application ,in order to search
     *
     * @throws IOException
     */
    public void init() throws IOException {
        //identify what fields should be returned
        videosList = YouTubeAPI.create().search().list("id");
        // Only ids and the page token come back; details are fetched separately in getVideosList.
        videosList.setFields("items(id/videoId), nextPageToken");

        // The category filter is applied only in music-only mode.
        if (SettingsManager.isMusicOnly()) {
            videosList.setVideoCategoryId("10");
        }

        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setType("video");
        // Results are limited to the region given by Utils.
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setSafeSearch("none");
        // Up to 45 results per request.
        videosList.setMaxResults(MAX_RESULTS);

        nextPageToken = null;
    }

    /**
     * fetch the related videos and get the video details
     *
     * @return a list of related videos
     */
    public List<YouTubeVideo> getNextVideos() {
        List<YouTubeVideo> videos = null;
        // After one successful fetch this returns null without a request.
        if (noMoreVideoPages())
            return videos;
        try {
            videosList.setPageToken(nextPageToken);

            SearchListResponse response = videosList.execute();
            // A success resets the counter, so a later 403 run gets the full number of retries
            // again.
            keyRetries = 0;
            List<SearchResult> searchResultList = response.getItems();

            if (searchResultList != null) {
                // When the response has no items, videos stays null.
                videos = getVideosList(searchResultList);
            }

            // Related videos are fetched as a single page only
            nextPageToken = null;

            // Always true here, so the first successful call ends paging.
            if (nextPageToken == null)
                noMoreVideoPages = true;
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage());
            // The exception is matched by its simple class name before the cast to read the HTTP
            // status.
            if (e.getClass().getSimpleName().equals("GoogleJsonResponseException")) {
                int code = ((GoogleJsonResponseException) e).getStatusCode();
                // On 403 the failing key is reported, a key is taken again from Global, and the
                // request repeats, at most once per key in a row.
                if (code == 403) {
                    MyLg.e(TAG, "Api Key Error");
                    AldaTorApplication.sendKeyAnalytics(videosList.getKey());
                    videosList.setKey(Global.getYoutubeAPIKey());
                    // Example with a key count of 3: the first three 403s see keyRetries 0, 1 and
                    // 2 and retry; the fourth sees 3, stops, resets the counter and returns null,
                    // so there are at most four requests.
                    if (keyRetries++ < Global.getYoutubeAPIKeyCount())
                        return getNextVideos();
                    keyRetries = 0;
                }
            }
        }
        return videos;
    }

    private List<YouTubeVideo> getVideosList(List<SearchResult> searchResultList) throws IOException {
        // Two results with ids A and B give "A,B," with a trailing comma.
        StringBuilder videosIds = new StringBuilder();

        for (SearchResult r : searchResultList) {
            videosIds.append(r.getId().getVideoId()).append(',');
        }

        GetVideosDetailsByIDs task = new GetVideosDetailsByIDs();
        task.init(videosIds.toString());

        // The details task's list is returned as is.
        return task.getNextVideos();
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    /**
     * The related id and key stay set, so the next call repeats the same request.
     */
    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
    }

    public String getRecommendVideoId() {
        return recommendVideoId;
    }

    public void setRecommendVideoId(String recommendVideoId) {
        this.recommendVideoId = recommendVideoId;
        // init must run first; otherwise videosList is null and this throws a
        // NullPointerException.
        videosList.setRelatedToVideoId(recommendVideoId);
    }
}
