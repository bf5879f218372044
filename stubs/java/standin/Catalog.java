package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data behind {@link StandInServer}, the stand-in for the YouTube hosts: channels, music videos
 * and signed-in accounts with their playlists, read from the class path resource standin/catalog.json.
 */
final class Catalog {

    static final class Channel {
        String id;
        String title;
    }

    static final class Video {
        String id;
        String title;
        String channelId;
        String description;
        String publishedAt;
        int seconds;
        String categoryId;
        long views;
        long likes;
        long dislikes;
        List<String> topics;
        String language;
        /** Regions where the video can be watched and whose most-popular chart lists it. */
        List<String> regions;
    }

    static final class Playlist {
        String id;
        String title;
        List<String> videoIds;
    }

    static final class Account {
        String email;
        String name;
        String channelId;
        String favorites;
        String likes;
        /** Not listed in playlists: it holds the videos of the account's channel, newest first. */
        String uploads;
        List<Playlist> playlists;
    }

    List<Channel> channels;
    List<Video> videos;
    List<Account> accounts;

    static Catalog load() {
        try (Reader reader = new InputStreamReader(
                Catalog.class.getResourceAsStream("/standin/catalog.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Catalog.class);
        } catch (IOException e) {
            throw new IllegalStateException("standin/catalog.json could not be read", e);
        }
    }

    Video video(String id) {
        for (Video v : videos)
            if (v.id.equals(id))
                return v;
        return null;
    }

    String channelTitle(String channelId) {
        for (Channel c : channels)
            if (c.id.equals(channelId))
                return c.title;
        return null;
    }

    Account account(String email) {
        for (Account a : accounts)
            if (a.email.equals(email))
                return a;
        return null;
    }

    /** The account owning the playlist, or null when no account has it. */
    Account owner(String playlistId) {
        for (Account a : accounts) {
            if (a.uploads.equals(playlistId))
                return a;
            for (Playlist p : a.playlists)
                if (p.id.equals(playlistId))
                    return a;
        }
        return null;
    }

    /** The playlist's videos in playlist order, or null for an unknown playlist. */
    List<Video> playlistVideos(String playlistId) {
        Account owner = owner(playlistId);
        if (owner == null)
            return null;
        List<Video> result = new ArrayList<>();
        if (owner.uploads.equals(playlistId)) {
            for (Video v : videos)
                if (v.channelId.equals(owner.channelId))
                    result.add(v);
            Collections.sort(result, (a, b) -> b.publishedAt.compareTo(a.publishedAt));
            return result;
        }
        for (Playlist p : owner.playlists) {
            if (p.id.equals(playlistId)) {
                for (String id : p.videoIds) {
                    Video v = video(id);
                    if (v != null)
                        result.add(v);
                }
            }
        }
        return result;
    }

    String accountChannelTitle(Account account) {
        String title = channelTitle(account.channelId);
        return title != null ? title : account.name;
    }
}
