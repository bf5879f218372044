/*
 * Pages through the most popular videos of one category in the user's region with the YouTube Data
 * API videos.list call, and turns each page into YouTubeVideo objects. init() builds the request
 * once and must run before getNextVideos(). Each later call sends the stored page token, keeps the
 * token the response returns, and marks the end when none comes back. reset() rewinds to the first
 * page without rebuilding the request. An HTTP 403 swaps in a key from Global and retries the same
 * page.
 */
package aldator.music.player.controller;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.Global;
import aldator.music.player.ad.MyLg;
import aldator.music.player.entity.YouTubeAPI;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.utils.Logger;
import aldator.music.player.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetTopVideos {
    protected static final Long MAX_RESULTS = 50L;
    private static final String TAG = "GetTopVideos";
    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    protected int tokenCount = 0;
    protected YouTube.Videos.List videosList = null;
    protected int keyRetries = 0;

    public void init() throws IOException {
        YouTube youtube = YouTubeAPI.create();
        videosList = youtube.videos().list("snippet, statistics, contentDetails");
        // The field mask must keep nextPageToken, because without it every response would look
        // like the last page and paging would stop after one call.
        videosList.setFields("items(id, snippet/defaultAudioLanguage, snippet/defaultLanguage, snippet/publishedAt, snippet/title, snippet/channelId, snippet/channelTitle,snippet/thumbnails/high, " +
                "contentDetails/duration, statistics)," +
                "nextPageToken");
        videosList.setKey(Global.getYoutubeAPIKey());
        videosList.setChart("mostPopular");
        videosList.setVideoCategoryId("10");
        Logger.log(Utils.getRegionCode());
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setMaxResults(Global.MAX_RESULTS);
        // noMoreVideoPages is left as it is here, and reset() is what clears it.
        nextPageToken = null;
        tokenCount = 0;
    }

    /**
     * Returns an empty list, never null, once the last page was read or when the request fails.
     */
    public List<YouTubeVideo> getNextVideos() {
        List<Video> videos = null;
        if (!noMoreVideoPages()) {
            try {
                videosList.setPageToken(nextPageToken);
                VideoListResponse response = videosList.execute();
                keyRetries = 0;
                videos = response.getItems();
                nextPageToken = response.getNextPageToken();
                if (nextPageToken == null)
                    noMoreVideoPages = true;

                // Counts pages fetched successfully since init() or reset().
                tokenCount++;
            } catch (Exception e) {
                Log.e(TAG,e.getLocalizedMessage());
                // On HTTP 403 the key in use is reported, a key is taken again from Global, and
                // the same page is requested again, at most once per key in a row. Any other error,
                // or a 403 after that, falls through to an empty list.
                if (e.getClass().getSimpleName().equals("GoogleJsonResponseException") &&
                        ((GoogleJsonResponseException) e).getStatusCode() == 403) {
                    MyLg.e(TAG, "Api Key Error");
                    AldaTorApplication.sendKeyAnalytics(videosList.getKey());
                    videosList.setKey(Global.getYoutubeAPIKey());
                    // With a key count of 3, keyRetries goes 0, 1, 2 with a retry each time. At 3
                    // the test fails, the counter goes back to 0, and the empty list is returned.
                    // A successful call also zeroes it.
                    if (keyRetries++ < Global.getYoutubeAPIKeyCount())
                        return getNextVideos();
                    keyRetries = 0;
                }
            }
        }

        return toYouTubeVideoList(videos);
    }

    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
        tokenCount = 0;
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    protected List<YouTubeVideo> toYouTubeVideoList(List<Video> videos) {
        List<YouTubeVideo> youTubeVideos = new ArrayList<YouTubeVideo>();
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                YouTubeVideo youTubeVideo = new YouTubeVideo(videos.get(i));
                // Videos for which filterVideoByLanguage() is true are dropped, so a page can
                // yield fewer items than were requested.
                if (!youTubeVideo.filterVideoByLanguage())
                    youTubeVideos.add(youTubeVideo);
            }
        }
        return youTubeVideos;
    }
}
