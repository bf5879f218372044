package aldator.music.player.extractor.stream_info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import aldator.music.player.extractor.AbstractStreamInfo;
import aldator.music.player.extractor.ExtractionException;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the player needs about one video, read from its watch page. The page carries the
 * player data as a script line {@code var ytInitialPlayerResponse = {...};}: "videoDetails"
 * describes the video, "streamingData.formats" lists the streams with sound and picture, and
 * "streamingData.adaptiveFormats" the separate ones, of which the audio ones are kept.
 */
public class StreamInfo extends AbstractStreamInfo {
    private static final String PLAYER_RESPONSE = "ytInitialPlayerResponse = ";

    public List<VideoStream> video_streams = new ArrayList<>();
    public List<AudioStream> audio_streams = new ArrayList<>();

    /**
     * Reads the player data out of the page downloaded from url.
     */
    public static StreamInfo getVideoInfo(String url, String page) throws ExtractionException {
        int start = page.indexOf(PLAYER_RESPONSE);
        if (start < 0) {
            throw new ExtractionException("No player data in " + url);
        }
        StreamInfo info = new StreamInfo();
        info.webpage_url = url;
        try {
            // The tokenizer reads one JSON value and stops, so the script text after it is left
            // alone.
            JSONObject response = (JSONObject) new JSONTokener(page.substring(start + PLAYER_RESPONSE.length())).nextValue();

            JSONObject details = response.getJSONObject("videoDetails");
            info.id = details.getString("videoId");

            JSONObject streamingData = response.getJSONObject("streamingData");
            JSONArray formats = streamingData.optJSONArray("formats");
            if (formats != null) {
                for (int i = 0; i < formats.length(); i++) {
                    JSONObject format = formats.getJSONObject(i);
                    info.video_streams.add(new VideoStream(format.getString("url"),
                            format.getInt("itag"), format.optString("qualityLabel")));
                }
            }
            JSONArray adaptiveFormats = streamingData.optJSONArray("adaptiveFormats");
            if (adaptiveFormats != null) {
                for (int i = 0; i < adaptiveFormats.length(); i++) {
                    JSONObject format = adaptiveFormats.getJSONObject(i);
                    if (format.optString("mimeType").startsWith("audio/")) {
                        info.audio_streams.add(new AudioStream(format.getString("url"),
                                format.optInt("bitrate", -1)));
                    }
                }
            }
        } catch (JSONException | ClassCastException e) {
            throw new ExtractionException("Unreadable player data in " + url, e);
        }
        return info;
    }
}
