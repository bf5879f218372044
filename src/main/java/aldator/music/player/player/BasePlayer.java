package aldator.music.player.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.utils.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns one ExoPlayer and turns its playback states into the app's state codes, which it reports,
 * together with the position and errors, to its listeners. ExoPlayer is used on the main thread
 * only, so every listener call arrives there too.
 * <p>
 * destroy() releases the ExoPlayer but keeps the current video, the state and the listeners: the
 * screens hand playback to each other by building an intent from this player, destroying it and
 * letting the next screen continue through setup and handleIntent.
 */
public abstract class BasePlayer {

    /**
     * A video is being looked up and buffered for the first time. Pause icon.
     */
    public static final int STATE_LOADING = 123;
    /**
     * Playing. Pause icon, screen kept on.
     */
    public static final int STATE_PLAYING = 124;
    /**
     * Buffering while it should play. Pause icon.
     */
    public static final int STATE_BUFFERING = 125;
    /**
     * Paused. Play icon, screen may turn off.
     */
    public static final int STATE_PAUSED = 126;
    /**
     * Buffering while paused, e.g. after a seek. The icons stay as they are.
     */
    public static final int STATE_PAUSED_SEEK = 127;
    /**
     * The track has ended. Play icon.
     */
    public static final int STATE_COMPLETED = 128;

    private static final int PROGRESS_UPDATE_INTERVAL = 1000;

    public interface OnVideoPlayerListener {
        void onPositionChanged(YouTubeVideo video, int currentPosition, int videoDuration);

        void onStatusChanged(int status);

        void onPlayError();
    }

    protected final String TAG;
    protected final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected SimpleExoPlayer simpleExoPlayer;
    protected DataSource.Factory dataSourceFactory;
    protected YouTubeVideo currentVideo;
    /**
     * Set by the screen-off handler when it pauses a playing video, so unlocking resumes it.
     * resumePlayer clears it.
     */
    public boolean wasPlaying = false;
    /**
     * -1 until the first video starts.
     */
    private int currentState = -1;
    private final List<OnVideoPlayerListener> listeners = new ArrayList<>();
    private final Player.Listener playerListener = new PlayerEventListener();
    private final Runnable progressUpdate = new ProgressUpdateRunnable();

    public BasePlayer(String debugTag, Context context) {
        this.TAG = debugTag;
        this.context = context;
    }

    /**
     * Builds the ExoPlayer if there is none (at first use and after destroy).
     */
    protected void initPlayer() {
        if (simpleExoPlayer != null) {
            return;
        }
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        dataSourceFactory = AldaTorApplication.getApplication().buildDataSourceFactory(bandwidthMeter);
        simpleExoPlayer = new SimpleExoPlayer.Builder(context).build();
        simpleExoPlayer.addListener(playerListener);
    }

    /**
     * Null before setup and after destroy.
     */
    public SimpleExoPlayer getPlayer() {
        return simpleExoPlayer;
    }

    public YouTubeVideo getCurrentVideo() {
        return currentVideo;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Sets the state and tells every listener, even when the state is the same (a new video in
     * the loading state still changes the title the screens show).
     */
    public void changeState(int state) {
        currentState = state;
        handler.removeCallbacks(progressUpdate);
        if (state == STATE_PLAYING) {
            handler.post(progressUpdate);
        }
        for (OnVideoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onStatusChanged(state);
        }
    }

    public void addOnMediaPlayerStateChangedListener(OnVideoPlayerListener listener) {
        // The popup service and the screens add themselves again whenever they take the player
        // over, so each listener is kept once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMediaPlayerStateChangedListener(OnVideoPlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Plays, or buffers to play, the current stream.
     */
    public boolean isPlaying() {
        return simpleExoPlayer != null && simpleExoPlayer.getPlayWhenReady()
                && (simpleExoPlayer.getPlaybackState() == Player.STATE_READY
                || simpleExoPlayer.getPlaybackState() == Player.STATE_BUFFERING);
    }

    public boolean wasPlaying() {
        return wasPlaying;
    }

    public void pausePlayer() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    public void resumePlayer() {
        wasPlaying = false;
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(true);
        }
    }

    public void seekTo(int positionMs) {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.seekTo(positionMs);
        }
    }

    /**
     * Releases the ExoPlayer. The video, state and listeners stay for the screen that continues.
     */
    public void destroy() {
        handler.removeCallbacks(progressUpdate);
        if (simpleExoPlayer != null) {
            simpleExoPlayer.removeListener(playerListener);
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
    }

    /**
     * Called when a track has ended and auto play is on.
     */
    public abstract void nextVideo();

    protected void notifyPlayError(Throwable error) {
        Log.e(TAG, "playback error", error);
        for (OnVideoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPlayError();
        }
    }

    private void notifyPosition() {
        if (simpleExoPlayer == null) {
            return;
        }
        long duration = simpleExoPlayer.getDuration();
        int durationMs = duration == C.TIME_UNSET ? 0 : (int) duration;
        int positionMs = (int) simpleExoPlayer.getCurrentPosition();
        for (OnVideoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPositionChanged(currentVideo, positionMs, durationMs);
        }
    }

    /**
     * Maps ExoPlayer's state and play-when-ready flag onto the state codes. The first buffering
     * of a new video stays in the loading state.
     */
    private void updateState() {
        int state;
        switch (simpleExoPlayer.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                if (currentState == STATE_LOADING) {
                    return;
                }
                state = simpleExoPlayer.getPlayWhenReady() ? STATE_BUFFERING : STATE_PAUSED_SEEK;
                break;
            case Player.STATE_READY:
                state = simpleExoPlayer.getPlayWhenReady() ? STATE_PLAYING : STATE_PAUSED;
                break;
            case Player.STATE_ENDED:
                state = STATE_COMPLETED;
                break;
            default:
                // STATE_IDLE: stopped for the next video or after an error, which is reported on
                // its own.
                return;
        }
        if (state == currentState) {
            return;
        }
        changeState(state);
        if (state == STATE_COMPLETED) {
            notifyPosition();
            if (SettingsManager.isAutoPlay()) {
                // Posted, so the next video is not started from inside ExoPlayer's callback.
                handler.post(new NextVideoRunnable());
            }
        }
    }

    class PlayerEventListener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            updateState();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updateState();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            notifyPlayError(error);
        }
    }

    class ProgressUpdateRunnable implements Runnable {
        @Override
        public void run() {
            notifyPosition();
            if (currentState == STATE_PLAYING) {
                handler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
            }
        }
    }

    class NextVideoRunnable implements Runnable {
        @Override
        public void run() {
            nextVideo();
        }
    }
}
