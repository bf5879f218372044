/*
 * Holds the app's shared objects in static fields that onCreate fills and the rest of the app
 * reads through static getters, so helpers that use application or handler work only after
 * onCreate. At start it fills the recent, playlist and track providers, with the stored playlist's
 * tracks sorted by order. It then clears the cache directories and starts listening to the
 * "youtube" node of the Firebase Realtime Database. The keys that listener collects feed
 * Global.getYoutubeAPIKey and sendKeyAnalytics. A broadcast receiver reopens RecommendActivity,
 * and ExoPlayer data source factories use the user agent made in attachBaseContext.
 */
package aldator.music.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import aldator.music.player.ad.MyLg;
import aldator.music.player.extractor.AldaTor;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.model.Playlist;
import aldator.music.player.model.YoutubeKey;
import aldator.music.player.player.PlayerService;
import aldator.music.player.player.VideoPlayer;
import aldator.music.player.repository.Database;
import aldator.music.player.repository.PlaylistTracksDataProvider;
import aldator.music.player.repository.PlaylistsDataProvider;
import aldator.music.player.repository.RecentDataProvider;
import aldator.music.player.utils.Logger;
import aldator.music.player.utils.SettingsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.acra.ACRA;

/**
 * Registers itself as its own activity lifecycle listener in onCreate; each callback below has an
 * empty body, so no activity event changes any state here.
 */
