package aldator.music.player.model;

/**
 * One YouTube API key from the Firebase "youtube" list: key is the child's name, value the API
 * key itself. Two entries are equal when their keys are, so a changed or removed child finds the
 * entry it replaces.
 */
public class YoutubeKey {
    private String key;
    private String value;

    public YoutubeKey(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof YoutubeKey))
            return false;
        YoutubeKey other = (YoutubeKey) o;
        return key == null ? other.key == null : key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return "YoutubeKey{key='" + key + "', value='" + value + "'}";
    }
}
