/*
 * Shows one search result in a list row. Tapping its thumbnail or channel area plays that video
 * through PlayerService and records it as recently played. If no player service is available yet,
 * the tap starts and binds the service, and the video starts once the connection is made.
 * updateInfo stores the video and fills the views. The shared click listener reads that stored
 * video when it fires, so taps before the first updateInfo are ignored.
 */
package aldator.music.player.view.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.RecentVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.utils.Logger;
import aldator.music.player.view.fragments.RecentViewFragment;
import aldator.music.player.view.fragments.SearchFragment;

import music.free.tubeplayer.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.layout_searchitem)
    View layoutSearchItem;

    @BindView(R.id.thumbnail_image_view)
    ImageView thumbnailImageView;

    @BindView(R.id.channel_layout)
    View channelLayout;

    @BindView(R.id.channel_text_view)
    TextView channelTextView;

    @BindView(R.id.title_text_view)
    TextView titleTextView;

    @BindView(R.id.video_duration_text_view)
    TextView videoDurationTextView;

    @BindView(R.id.views_text_view)
    TextView viewsTextView;

    /**
     * Video from the latest updateInfo call; null until then, which the click listener checks.
     */
    private YouTubeVideo youTubeVideo = null;
    private Context context = null;
    /**
     * One listener instance serves both the thumbnail and the channel layout.
     */
    private View.OnClickListener mPlayerListener = new PlayThumbnailClickListener();

    @BindView(R.id.add_button)
    View btnAdd;

    @BindView(R.id.add_drawable)
    ImageView addDrawable;

    @BindView(R.id.added_to_playlist_text)
    TextView addedToPlaylistText;

    @BindView(R.id.removed_from_playlist_text)
    TextView removedFromPlaylistText;

    public SearchViewHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field from itemView; this must happen before updateInfo or the
        // adapter touches the views.
        ButterKnife.bind(this, itemView);
    }


    class PlayThumbnailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (youTubeVideo!=null){
                if (AldaTorApplication.getPlayerService()==null) {
                    /*
                        The service is not running yet: start and bind it,
                        the video is started once the connection is established.
                         */
                    Intent intent = new Intent(AldaTorApplication.getContext(), PlayerService.class);
                    intent.setAction("aldator.music.player.action.startforeground");
                    AldaTorApplication.getContext().startService(intent);
                    // BIND_NOT_FOREGROUND keeps this binding from raising the service to
                    // foreground priority. Each tap made while no service is available binds a new
                    // connection.
                    AldaTorApplication.getContext().bindService(intent, new PlayerServiceConnection(), Context.BIND_NOT_FOREGROUND);
                } else {
                    PlayerService.getPlayerService().startVideo(youTubeVideo);
                }

                // The recent-video entry is written in both branches, right after playback is
                // requested, without waiting for the service connection.
                Logger.log(youTubeVideo.getChannelId());
                RecentVideo video = new RecentVideo();
                video.initWithYoutubeVideo(youTubeVideo);
                AldaTorApplication.getRecentDataProvider().addVideo(video);
                // The recent list screen is refreshed so the new entry shows.
                RecentViewFragment.refreshData();


            }
        }
        /**
         * Reads the holder's youTubeVideo only when the connection arrives, so if the row was
         * rebound in the meantime, the newly bound video is the one started.
         */
        class PlayerServiceConnection implements ServiceConnection {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                PlayerService.getPlayerService().startVideo(youTubeVideo);
                // The search screen is refreshed after the video starts.
                SearchFragment.refreshData();
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Unbinds this connection once the service disconnects.
                AldaTorApplication.getContext().unbindService(this);
            }
        }
    }

    /**
     * Called on every bind; replacing the stored video also changes what the shared listener and
     * any pending connection will play.
     */
    protected void updateInfo(YouTubeVideo youTubeVideo, Context context, boolean showChannelInfo) {
        this.youTubeVideo = youTubeVideo;
        this.context = context;

        updateViewsData(this.youTubeVideo, showChannelInfo);
    }

    private void updateViewsData(YouTubeVideo youTubeVideo, boolean showChannelInfo) {
        titleTextView.setText(youTubeVideo.getTitle());
        if (showChannelInfo) {
            channelTextView.setText(youTubeVideo.getChannelName());
        } else {
            // Rows are recycled, so the channel text is cleared to avoid showing the previous
            // video's channel.
            channelTextView.setText("");
        }
        videoDurationTextView.setText(youTubeVideo.getDuration());
        viewsTextView.setText(youTubeVideo.getViewsCount());
        // Picasso loads the thumbnail in the background and shows the ic_play placeholder until
        // the image arrives.
        AldaTorApplication.getPicasso().load(youTubeVideo.getThumbnailUrl()).placeholder(R.mipmap.ic_play).into(thumbnailImageView);
        setupThumbnailOnClickListener();
        setupChannelOnClickListener(showChannelInfo);

    }

    private void setupThumbnailOnClickListener() {
        thumbnailImageView.setOnClickListener(mPlayerListener);
    }

    /**
     * The channel area plays the video just like the thumbnail, whatever showChannelInfo is.
     */
    private void setupChannelOnClickListener(boolean showChannelInfo) {

        channelLayout.setOnClickListener(mPlayerListener);
    }

}
