/*
 * Presents a stream's inherited title and web page URL through the InfoItem interface, and marks
 * it with the STREAM type.
 */
package aldator.music.player.extractor.stream_info;

import aldator.music.player.extractor.AbstractStreamInfo;
import aldator.music.player.extractor.InfoItem;

public class StreamInfoItem extends AbstractStreamInfo implements InfoItem {
    public int duration;


    @Override
    public InfoType infoType() {
        // Callers can use this constant to tell stream items apart from other InfoItem kinds.
        return InfoItem.InfoType.STREAM;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLink() {
        return webpage_url;
    }
}
