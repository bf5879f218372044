package aldator.music.player.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.Global;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.extractor.AldaTor;
import aldator.music.player.extractor.stream_info.AudioStream;
import aldator.music.player.extractor.stream_info.StreamInfo;
import aldator.music.player.extractor.stream_info.VideoStream;
import aldator.music.player.repository.PlaylistTracksDataProvider;
import aldator.music.player.utils.HttpUtil;
import aldator.music.player.utils.SettingsManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

import music.free.tubeplayer.R;

/**
 * The app's one player (created by PlayerService and kept in AldaTorApplication). startPlayback
 * looks the video's page up through the extractor on a background thread, picks a stream by
 * Global.playbackQuality and plays it; next and previous walk the current playlist by the playing
 * mode. The popup and the player screens show the picture by handing their root view to setup.
 */
public class VideoPlayer extends BasePlayer {
    private static final String VIDEO_PAGE_URL = "https://www.youtube.com/watch?v=";

    private SurfaceView surfaceView;
    private String videoTitle;
    private String videoUrl;
    private String videoThumbnailUrl;
    private String channelName;
    private ArrayList<VideoStream> videoStreamsList;
    private AudioStream audioStream;
    /**
     * Index into videoStreamsList of the stream playing, -1 when none is (only the audio stream
     * plays, or nothing is looked up yet).
     */
    private int selectedStreamIndex = -1;
    private Disposable extraction;
    private final Random random = new Random();

    public VideoPlayer(String debugTag, Context context) {
        super(debugTag, context);
    }

