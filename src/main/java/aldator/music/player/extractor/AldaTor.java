package aldator.music.player.extractor;

import aldator.music.player.extractor.stream_info.StreamInfo;

import java.io.IOException;

/**
 * Entry point of the extractor: it keeps the downloader set at app start and turns a video page
 * into its {@link StreamInfo}.
 */
public class AldaTor {
    private static Downloader downloader;

    private AldaTor() {
    }

    /**
     * Called once from Application.onCreate, before any video is looked up.
     */
    public static void init(Downloader d) {
        downloader = d;
    }

    /**
     * Downloads the video page (for example https://www.youtube.com/watch?v=ID) and reads its
     * streams. This blocks on the network, so it must not run on the main thread.
     */
    public static StreamInfo getStreamInfo(String videoUrl) throws IOException, ExtractionException {
        return StreamInfo.getVideoInfo(videoUrl, downloader.download(videoUrl));
    }
}
