package aldator.music.player.player;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric's AudioTrack takes every byte at once and reports it all as played, so a track
 * "ends" as soon as it is buffered. This one plays like a device: the playback head moves with
 * real time while the track is playing, never past what was written.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long playedNanos;
    private long lastNanos = -1;

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        playedNanos = 0;
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = System.nanoTime();
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            if (lastNanos >= 0) {
                playedNanos += now - lastNanos;
            }
            lastNanos = now;
        } else {
            lastNanos = -1;
        }
        long written = super.getPlaybackHeadPosition();
        playedNanos = Math.min(playedNanos, written * 1_000_000_000L / track.getSampleRate());
        return (int) (playedNanos * track.getSampleRate() / 1_000_000_000L);
    }
}
