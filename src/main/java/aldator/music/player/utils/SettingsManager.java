/*
 * Keeps the app's user settings in one private SharedPreferences file and reads and writes them
 * through static methods. Playlist id, playing mode, customer flag, Wi-Fi-only flag and last track
 * are cached in static fields after their first read, and their setters update the cache and the
 * file together. The other settings are read from the file on every call. Every setter writes
 * synchronously with commit, so the value is on disk when it returns. getPlaylistID also checks
 * the stored id against the playlists provider and replaces it when no playlist matches.
 */
package aldator.music.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.repository.PlaylistsDataProvider;

public class SettingsManager {
    /**
     * Values stored under the playing-mode key; normal is also the default when nothing has been
     * saved.
     */
    public static final int PLAYING_MODE_NORMAL = 0;
    public static final int PLAYING_MODE_REPEAT = 1;
    public static final int PLAYING_MODE_SHUFFLE = 2;

    /**
     * Name of the preferences file that holds every key below.
     */
    private static final String SETTINGS_FILE = "SETTINGS_FILE";

    private static final String SETTING_PLAYING_MODE = "SETTING_PLAYING_MODE";
    private static final String SETTING_PLAYLIST_ID = "SETTING_PLAYLIST_ID";
    private static final String SETTING_ALDATOR_CUSTOMER = "SETTING_ALDATOR_CUSTOMER";
    private static final String SETTING_WIFI_ONLY = "SETTING_WIFI_ONLY";
    private static final String SETTING_TRACK = "SETTING_TRACK";
    private static final String SETTING_AUTOPLAY = "SETTING_AUTOPLAY";
    private static final String SETTING_POPUPSIZE = "SETTING_POPUPSIZE";
    private static final String SETTING_ISFIRSTRUN = "SETTING_ISFIRSTRUN";
    private static final String SETTING_MUSICONLY = "SETTING_MUSICONLY";
    private static final String SETTING_HASLOCKSCREEN = "SETTING_HASLOCKSCREEN";
    private static final String SETTING_REGIONCODE = "SETTING_REGIONCODE";
    private static final String SETTING_OAUTH_TOKEN = "SETTING_OAUTH_TOKEN";

    /**
     * A null in these boxed caches means the file has not been read for that setting yet in this
     * process.
     */
    private static Long sPlaylistID;
    private static Integer sPlayingMode;
    private static Boolean sCustomer;
    private static Boolean sWifiOnly;
    private static YouTubeVideo sTrack;
    /**
     * These primitives are overwritten on every getter call, so they only hold the last value
     * read.
     */
    private static boolean sAutoPlay;
    private static int sPopupSize;
    private static boolean sFirstRun;
    private static boolean sMusicOnly;
    private static SharedPreferences sSharedPreferences;

