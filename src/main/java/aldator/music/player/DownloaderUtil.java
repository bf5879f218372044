/*
 * Fetches a page as text through one shared instance: download connects to the resolved address
 * with a browser User-Agent, rejects any status outside 2xx, then reads the body in 8192-char
 * chunks into one string.
 */
package aldator.music.player;

import aldator.music.player.extractor.Downloader;
import aldator.music.player.utils.HttpUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The extractor's downloader: a plain GET through HttpURLConnection, read as UTF-8 text. The
 * address goes through HttpUtil.resolve, so the endpoint setting can point it at another server.
 */
public class DownloaderUtil implements Downloader {
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:68.0) Gecko/20100101 Firefox/68.0";
    /**
     * Milliseconds, used for both the connect and the read timeout: 30 * 1000 gives 30 seconds.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static final DownloaderUtil instance = new DownloaderUtil();

    private DownloaderUtil() {
    }

    public static DownloaderUtil getInstance() {
        return instance;
    }

    @Override
    public String download(String siteUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpUtil.resolve(siteUrl)).openConnection();
        connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);
        connection.setRequestProperty("User-Agent", USER_AGENT);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                // The message names the address as the caller gave it, not the one
                // HttpUtil.resolve produced.
                throw new IOException("HTTP " + code + " for " + siteUrl);
            }
            StringBuilder page = new StringBuilder();
            // Decoded as UTF-8 whatever charset the response declares.
            Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                char[] buffer = new char[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    page.append(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            return page.toString();
        } finally {
            // Runs on every path, including the status error, so the connection is dropped even
            // when no body was read.
            connection.disconnect();
        }
    }
}
