package aldator.music.player.extractor;

/**
 * The fetched page does not hold the player data the extractor reads.
 */
public class ExtractionException extends Exception {

    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
