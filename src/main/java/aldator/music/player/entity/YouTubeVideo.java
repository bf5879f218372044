package aldator.music.player.entity;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatistics;

import aldator.music.player.utils.Utils;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One video as the lists, the player and the database rows use it. Plain fields only, so Gson can
 * save it (SettingsManager.setTrack) and read it back. Counts and the duration are kept as the
 * text shown to the user.
 */
public class YouTubeVideo {

    /**
     * ISO 8601 duration as the API sends it, e.g. PT1H2M3S or PT3M5S.
     */
    private static final Pattern ISO_DURATION = Pattern.compile("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    private String id;
    private String title;
    private String description;
    private String channelId;
    private String channelName;
    private String thumbnailUrl;
    private String language;
    private DateTime publishDate;
    /**
     * As shown: "3:05" or "1:02:03".
     */
    public String duration;
    private String viewsCount;
    private String likeCount;
    private String dislikeCount;
    private int thumbsUpPercentage;
    private String thumbsUpPercentageStr;

    /**
     * The playlist this video was added to; null while it is in none.
     */
    public Long playlist_id;

    /**
     * Position in its playlist.
     */
    public Long order;

    public YouTubeVideo() {
    }

    /**
     * Copies what the controllers' field mask asks for: id, snippet (title, channel, language,
     * publish date, thumbnails), contentDetails/duration and statistics.
     */
    public YouTubeVideo(Video video) {
        this.id = video.getId();

        VideoSnippet snippet = video.getSnippet();
        if (snippet != null) {
            this.title = snippet.getTitle();
            this.description = snippet.getDescription();
            this.channelId = snippet.getChannelId();
            this.channelName = snippet.getChannelTitle();
            this.publishDate = snippet.getPublishedAt();
            this.language = snippet.getDefaultAudioLanguage() != null
                    ? snippet.getDefaultAudioLanguage() : snippet.getDefaultLanguage();
            this.thumbnailUrl = pickThumbnailUrl(snippet.getThumbnails());
        }

        VideoContentDetails contentDetails = video.getContentDetails();
        if (contentDetails != null) {
            this.duration = isoDurationToString(contentDetails.getDuration());
        }

        VideoStatistics statistics = video.getStatistics();
        if (statistics != null) {
            NumberFormat format = NumberFormat.getIntegerInstance();
            BigInteger views = statistics.getViewCount();
            BigInteger likes = statistics.getLikeCount();
            BigInteger dislikes = statistics.getDislikeCount();
            if (views != null)
                this.viewsCount = format.format(views) + " views";
            if (likes != null)
                this.likeCount = format.format(likes);
            if (dislikes != null)
                this.dislikeCount = format.format(dislikes);

            // Share of likes among likes and dislikes; 100% when there are likes but no dislikes.
            long up = likes != null ? likes.longValue() : 0;
            long down = dislikes != null ? dislikes.longValue() : 0;
            if (up + down > 0) {
                this.thumbsUpPercentage = (int) Math.round(up * 100.0 / (up + down));
                this.thumbsUpPercentageStr = this.thumbsUpPercentage + "%";
            }
        }
    }

    /**
     * The largest of high, medium and default that is present.
     */
    private static String pickThumbnailUrl(ThumbnailDetails thumbnails) {
        if (thumbnails == null)
            return null;
        Thumbnail[] choices = {thumbnails.getHigh(), thumbnails.getMedium(), thumbnails.getDefault()};
        for (Thumbnail thumbnail : choices) {
            if (thumbnail != null && thumbnail.getUrl() != null)
                return thumbnail.getUrl();
        }
        return null;
    }

    /**
     * PT3M5S gives "3:05", PT1H2M3S gives "1:02:03", PT45S gives "0:45"; days count as hours.
     * Text that is not an ISO 8601 duration is returned as it is.
     */
    static String isoDurationToString(String iso) {
        if (iso == null)
            return null;
        Matcher matcher = ISO_DURATION.matcher(iso);
        if (!matcher.matches())
            return iso;
        long hours = number(matcher.group(1)) * 24 + number(matcher.group(2));
        long minutes = number(matcher.group(3));
        long seconds = number(matcher.group(4));
        return Utils.clock(hours, minutes, seconds);
    }

    private static long number(String digits) {
        return digits == null ? 0 : Long.parseLong(digits);
    }

    /**
     * True when the video should be left out of the lists: its language is known and is none of
     * the languages of the user, i.e. neither the device's language nor a language spoken in the
     * region the lists are fetched for (Utils.getRegionCode). Videos without a language are kept.
     */
    public boolean filterVideoByLanguage() {
        if (language == null || language.isEmpty())
            return false;
        String videoLanguage = primaryLanguage(language);

        if (videoLanguage.equals(primaryLanguage(Locale.getDefault().getLanguage())))
            return false;

        String region = Utils.getRegionCode();
        if (region != null) {
            for (Locale locale : Locale.getAvailableLocales()) {
                if (region.equalsIgnoreCase(locale.getCountry())
                        && videoLanguage.equals(primaryLanguage(locale.getLanguage())))
                    return false;
            }
        }
        return true;
    }

    /**
     * "en-GB" and "en_US" give "en"; old ISO codes (iw, in, ji) are mapped as Locale does.
     */
    private static String primaryLanguage(String tag) {
        String primary = tag.split("[-_]")[0].toLowerCase(Locale.US);
        return new Locale(primary).getLanguage();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public DateTime getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    public String getDuration() {
        return duration;
    }

    public String getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(String viewsCount) {
        this.viewsCount = viewsCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(String dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public int getThumbsUpPercentage() {
        return thumbsUpPercentage;
    }

    public void setThumbsUpPercentage(int thumbsUpPercentage) {
        this.thumbsUpPercentage = thumbsUpPercentage;
    }

    public String getThumbsUpPercentageStr() {
        return thumbsUpPercentageStr;
    }

    public void setThumbsUpPercentageStr(String thumbsUpPercentageStr) {
        this.thumbsUpPercentageStr = thumbsUpPercentageStr;
    }
}
