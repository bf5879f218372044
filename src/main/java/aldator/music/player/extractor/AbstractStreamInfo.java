package aldator.music.player.extractor;

/**
 * The fields every description of a stream shares, whether a full {@link
 * aldator.music.player.extractor.stream_info.StreamInfo} or a list item.
 */
public abstract class AbstractStreamInfo {
    public String id = "";
    public String title = "";
    /**
     * The video's page, e.g. https://www.youtube.com/watch?v=ID.
     */
    public String webpage_url = "";
}
