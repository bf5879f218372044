package aldator.music.player.extractor;

import java.io.IOException;

/**
 * Fetches the text of a web page for the extractor. The app hands its implementation to
 * {@link AldaTor#init(Downloader)} at start.
 */
public interface Downloader {

    /**
     * @param siteUrl the real address of the page
     * @return the page as text
     * @throws IOException when the page cannot be fetched, including an answer other than 2xx
     */
    String download(String siteUrl) throws IOException;
}
