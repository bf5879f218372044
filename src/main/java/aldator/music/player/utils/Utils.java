package aldator.music.player.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.entity.YouTubeVideo;

import java.util.Locale;

public class Utils {

    /**
     * Set when an interstitial ad is being shown.
     */
    public static boolean isAdshow = false;

    /**
     * MainActivity finishes itself on resume when it finds this false, and sets it back to true.
     * It starts true, and nothing sets it false.
     */
    public static boolean wasScreenOn = true;

    /**
     * The region the lists are fetched for: the one the region lookup saved, else the device's
     * country; null when neither is known, so the API request leaves the region out.
     */
    public static String getRegionCode() {
        String regionCode = SettingsManager.getRegionCode();
        if (regionCode == null || regionCode.isEmpty())
            regionCode = Locale.getDefault().getCountry();
        if (regionCode == null || regionCode.isEmpty())
            return null;
        return regionCode.toUpperCase(Locale.US);
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Milliseconds as a clock: 65000 gives "1:05", 3723000 gives "1:02:03". Negative values count
     * as 0.
     */
    public static String durationToString(int milliseconds) {
        long totalSeconds = Math.max(0, milliseconds) / 1000L;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return clock(hours, minutes, seconds);
    }

    /**
     * "h:mm:ss", or "m:ss" when there are no hours.
     */
    public static String clock(long hours, long minutes, long seconds) {
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Opens a tweet about the video that is playing (its title and YouTube link) in the Twitter
     * app, or in the browser when the app is not installed. Nothing happens with no video.
     */
    public static void shareTwitter(Activity activity) {
        YouTubeVideo video = AldaTorApplication.getYoutubePlayer() == null
                ? null : AldaTorApplication.getYoutubePlayer().getCurrentVideo();
        if (video == null)
            return;
        String link = "https://www.youtube.com/watch?v=" + video.getId();
        String tweet = "https://twitter.com/intent/tweet?text=" + Uri.encode(video.getTitle() == null ? "" : video.getTitle())
                + "&url=" + Uri.encode(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweet));
        activity.startActivity(intent);
    }
}
