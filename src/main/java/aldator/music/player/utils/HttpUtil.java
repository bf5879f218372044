/*
 * Routes every HTTP call of the app through one shared AsyncHttpClient with a 60-second timeout
 * and a form-encoded Content-Type header. Each get and post overload first passes its url through
 * resolve, so setting the endpoint system property redirects all requests to another server while
 * keeping their paths and queries. The overload then hands the response handler straight to the
 * client, which calls it back asynchronously. Because the client is static and shared, getClient
 * returns that same instance, and any change made to it affects every later request.
 */
package aldator.music.player.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {
    /**
     * Created once when the class loads; every get and post overload and getClient use this same
     * instance.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Timeout in milliseconds (60 000), applied to the shared client by the static block below.
     */
    private static final int TIME_OUT = 60 * 1000;

    static {
        client.setTimeout(TIME_OUT);
        // Set on the shared client, so it is sent with every request, gets included.
        client.addHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * The one setting that points every outside host (API, suggestions, region lookup, video
     * pages) at another server, for example http://127.0.0.1:8765; unset, the real addresses are
     * used.
     */
    public static final String ENDPOINT_PROPERTY = "aldator.endpoint";

    public HttpUtil() {
    }

    /**
     * Keeps the url as it is, or with the endpoint setting on, swaps its scheme and host for the
     * setting's and keeps the path and query.
     */
    public static String resolve(String url) {
        // Read again on every call, so changing the property redirects the next request without
        // recreating the client.
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null || endpoint.isEmpty()) {
            return url;
        }
        // Finds the first slash after the scheme separator, which starts the path. For a url whose
        // host is followed by /a?b=1 and an endpoint E, the result is E/a?b=1. A url with nothing
        // after the host yields E alone.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return endpoint + (path < 0 ? "" : url.substring(path));
    }

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(resolve(url), responseHandler);
    }

    public static void get(String url, BinaryHttpResponseHandler responseHandler) {
        client.get(resolve(url), responseHandler);
    }

    public static void get(String urlString, JsonHttpResponseHandler responseHandler) {
        client.get(resolve(urlString), responseHandler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(resolve(url), params, responseHandler);
    }

    public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.get(resolve(url), params, responseHandler);
    }

    /**
     * Returns the shared client itself, so headers or settings changed on it apply to every helper
     * call.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.post(resolve(url), responseHandler);
    }

    public static void post(String url, BinaryHttpResponseHandler responseHandler) {
        client.post(resolve(url), responseHandler);
    }

    public static void post(String urlString, JsonHttpResponseHandler responseHandler) {
        client.post(resolve(urlString), responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(resolve(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.post(resolve(url), params, responseHandler);
    }
}
