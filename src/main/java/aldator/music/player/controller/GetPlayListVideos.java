package aldator.music.player.controller;

import android.util.Log;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;

import aldator.music.player.Global;
import aldator.music.player.entity.YouTubeAPI;
import aldator.music.player.entity.YouTubeVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the videos of a YouTube playlist
 */
public class GetPlayListVideos {
    private static final String TAG = GetTopVideos.class.getSimpleName();

    protected String nextPageToken = null;
    protected boolean noMoreVideoPages = false;
    protected int tokenCount = 0;
    protected YouTube.PlaylistItems.List videosList = null;

    /**
     * Need youtube api key of the application
     *
     * @throws IOException
     */
    public void init(String playListId) throws IOException {
        //identify what fields should be returned
        videosList = YouTubeAPI.createYoutubeService().playlistItems().list("snippet, contentDetails");
        // contentDetails is needed because toYouTubeVideoList reads each video ID from it.
        videosList.set("playlistId", playListId);
        videosList.setMaxResults(Global.MAX_RESULTS);

        nextPageToken = null;
        tokenCount = 0;
    }

    /**
     * iterate through the playlist items and get the video details
     *
     * @return a list of videos
     */
    public List<YouTubeVideo> getNextVideos() {
        List<PlaylistItem> songPlayListItems = null;

        // The list is null here, so the conversion returns an empty list rather than null.
        if (noMoreVideoPages())
            return toYouTubeVideoList(songPlayListItems);
        try {
            videosList.setPageToken(nextPageToken);
            PlaylistItemListResponse response = videosList.execute();
            songPlayListItems = response.getItems();

            // If nextToken is null, there are no more pages
            // of results to fetch.
            nextPageToken = response.getNextPageToken();
            if (nextPageToken == null) {
                noMoreVideoPages = true;
            }
            // Counts pages fetched since init or reset.
            tokenCount++;
        } catch (Exception e) {
            // Any failure leaves the items null, which the caller receives as an empty list.
            Log.e(TAG, e.getLocalizedMessage());
        }
        return toYouTubeVideoList(songPlayListItems);
    }

    /**
     * Used to reset the token/video pages
     */
    public void reset() {
        nextPageToken = null;
        noMoreVideoPages = false;
        tokenCount = 0;
    }

    public boolean noMoreVideoPages() {
        return noMoreVideoPages;
    }

    protected List<YouTubeVideo> toYouTubeVideoList(List<PlaylistItem> songVideoList) {
        List<YouTubeVideo> videos = new ArrayList<>();
        StringBuilder videosIds = new StringBuilder();

        // A null item list throws inside this try, and any exception yields the empty list created
        // above.
        try {
            for (PlaylistItem v : songVideoList)
                videosIds.append(v.getContentDetails().getVideoId()).append(',');

            GetVideosDetailsByIDs task = new GetVideosDetailsByIDs();
            task.init(videosIds.toString());
            videos = task.getNextVideos();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return videos;
    }
}
