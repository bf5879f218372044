/*
 * Builds the intent that opens a video player screen. It carries over the current video's title,
 * url, thumbnail, channel, chosen stream index, stream list and audio-only stream, plus an action
 * marker and the position to resume from.
 */
package aldator.music.player.utils;

import android.content.Context;
import android.content.Intent;

import aldator.music.player.player.VideoPlayer;

public class NavigationUtil {

    public static Intent getOpenVideoPlayerIntent(Context context, Class targetActivity, VideoPlayer videoPlayer) {
        // The position comes from the underlying player and is cast to int; when no player exists
        // yet, the new screen starts at 0.
        int position = videoPlayer.getPlayer() != null ? (int) videoPlayer.getPlayer().getCurrentPosition() : 0;

        return new Intent(context, targetActivity)
                .putExtra("video_title", videoPlayer.getVideoTitle())
                .putExtra("video_url", videoPlayer.getVideoUrl())
                .putExtra("video_thumbnail_url", videoPlayer.getVideoThumbnailUrl())
                .putExtra("channel_name", videoPlayer.getChannelName())
                .putExtra("index_selected_video_stream", videoPlayer.getSelectedStreamIndex())
                .putExtra("video_streams_list", videoPlayer.getVideoStreamsList())
                .putExtra("video_only_audio_stream", videoPlayer.getAudioStream())
                .setAction("started_from_Free_Tube")
                .putExtra("start_position", position);
    }
}
