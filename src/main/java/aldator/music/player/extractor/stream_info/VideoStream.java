package aldator.music.player.extractor.stream_info;

import java.io.Serializable;

public class VideoStream implements Serializable {
    public String url = "";
    public int format = -1;
    public String resolution = "";
    public boolean isVideoOnly = false;

    /**
     * isVideoOnly defaults to false for streams built with this constructor.
     */
    public VideoStream(String url, int format, String resolution) {
        this(false, url, format, resolution);
    }

    public VideoStream(boolean isVideoOnly, String url, int format, String resolution) {
        this.url = url;
        this.format = format;
        this.resolution = resolution;
        this.isVideoOnly = isVideoOnly;
    }

    /**
     * To check whether the a other {@link VideoStream} has the same stats. This is useful when a VideoStream in a list needs to replaced or prevent a similar VideoStream to be add to a list.
     *
     * @param other the other {@link VideoStream}
     * @return whether other VideoStream has the same stats
     */
    public boolean equalStats(VideoStream other) {
        // Compares only format and resolution, ignoring url and isVideoOnly; resolution and other
        // must be non-null or this throws NullPointerException.
        return format == other.format && resolution.equals(other.resolution);
    }

    /**
     * To check whether the a other {@link VideoStream} is equal to this VideoStream.
     *
     * @param other the other {@link VideoStream}
     * @return whether other VideoStream and this are equal
     */
    public boolean equals(VideoStream other) {
        return other != null && equalStats(other) && url.equals(other.url);
    }

}
