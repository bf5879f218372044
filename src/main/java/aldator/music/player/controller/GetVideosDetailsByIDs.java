/*
 * Loads full video details for a given id filter through the YouTube Data API videos.list call,
 * and turns them into YouTubeVideo objects. init(id) builds the request, with no chart and the id
 * string as the filter, and must run before getNextVideos(). Each getNextVideos() call sends the
 * stored page token, keeps the next one, and sets noMoreVideoPages when none is returned. reset()
 * rewinds to the first page and keeps the same request. On HTTP 403 a key is taken again from
 * Global and the page is retried.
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
import aldator.music.player.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetVideosDetailsByIDs {
    private static final String TAG = "GetVideosDetailsByIDs";
    private static final Long MAX_RESULTS = 45L;
    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    protected YouTube.Videos.List videosList = null;
    protected int keyRetries = 0;

    public void init(String id) throws IOException {
        YouTube youtube = YouTubeAPI.create();
        videosList = youtube.videos().list("snippet, statistics, contentDetails");
        videosList.setFields("items(id, snippet/defaultAudioLanguage, snippet/defaultLanguage, snippet/publishedAt, snippet/title, snippet/channelId, snippet/channelTitle,snippet/thumbnails/high, " +
                "contentDetails/duration, statistics)," +
                "nextPageToken");
        videosList.setKey(Global.getYoutubeAPIKey());
        // The chart is cleared so that results come from the id filter set next.
        videosList.setChart(null);
        videosList.setVideoCategoryId("10");
        videosList.setId(id);
        videosList.setRegionCode(Utils.getRegionCode());
        videosList.setMaxResults(MAX_RESULTS);
        // noMoreVideoPages is not cleared here, so call reset() to read from the first page again.
        nextPageToken = null;
    }

    /**
     * Always returns a list: empty when all pages were read or the request failed, otherwise the
     * page's videos minus those that filterVideoByLanguage() rejects.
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
            } catch (Exception e) {
                Log.e(TAG, "Error has occurred while getting Featured Videos.", e);
                // On HTTP 403 the key in use is reported, a key is taken again from Global, and
                // the same page is requested again, at most once per key in a row. Other errors,
                // or a 403 after that, yield an empty list.
                if (e.getClass().getSimpleName().equals("GoogleJsonResponseException") && ((GoogleJsonResponseException) e).getStatusCode() == 403) {
                    MyLg.e(TAG, "Api Key Error");
                    AldaTorApplication.sendKeyAnalytics(videosList.getKey());
                    videosList.setKey(Global.getYoutubeAPIKey());
                    // keyRetries allows up to getYoutubeAPIKeyCount() retries in a row. With 2
                    // keys, retries happen at 0 and 1, and at 2 the counter is zeroed and an empty
                    // list follows.
                    if (keyRetries++ < Global.getYoutubeAPIKeyCount())
                        return getNextVideos();
                    keyRetries = 0;
                }
            }
        }
        return toYouTubeVideoList(videos);
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    protected List<YouTubeVideo> toYouTubeVideoList(List<Video> videos) {
        List<YouTubeVideo> youTubeVideos = new ArrayList<YouTubeVideo>();
        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                YouTubeVideo youTubeVideo = new YouTubeVideo(videos.get(i));
                if (!youTubeVideo.filterVideoByLanguage())
                    youTubeVideos.add(youTubeVideo);
            }
        }
        return youTubeVideos;
    }


    /**
     * videosList and its id filter stay as init set them, so only the paging position is rewound.
     */
    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
    }
}
