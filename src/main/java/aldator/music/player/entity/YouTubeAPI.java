package aldator.music.player.entity;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;

import aldator.music.player.utils.HttpUtil;
import aldator.music.player.utils.SettingsManager;

import java.io.IOException;

/**
 * Builds YouTube Data API v3 clients. Requests go to https://www.googleapis.com/youtube/v3/...,
 * or to the host HttpUtil.resolve points at.
 */
public class YouTubeAPI {
    private static final String APPLICATION_NAME = "AldaTor";
    private static final String ROOT_URL = "https://www.googleapis.com/";

    private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
    private static final JsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();

    /**
     * A client for public data; each request carries its own API key (setKey).
     */
    public static YouTube create() {
        return new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, null)
                .setRootUrl(HttpUtil.resolve(ROOT_URL))
                .setApplicationName(APPLICATION_NAME)
                .build();
    }

    /**
     * A client for the signed-in account's data (mine=true, its playlists): every request sends
     * the stored OAuth token as a Bearer authorization.
     */
    public static YouTube createYoutubeService() {
        return new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, new OAuthTokenInitializer())
                .setRootUrl(HttpUtil.resolve(ROOT_URL))
                .setApplicationName(APPLICATION_NAME)
                .build();
    }

    /**
     * Reads the token when each request is built, so a token saved after the client was made is
     * still used.
     */
    static class OAuthTokenInitializer implements HttpRequestInitializer {
        @Override
        public void initialize(HttpRequest request) throws IOException {
            request.getHeaders().setAuthorization("Bearer " + SettingsManager.getOAuthToken());
        }
    }
}
