package aldator.music.player.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Static wrapper around one shared AsyncHttpClient, so every request made through these methods
 * gets the same timeout and headers.
 */
public class HttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * 60 * 1000 = 60000 ms, one minute.
     */
    private static final int TIME_OUT = 60 * 1000;

    static {
        // The static block runs once, when the class is first used, so this setup is in place
        // before any get or post.
        client.setTimeout(TIME_OUT);
        // The header is added to every request, GET included.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    public HttpUtil() {
    }

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    public static void get(String url, BinaryHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
    }

    public static void get(String urlString, JsonHttpResponseHandler responseHandler) {
        client.get(urlString, responseHandler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    /**
     * Returns the shared instance, so any change a caller makes applies to all later requests.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.post(url, responseHandler);
    }

    public static void post(String url, BinaryHttpResponseHandler responseHandler) {
        client.post(url, responseHandler);
    }

    public static void post(String urlString, JsonHttpResponseHandler responseHandler) {
        client.post(urlString, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }
}
