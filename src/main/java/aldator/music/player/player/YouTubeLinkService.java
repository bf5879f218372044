/*
 * Takes a YouTube video ID passed as an intent extra, looks up that video's details, starts it in
 * the player service and records it as a recent video. startLinkedVideo builds and starts the
 * intent and shows a loading notice. onHandleIntent reads the ID back under the same key and hands
 * it to StartVideoTask. That task fetches the details and takes the first result. If no player
 * service exists yet, it starts and binds PlayerService before playing; otherwise it posts
 * playback to the UI thread.
 */
package aldator.music.player.player;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.controller.AsyncTaskParallel;
import aldator.music.player.controller.GetVideosDetailsByIDs;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.RecentVideo;
import aldator.music.player.utils.Notice;

import java.io.IOException;
import java.util.List;

import music.free.tubeplayer.R;

public class YouTubeLinkService extends IntentService {
    private static final String TAG = "YouTubeLinkService";

    public YouTubeLinkService(String name) {
        super(name);
    }

    public YouTubeLinkService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent and a missing extra both give null here, so handling ends with a notice
        // and the task never starts.
        if(getVideoID(intent) == null){
            Notice.show(this, R.string.main_youtube_link_missing_video);
            return;
        }else {
            new StartVideoTask().executeInParallel(getVideoID(intent));
        }
    }

    /**
     * The started intent is also returned, so the caller keeps a reference to it.
     */
    public static Intent startLinkedVideo(Context context, String videoID){
        Intent intent = new Intent(context, YouTubeLinkService.class);
        // This key must match the one read in getVideoID, or every request is treated as having no
        // video.
        intent.putExtra("YOUTUBE_VIDEO_ID", videoID);
        context.startService(intent);
        Notice.show(context, R.string.loading_video);
        return intent;
    }

    private String getVideoID(Intent intent) {
        if(intent == null) return null;
        return intent.getStringExtra("YOUTUBE_VIDEO_ID");
    }

    class StartVideoTask extends AsyncTaskParallel<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            final String videoID = strings[0];

            GetVideosDetailsByIDs getVideosDetailsByIDs = new GetVideosDetailsByIDs();
            try {
                getVideosDetailsByIDs.init(videoID);
                List<YouTubeVideo> videos = getVideosDetailsByIDs.getNextVideos();
                // An ID with no details found means nothing is played or recorded.
                if(videos.size() == 0){
                    return null;
                }
                // Only the first result is used, because the lookup was initialised with this
                // single ID.
                final YouTubeVideo video = videos.get(0);
                if(AldaTorApplication.getPlayerService() == null) {
                    // Start the player service first and play once it is bound
                    Intent intent = new Intent(AldaTorApplication.getContext(), PlayerService.class);
                    intent.setAction("aldator.music.player.action.startforeground");
                    AldaTorApplication.getContext().startService(intent);
                    AldaTorApplication.getContext().bindService(intent, new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                            // Runs once binding completes, and reaches the service through
                            // PlayerService's static accessor rather than the binder.
                            PlayerService.getPlayerService().startVideo(video);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName componentName) {
                            AldaTorApplication.getContext().unbindService(this);
                        }
                    }, Context.BIND_NOT_FOREGROUND);
                }else {
                    // startVideo touches views and Picasso, so it runs on the main thread.
                    AldaTorApplication.executeOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            PlayerService.getPlayerService().startVideo(video);
                        }
                    });
                }
                // The video is recorded right after playback is requested in either branch,
                // without waiting for playback to begin.
                RecentVideo recentVideo = new RecentVideo();
                recentVideo.initWithYoutubeVideo(video);
                AldaTorApplication.getRecentDataProvider().addVideo(recentVideo);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
