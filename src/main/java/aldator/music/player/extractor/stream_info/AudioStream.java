package aldator.music.player.extractor.stream_info;

import java.io.Serializable;

/**
 * An audio-only stream of a video. Serializable because the player hands it to the next screen
 * in an Intent.
 */
public class AudioStream implements Serializable {
    public String url = "";
    /**
     * Bits per second.
     */
    public int bandwidth = -1;

    public AudioStream(String url, int bandwidth) {
        this.url = url;
        this.bandwidth = bandwidth;
    }
}
