/*
 * Holds constants shared across the app, including intent action strings, notification IDs and
 * list view types. It also chooses which YouTube Data API key a request uses, preferring keys
 * synced from Firebase by AldaTorApplication over the bundled KEYS array.
 */
package aldator.music.player;

import aldator.music.player.ad.MyLg;

import java.util.Random;

public class Global {

    public static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
    public static final String GOOGLE_SIGN_ID = "YOUR_GOOGLE_SIGN_IN_CLIENT_ID";
    public static final String APPODEAL_API_KEY = "YOUR_APPODEAL_API_KEY";
    /**
     * Name of the boolean intent extra that AldaTorApplication.reOpenRecommend sets; it is not
     * final, so it can be reassigned at run time.
     */
    public static String FROM_NOTIFICATION = "From_Notification";
    public static final int FIREBASE_NOTIFY = 2018;
    
    public static final int VIDEO_ITEM_VIEW_TYPE = 100;
    public static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 101;
    public static final int ITEMS_PER_AD = 8;
    public static final int NATIVE_EXPRESS_AD_HEIGHT = 80 ;

    public static int playbackQuality = 1;


    /**
     * Each action string carries the package prefix, which keeps it distinct from other apps'
     * intent actions.
     */
    public interface ACTION {
        String MAIN_ACTION = "aldator.music.player.action.main";
        String PREV_ACTION = "aldator.music.player.action.prev";
        String PLAY_ACTION = "aldator.music.player.action.play";
        String NEXT_ACTION = "aldator.music.player.action.next";
        String STARTFOREGROUND_ACTION = "aldator.music.player.action.startforeground";
        String STOPFOREGROUND_ACTION = "aldator.music.player.action.stopforeground";
    }

    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 2017;
    }


    /* Youtube Integration */

    public static final String[] KEYS = {
            "YOUR_YOUTUBE_API_KEY_01",
            "YOUR_YOUTUBE_API_KEY_02",
            "YOUR_YOUTUBE_API_KEY_03",
            "YOUR_YOUTUBE_API_KEY_04",
            "YOUR_YOUTUBE_API_KEY_05",
            "YOUR_YOUTUBE_API_KEY_06",
            "YOUR_YOUTUBE_API_KEY_07",
            "YOUR_YOUTUBE_API_KEY_08",
            "YOUR_YOUTUBE_API_KEY_09",
            "YOUR_YOUTUBE_API_KEY_10",
            "YOUR_YOUTUBE_API_KEY_11",
            "YOUR_YOUTUBE_API_KEY_12",
            "YOUR_YOUTUBE_API_KEY_13",
            "YOUR_YOUTUBE_API_KEY_14",
            "YOUR_YOUTUBE_API_KEY_15",
            "YOUR_YOUTUBE_API_KEY_16",
            "YOUR_YOUTUBE_API_KEY_17",
            "YOUR_YOUTUBE_API_KEY_18",
            "YOUR_YOUTUBE_API_KEY_19",
            "YOUR_YOUTUBE_API_KEY_20",
            "YOUR_YOUTUBE_API_KEY_21",
    };

    public static final Long MAX_RESULTS = 50L;

    /**
     * Picks a key uniformly at random on each call, so repeated requests spread across keys; with
     * three Firebase keys, nextInt(3) yields index 0, 1 or 2. The Firebase list is used whenever
     * it holds any key, and only while it is empty does the pick come from KEYS, which has 21
     * entries.
     */
    public static String getYoutubeAPIKey() {
        if (AldaTorApplication.getYoutubeKeys().size() != 0) {
            MyLg.e("YoutubeAPI", "Firebase Keys ");
            return AldaTorApplication.getYoutubeKeys().get(new Random().nextInt(AldaTorApplication.getYoutubeKeys().size()));
        } else {
            MyLg.e("YoutubeAPI", "Local Keys");
            return KEYS[new Random().nextInt(KEYS.length)];
        }
    }

    /**
     * How many keys getYoutubeAPIKey picks from; a request that keeps getting 403 is retried at most
     * this many times in a row.
     */
    public static int getYoutubeAPIKeyCount() {
        int firebaseKeys = AldaTorApplication.getYoutubeKeys().size();
        return firebaseKeys != 0 ? firebaseKeys : KEYS.length;
    }

}