    /**
     * Opened lazily from the application object on first use, so the application must already
     * exist before any setting is touched; later calls reuse the same instance.
     */
    private static SharedPreferences getSharedPreferences() {
        if (SettingsManager.sSharedPreferences == null) {
            SettingsManager.sSharedPreferences = AldaTorApplication
                    .getApplication()
                    .getSharedPreferences(SettingsManager.SETTINGS_FILE, Context.MODE_PRIVATE);
        }
        return SettingsManager.sSharedPreferences;
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor() {
        return SettingsManager.getSharedPreferences().edit();
    }

    public static void setPlaylistID(Long playlistID) {
        // The cache is updated before the write, so getPlaylistID sees the new id without
        // rereading the file.
        SettingsManager.sPlaylistID = playlistID;
        SettingsManager.getSharedPreferencesEditor().putLong(SettingsManager.SETTING_PLAYLIST_ID, playlistID).commit();
    }

    public static Long getPlaylistID() {
        if (SettingsManager.sPlaylistID == null) {
            // Reads -1 when no id was ever stored; -1 then fails the check below unless some
            // playlist has that id.
            SettingsManager.sPlaylistID = SettingsManager.getSharedPreferences()
                    .getLong(SettingsManager.SETTING_PLAYLIST_ID, -1);
        }

        // fall back to the first playlist (or 1) when the stored one no longer exists
        boolean exist = false;
        if (SettingsManager.sPlaylistID != null) {
            PlaylistsDataProvider playlistsDataProvider = AldaTorApplication.getApplication().getPlaylistsDataProvider();
            // Scans every playlist without stopping early; exist becomes true if any id equals the
            // cached one.
            for (int i = 0; i < playlistsDataProvider.getCount(); i++) {
                if (playlistsDataProvider.getItem(i).id.longValue() == SettingsManager.sPlaylistID.longValue()) {
                    exist = true;
                }
            }
        }
        // The fallback is saved through setPlaylistID, so the next call finds it valid. Example:
        // stored id 7 with playlists 3 and 5 becomes 3. With no playlists at all it becomes 1,
        // even though no playlist has that id.
        if (!exist) {
            PlaylistsDataProvider playlistsDataProvider = AldaTorApplication.getApplication().getPlaylistsDataProvider();
            if (playlistsDataProvider.getCount() > 0) {
                SettingsManager.setPlaylistID(playlistsDataProvider.getItem(0).id);
            } else {
                SettingsManager.setPlaylistID(1L);
            }
        }

        return SettingsManager.sPlaylistID;
    }

    public static void setPlayingMode(Integer playingMode) {
        SettingsManager.sPlayingMode = playingMode;
        SettingsManager.getSharedPreferencesEditor().putInt(SettingsManager.SETTING_PLAYING_MODE, playingMode).commit();
    }

    public static Integer getPlayingMode() {
        // The stored int is returned as is, without checking that it is one of the PLAYING_MODE
        // constants.
        if (SettingsManager.sPlayingMode == null) {
            SettingsManager.sPlayingMode = SettingsManager.getSharedPreferences()
                    .getInt(SettingsManager.SETTING_PLAYING_MODE, PLAYING_MODE_NORMAL);
        }

        return SettingsManager.sPlayingMode;
    }

    public static void setAldatorCustomer(Boolean customer) {
        SettingsManager.sCustomer = customer;
        SettingsManager.getSharedPreferencesEditor()
                .putBoolean(SettingsManager.SETTING_ALDATOR_CUSTOMER, SettingsManager.sCustomer)
                .commit();
    }

    public static Boolean getAldatorCustomer() {
        if (SettingsManager.sCustomer == null) {
            SettingsManager.sCustomer = SettingsManager.getSharedPreferences()
                    .getBoolean(SettingsManager.SETTING_ALDATOR_CUSTOMER, false);
        }

        return SettingsManager.sCustomer;
    }

    public static void setWifiOnly(Boolean wifiOnly) {
        SettingsManager.sWifiOnly = wifiOnly;
        SettingsManager.getSharedPreferencesEditor().putBoolean(SettingsManager.SETTING_WIFI_ONLY, wifiOnly).commit();
    }

    public static Boolean getWifiOnly() {
        if (SettingsManager.sWifiOnly == null) {
            SettingsManager.sWifiOnly = SettingsManager.getSharedPreferences().getBoolean(SettingsManager.SETTING_WIFI_ONLY, false);
        }

        return SettingsManager.sWifiOnly;
    }

    public static void setTrack(YouTubeVideo track) {
        // The whole video object is stored as Gson JSON, and the same instance stays cached and is
        // returned by getTrack until it is replaced.
        SettingsManager.sTrack = track;
        SettingsManager.getSharedPreferencesEditor()
                .putString(SettingsManager.SETTING_TRACK, AldaTorApplication.getApplication().getGson().toJson(track))
                .commit();
    }

    public static YouTubeVideo getTrack() {
        if (SettingsManager.sTrack == null) {
            // Null when no track was ever saved; the getter then returns null and tries the file
            // again on the next call.
            String trackJson = SettingsManager.getSharedPreferences().getString(SettingsManager.SETTING_TRACK, null);
            if (trackJson != null) {
                SettingsManager.sTrack = AldaTorApplication.getApplication().getGson().fromJson(trackJson, YouTubeVideo.class);
            }
        }

        return SettingsManager.sTrack;
    }

    public static boolean isAutoPlay() {
        // Read fresh each call with true as the default, so autoplay stays on until a caller turns
        // it off.
        SettingsManager.sAutoPlay = SettingsManager.getSharedPreferences().getBoolean(SettingsManager.SETTING_AUTOPLAY, true);
        return SettingsManager.sAutoPlay;
    }

    public static void setAutoPlay(boolean autoPlay) {
        SettingsManager.getSharedPreferencesEditor().putBoolean(SettingsManager.SETTING_AUTOPLAY, autoPlay).commit();
    }

    public static int getPopupSize() {
        // Defaults to 0 when no size has been saved.
        SettingsManager.sPopupSize = SettingsManager.getSharedPreferences().getInt(SettingsManager.SETTING_POPUPSIZE, 0);
        return SettingsManager.sPopupSize;
    }

    public static void setPopupSize(int size) {
        SettingsManager.getSharedPreferencesEditor().putInt(SettingsManager.SETTING_POPUPSIZE, size).commit();
    }

    public static void setFirstRun(boolean firstRun) {
        SettingsManager.getSharedPreferencesEditor().putBoolean(SettingsManager.SETTING_ISFIRSTRUN, firstRun).commit();
    }

    public static boolean isFirstRun() {
        // True until a caller stores false, which lets callers detect the first launch.
        SettingsManager.sFirstRun = SettingsManager.getSharedPreferences().getBoolean(SettingsManager.SETTING_ISFIRSTRUN, true);
        return SettingsManager.sFirstRun;
    }

    public static boolean isMusicOnly() {
        // Off by default and read fresh on each call.
        SettingsManager.sMusicOnly = SettingsManager.getSharedPreferences().getBoolean(SettingsManager.SETTING_MUSICONLY, false);
        return SettingsManager.sMusicOnly;
    }

    public static void setMusicOnly(boolean musicOnly) {
        SettingsManager.getSharedPreferencesEditor().putBoolean(SettingsManager.SETTING_MUSICONLY, musicOnly).commit();
    }

    public static void setRegionCode(String regionCode) {
        SettingsManager.getSharedPreferencesEditor().putString(SettingsManager.SETTING_REGIONCODE, regionCode).commit();
    }

    public static String getRegionCode() {
        // An unset region comes back as an empty string rather than null.
        return SettingsManager.getSharedPreferences().getString(SettingsManager.SETTING_REGIONCODE, "");
    }

    public static boolean hasLockScreenDialog() {
        // False until a caller stores true; not cached.
        return SettingsManager.getSharedPreferences().getBoolean(SettingsManager.SETTING_HASLOCKSCREEN, false);
    }

    public static void setLockScreenDialog(boolean hasDialog) {
        SettingsManager.getSharedPreferencesEditor().putBoolean(SettingsManager.SETTING_HASLOCKSCREEN, hasDialog).commit();
    }

    public static String getOAuthToken() {
        // An unset token comes back as an empty string rather than null.
        return SettingsManager.getSharedPreferences().getString(SettingsManager.SETTING_OAUTH_TOKEN, "");
    }

    public static void setOAuthToken(String accessToken) {
        SettingsManager.getSharedPreferencesEditor().putString(SettingsManager.SETTING_OAUTH_TOKEN, accessToken).commit();
    }
}