    /**
     * Makes sure there is an ExoPlayer and shows its picture in rootView: in the screens'
     * layout_videoplayer, in the popup's layout_player_content. The surface goes beneath the
     * container's other children.
     */
    public void setup(View rootView) {
        initPlayer();
        View container = rootView.findViewById(R.id.layout_videoplayer);
        if (container == null) {
            container = rootView.findViewById(R.id.layout_player_content);
        }
        if (!(container instanceof ViewGroup)) {
            return;
        }
        if (surfaceView == null || surfaceView.getParent() != container) {
            if (surfaceView != null && surfaceView.getParent() != null) {
                ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            }
            // A new surface per window, so the view never outlives the window it was made for.
            surfaceView = new SurfaceView(container.getContext());
            ((ViewGroup) container).addView(surfaceView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        simpleExoPlayer.setVideoSurfaceView(surfaceView);
    }

    /**
     * Stops what plays, reports the loading state and looks the video up; it plays once its
     * streams are known, or an error is reported. Callers on other threads are moved to the main
     * thread, where ExoPlayer lives.
     */
    public void startPlayback(final YouTubeVideo video) {
        currentVideo = video;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startPlayback(video);
                }
            });
            return;
        }
        disposeExtraction();
        initPlayer();
        simpleExoPlayer.stop();

        videoTitle = video.getTitle();
        videoUrl = VIDEO_PAGE_URL + video.getId();
        videoThumbnailUrl = video.getThumbnailUrl();
        channelName = video.getChannelName();
        videoStreamsList = null;
        audioStream = null;
        selectedStreamIndex = -1;
        changeState(STATE_LOADING);

        extraction = Single.fromCallable(new StreamInfoCallable(videoUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new StreamInfoObserver());
    }

    /**
     * Continues the video another screen handed over with NavigationUtil.getOpenVideoPlayerIntent:
     * the same stream from start_position, playing unless it was paused or had ended. An intent
     * built before the streams were known starts the current video again.
     */
    @SuppressWarnings("unchecked")
    public void handleIntent(Intent intent) {
        ArrayList<VideoStream> streams = (ArrayList<VideoStream>) intent.getSerializableExtra("video_streams_list");
        AudioStream audio = (AudioStream) intent.getSerializableExtra("video_only_audio_stream");
        if ((streams == null || streams.isEmpty()) && audio == null) {
            if (currentVideo != null) {
                startPlayback(currentVideo);
            }
            return;
        }
        disposeExtraction();
        initPlayer();
        videoTitle = intent.getStringExtra("video_title");
        videoUrl = intent.getStringExtra("video_url");
        videoThumbnailUrl = intent.getStringExtra("video_thumbnail_url");
        channelName = intent.getStringExtra("channel_name");
        videoStreamsList = streams;
        audioStream = audio;
        selectedStreamIndex = intent.getIntExtra("index_selected_video_stream", -1);
        boolean play = getCurrentState() != STATE_PAUSED && getCurrentState() != STATE_COMPLETED;
        playSelectedStream(intent.getIntExtra("start_position", 0), play);
    }

    /**
     * Switches to the highest resolution at the same position. Global.playbackQuality, which the
     * caller sets, picks the stream of the videos that follow.
     */
    public void setHighQuality() {
        switchStream(highestStreamIndex());
    }

    /**
     * Switches to the lowest resolution at the same position.
     */
    public void setNormalQuality() {
        switchStream(lowestStreamIndex());
    }

    @Override
    public void nextVideo() {
        playPlaylistTrack(1);
    }

    public void previousVideo() {
        playPlaylistTrack(-1);
    }

    @Override
    public void destroy() {
        disposeExtraction();
        super.destroy();
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    /**
     * The video's page, not a stream.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getSelectedStreamIndex() {
        return selectedStreamIndex;
    }

    /**
     * Null until the video has been looked up.
     */
    public ArrayList<VideoStream> getVideoStreamsList() {
        return videoStreamsList;
    }

    public AudioStream getAudioStream() {
        return audioStream;
    }

    /**
     * Playing mode 1 plays the current video again, 2 a random track of the playlist, 0 the
     * neighbour in the playlist, going round at either end. A video that is not in the playlist
     * leads to its first track.
     */
    private void playPlaylistTrack(int step) {
        PlaylistTracksDataProvider playlist = AldaTorApplication.getPlaylistTracksDataProvider();
        int count = playlist.getCount();
        switch (SettingsManager.getPlayingMode()) {
            case SettingsManager.PLAYING_MODE_REPEAT:
                if (currentVideo != null) {
                    startPlayback(currentVideo);
                }
                break;
            case SettingsManager.PLAYING_MODE_SHUFFLE:
                if (count > 0) {
                    startPlayback(playlist.getItem(random.nextInt(count)).getYoutubeVideo());
                }
                break;
            default:
                if (count > 0) {
                    int index = indexInPlaylist(playlist);
                    int target = index < 0 ? 0 : (index + step + count) % count;
                    startPlayback(playlist.getItem(target).getYoutubeVideo());
                }
                break;
        }
    }

    private int indexInPlaylist(PlaylistTracksDataProvider playlist) {
        if (currentVideo == null) {
            return -1;
        }
        for (int i = 0; i < playlist.getCount(); i++) {
            if (currentVideo.getId().equals(playlist.getItem(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Playback quality 0 is high, 1 (the default) normal.
     */
    private int selectStreamIndex() {
        return Global.playbackQuality == 0 ? highestStreamIndex() : lowestStreamIndex();
    }

    private int highestStreamIndex() {
        int best = -1;
        for (int i = 0; videoStreamsList != null && i < videoStreamsList.size(); i++) {
            if (best < 0 || resolutionOf(videoStreamsList.get(i)) > resolutionOf(videoStreamsList.get(best))) {
                best = i;
            }
        }
        return best;
    }

    private int lowestStreamIndex() {
        int best = -1;
        for (int i = 0; videoStreamsList != null && i < videoStreamsList.size(); i++) {
            if (best < 0 || resolutionOf(videoStreamsList.get(i)) < resolutionOf(videoStreamsList.get(best))) {
                best = i;
            }
        }
        return best;
    }

    /**
     * The number in a resolution such as "720p", 0 when there is none.
     */
    private static int resolutionOf(VideoStream stream) {
        int value = 0;
        for (int i = 0; i < stream.resolution.length() && Character.isDigit(stream.resolution.charAt(i)); i++) {
            value = value * 10 + (stream.resolution.charAt(i) - '0');
        }
        return value;
    }

    private void switchStream(int index) {
        if (index < 0 || index == selectedStreamIndex || simpleExoPlayer == null) {
            return;
        }
        selectedStreamIndex = index;
        playSelectedStream(simpleExoPlayer.getCurrentPosition(), simpleExoPlayer.getPlayWhenReady());
    }

    /**
     * Plays the selected video stream, or the audio stream when there is no video stream.
     */
    private void playSelectedStream(long positionMs, boolean playWhenReady) {
        String url;
        if (videoStreamsList != null && selectedStreamIndex >= 0 && selectedStreamIndex < videoStreamsList.size()) {
            url = videoStreamsList.get(selectedStreamIndex).url;
        } else if (audioStream != null) {
            selectedStreamIndex = -1;
            url = audioStream.url;
        } else {
            notifyPlayError(new IllegalStateException("No stream for " + videoUrl));
            return;
        }
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(HttpUtil.resolve(url))));
        simpleExoPlayer.setMediaSource(mediaSource, positionMs);
        simpleExoPlayer.setPlayWhenReady(playWhenReady);
        simpleExoPlayer.prepare();
    }

    private void disposeExtraction() {
        if (extraction != null) {
            extraction.dispose();
            extraction = null;
        }
    }

    static class StreamInfoCallable implements Callable<StreamInfo> {
        private final String url;

        StreamInfoCallable(String url) {
            this.url = url;
        }

        @Override
        public StreamInfo call() throws Exception {
            return AldaTor.getStreamInfo(url);
        }
    }

    class StreamInfoObserver extends DisposableSingleObserver<StreamInfo> {
        @Override
        public void onSuccess(StreamInfo info) {
            extraction = null;
            videoStreamsList = new ArrayList<>(info.video_streams);
            for (AudioStream stream : info.audio_streams) {
                if (audioStream == null || stream.bandwidth > audioStream.bandwidth) {
                    audioStream = stream;
                }
            }
            selectedStreamIndex = selectStreamIndex();
            playSelectedStream(0, true);
        }

        @Override
        public void onError(Throwable e) {
            extraction = null;
            notifyPlayError(e);
        }
    }
}
