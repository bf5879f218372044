package aldator.music.player.extractor;

/**
 * An entry of a result list that links to the page it describes.
 */
public interface InfoItem {

    enum InfoType {
        STREAM
    }

    InfoType infoType();

    String getTitle();

    String getLink();
}