public class AldaTorApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static Gson gson;
    private static Picasso picasso;
    private static RecentDataProvider recentDataProvider;
    private static PlaylistsDataProvider playlistsDataProvider;
    private static PlaylistTracksDataProvider playlistTracksDataProvider;
    private static PlayerService playerService;
    private static AldaTorApplication application;
    private static Handler handler;
    private static VideoPlayer youtubePlayer;
    private static Database database;
    /**
     * An inner-class instance, so its onReceive can call reOpenRecommend on this application;
     * onCreate registers it for the reopen action.
     */
    private final BroadcastReceiver reOpenAppReceiver = new ReOpenAppReceiver();
    /**
     * Set in attachBaseContext, which runs before onCreate, and passed to every HTTP data source
     * factory that buildHttpDataSourceFactory builds.
     */
    String userAgent;

    /**
     * Mirror of the children under the Firebase "youtube" node, changed only by the loadTubeIds
     * listener; it stays empty until the first child arrives, and while it is empty Global picks
     * from its bundled keys.
     */
    private static List<YoutubeKey> youtubeKeys = new ArrayList<>();


    /**
     * Null until onCreate assigns it; getContext, getDimension, getStr and the other resource
     * helpers dereference it.
     */
    public static AldaTorApplication getApplication() {
        return application;
    }

    public static void setApplication(AldaTorApplication application) {
        AldaTorApplication.application = application;
    }

    public static Database getDatabase() {
        return database;
    }

    public static void setDatabase(Database database) {
        AldaTorApplication.database = database;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void setHandler(Handler handler) {
        AldaTorApplication.handler = handler;
    }

    public static PlaylistTracksDataProvider getPlaylistTracksDataProvider() {
        return playlistTracksDataProvider;
    }

    public static RecentDataProvider getRecentDataProvider() {
        return recentDataProvider;
    }

    public static void setRecentDataProvider(RecentDataProvider recentDataProvider) {
        AldaTorApplication.recentDataProvider = recentDataProvider;
    }

    public static void setPlaylistTracksDataProvider(PlaylistTracksDataProvider playlistTracksDataProvider) {
        AldaTorApplication.playlistTracksDataProvider = playlistTracksDataProvider;
    }

    public static PlaylistsDataProvider getPlaylistsDataProvider() {
        return playlistsDataProvider;
    }

    public static void setPlaylistsDataProvider(PlaylistsDataProvider playlistsDataProvider) {
        AldaTorApplication.playlistsDataProvider = playlistsDataProvider;
    }

    public static Gson getGson() {
        return gson;
    }

    public static void setGson(Gson gson) {

    }

    public static Picasso getPicasso() {
        return picasso;
    }

    public static void setPicasso(Picasso picasso) {

    }

    public static PlayerService getPlayerService() {
        return playerService;
    }

    public static void setPlayerService(PlayerService playerService) {
        AldaTorApplication.playerService = playerService;
    }

    public static VideoPlayer getYoutubePlayer() {
        return youtubePlayer;
    }

    public static void setYoutubePlayer(VideoPlayer youtubePlayer) {
        AldaTorApplication.youtubePlayer = youtubePlayer;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install goes here rather than in onCreate because classes outside the main dex
        // file must be loadable before the application's own startup code uses them.
        MultiDex.install(base);
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because getContext, which deleteCache uses later in this method, reads
        // this field.
        application = this;
        database = new Database(this);
        // Bound to the main looper, so runnables posted through executeOnUIThread run on the UI
        // thread whichever thread posts them.
        handler = new Handler(getMainLooper());
        gson = new Gson();
        // Crash reporting starts before the remaining setup, so a crash in the steps below can
        // still be reported.
        ACRA.init(this);

        AldaTor.init(DownloaderUtil.getInstance()); // Initializing Downloader

        ImageLoader.getInstance()
                .init(new ImageLoaderConfiguration.Builder(this).build());
        picasso = Picasso.with(getApplicationContext());
        playlistTracksDataProvider = new PlaylistTracksDataProvider();
        playlistsDataProvider = new PlaylistsDataProvider();
        recentDataProvider = new RecentDataProvider();

        registerActivityLifecycleCallbacks(this);
        recentDataProvider.setData(recentDataProvider.getRecentVideosFromDb());
        // The filter names the same action string that ReOpenAppReceiver checks again, so only
        // that broadcast reopens RecommendActivity.
        registerReceiver(reOpenAppReceiver, new IntentFilter("aldator.music.player.ACTION_REOPEN_RECOMMEND"));
        // The playlists are loaded first: getPlaylistID falls back to another playlist when the
        // stored one is not among them.
        playlistsDataProvider.setData(Playlist.getPlaylists());
        List<PlayListVideo> songList = PlayListVideo.getYoutubeVideos(SettingsManager.getPlaylistID());
        Logger.log(String.valueOf(SettingsManager.getPlaylistID()));
        Logger.log(String.valueOf(songList.size()));

        // Sorts songList in place by ascending order before the provider copies it.
        Collections.sort(songList, new VideoOrderComparator());
        // The provider receives the tracks already in order; tracks with orders 3, 1, 2 arrive as
        // 1, 2, 3.
        playlistTracksDataProvider.setData(songList);
        // Clears both cache directories on every launch; deleteCache swallows failures, so
        // start-up continues.
        deleteCache();

        // Only attaches the listener and returns; youtubeKeys fills later as Firebase delivers
        // children, so key picks right after start may still use the bundled keys.
        loadTubeIds();
    }

    public static float getDimension(int dim) {
        return application.getResources().getDimension(dim);
    }

    public static SharedPreferences getPreferenceManager() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static List<String> getStringArrayAsList(int id) {
        return Arrays.asList(getStringArray(id));
    }

    public static String[] getStringArray(int id) {
        return application.getResources().getStringArray(id);
    }

    public static String getStr(int id) {
        return application.getString(id);
    }

    /**
     * Compares the fully qualified class name of myService with each running service the
     * ActivityManager reports; Integer.MAX_VALUE asks for the whole list rather than only the
     * first few.
     */
    public static boolean isServiceRunning(Class<?> myService) {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (myService.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public static void executeOnUIThread(Runnable runnable) {
        // Always posts, even when called on the main thread, so the runnable runs after the
        // current message finishes rather than at once.
        getHandler().post(runnable);
    }

    /**
     * Returns false when this package is in the foreground. From Lollipop it scans running
     * processes with IMPORTANCE_FOREGROUND for one whose pkgList holds the package; before
     * Lollipop it compares the package of the top activity in the most recent task. Any other
     * outcome returns true.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Uses the application context and ignores any exception, so it can run inside onCreate
     * without stopping start-up.
     */
    public static void deleteCache() {
        try {
            deleteCache(getContext());
        } catch (Exception e) {
        }
    }

    public static void deleteCache(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            // getExternalCacheDir can return null when external storage is unavailable; deleteDir
            // then returns false without touching anything.
            File externalCacheDir = context.getExternalCacheDir();
            deleteDir(cacheDir);
            deleteDir(externalCacheDir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, children before their directory, because File.delete fails on a
     * non-empty directory. It stops at the first entry that cannot be deleted and returns false,
     * leaving the rest in place. For a directory a holding files x and y it deletes x, then y,
     * then a, and returns true; null or a path that does not exist gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public void reOpenRecommend() {
        Intent i = new Intent();
        // The activity is named by a class-name string built from the package name, so moving or
        // renaming RecommendActivity shows up only at run time.
        i.setComponent(new ComponentName(getPackageName(), getPackageName() + ".view.activity.RecommendActivity"));
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required;
        // FLAG_ACTIVITY_CLEAR_TASK also finishes the activities already in that task, leaving
        // RecommendActivity as its only one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // RecommendActivity sets itself up only from an intent with extras; like the notification's,
        // this one takes the playing video over from the popup.
        i.putExtra(Global.FROM_NOTIFICATION, true);
        startActivity(i);
    }

    public void reOpenMain() {
        Intent i = new Intent();
        i.setComponent(new ComponentName(getPackageName(), getPackageName() + ".view.activity.MainActivity"));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves file, asset and content URIs itself and hands http and
        // https URIs to the HTTP factory; both share one bandwidth meter, so all transfers feed a
        // single bandwidth estimate.
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    public boolean useExtensionRenderers() {
        return false;
    }


    /**
     * Builds a new list of the values on each call, in the order the listener added them; changing
     * the returned list does not touch youtubeKeys.
     */
    public static List<String> getYoutubeKeys() {
        List<String> keys = new ArrayList<>();
        for (YoutubeKey youtubeKey : youtubeKeys) {
            keys.add(youtubeKey.getValue());
        }
        return keys;
    }


    private void loadTubeIds() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        DatabaseReference tubeIDRef = ref.child("youtube");
        // Firebase first calls onChildAdded once for each existing child, then again for each
        // child added later, so this one listener both loads and updates the list.
        tubeIDRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                MyLg.e("TubeId", "onChildAdded " + dataSnapshot.toString());
                YoutubeKey youtubeKey = extract(dataSnapshot);
                youtubeKeys.add(youtubeKey);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                MyLg.e("TubeId", "onChildChanged " + dataSnapshot.toString());
                YoutubeKey youtubeKey = extract(dataSnapshot);
                // Found through indexOf, so matching depends on YoutubeKey equality; the entry is
                // replaced at the same index to keep its position, and a change for an entry not
                // in the list is dropped.
                int index = youtubeKeys.indexOf(youtubeKey);
                if (index != -1) {
                    youtubeKeys.remove(index);
                    youtubeKeys.add(index, youtubeKey);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                MyLg.e("TubeId", "onChildRemoved " + dataSnapshot.toString());
                YoutubeKey youtubeKey = extract(dataSnapshot);
                // Removes only the first matching entry; nothing happens if none matches.
                youtubeKeys.remove(youtubeKey);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                MyLg.e("TubeId", "onChildMoved " + dataSnapshot.toString());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                try {
                    MyLg.e("TubeId", "onCancelled " + databaseError.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private YoutubeKey extract(DataSnapshot dataSnapshot) {
                // The child's value must be a string; any other type makes this cast throw.
                String value = (String) dataSnapshot.getValue();
                String key = dataSnapshot.getKey();
                return new YoutubeKey(key, value);
            }
        });
    }

    /**
     * Searches youtubeKeys for the first entry whose value equals key and, if one is found, logs
     * an "invalid_youtube_key" Analytics event carrying that entry's Firebase key and value. Keys
     * from Global's bundled array are never in youtubeKeys, so they are only logged locally as not
     * found, as is any key while the list is empty.
     */
    public static void sendKeyAnalytics(String key) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        if (youtubeKeys == null || youtubeKeys.size() == 0) {
            MyLg.e("KeyAnalytics ", "Key not found");
        } else {
            boolean isKeyFound = false;
            for (YoutubeKey youtubeKey : youtubeKeys) {
                if (youtubeKey.getValue().equals(key)) {
                    MyLg.e("KeyAnalytics ", "key found => " + youtubeKey.toString());

                    isKeyFound = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("key_id", youtubeKey.getKey());
                    bundle.putString("youtube_key", youtubeKey.getValue());
                    firebaseAnalytics.logEvent("invalid_youtube_key", bundle);
                    break;
                }
            }

            if (!isKeyFound)
                MyLg.e("KeyAnalytics ", "Key not found");
        }

    }

    /**
     * Sorts ascending by order and returns 0 for equal orders, which lets the stable
     * Collections.sort keep such tracks in their original relative order; orders 5, 2, 5 come out
     * as 2, 5, 5.
     */
    class VideoOrderComparator implements Comparator<PlayListVideo> {
        @Override
        public int compare(PlayListVideo t0, PlayListVideo t1) {
            if (t0.order < t1.order) return -1;
            if (t0.order > t1.order) return 1;
            return 0;
        }
    }

    class ReOpenAppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, so any other intent delivered here is ignored.
            if (intent != null && "aldator.music.player.ACTION_REOPEN_RECOMMEND".equals(intent.getAction())) {
                reOpenRecommend();
            }
        }
    }
}
