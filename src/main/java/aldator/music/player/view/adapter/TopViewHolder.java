/*
 * Holds the views of one top-video row and plays that row's video when its thumbnail or channel
 * area is tapped. updateInfo stores the video and fills title, channel, duration, view count and
 * thumbnail, then attaches one click listener that reads the stored video at tap time. A tap
 * starts and binds PlayerService when the application reports none, else plays at once, and each
 * tap on a stored video also adds it to the recent list.
 */
package aldator.music.player.view.adapter;

import android.app.Application;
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

import music.free.tubeplayer.R;

public class TopViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.track_info_layout)
    View trackInfoLayout;
    @BindView(R.id.topvideo_layout)
    View layoutTopVideo;
    @BindView(R.id.layout_topitem)
    View layoutTopItem;
    @BindView(R.id.thumbnail_image_view)
    ImageView thumbnailImageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.channel_text_view)
    TextView channelTextView;
    @BindView(R.id.channel_layout)
    View channelLayout;

    @BindView(R.id.txt_order)
    TextView txtOrder;

    @BindView(R.id.views_text_view)
    TextView viewsTextView;
    @BindView(R.id.video_duration_text_view)
    TextView videoDurationTextView;

    @BindView(R.id.add_button)
    View btnAdd;

    @BindView(R.id.add_drawable)
    ImageView addDrawable;

    @BindView(R.id.added_to_playlist)
    TextView addedToPlaylistText;
    @BindView(R.id.removed_from_playlist)
    TextView removedFromPlaylistText;
    private Context context = null;
    /**
     * Last video bound here; null until updateInfo runs, and taps are ignored while it is null.
     */
    private YouTubeVideo youTubeVideo = null;
    private View.OnClickListener mPlayerListener;

    public TopViewHolder(View view) {
        super(view);
        // Made once per holder; since it reads youTubeVideo when tapped, a reused holder plays the
        // video bound most recently.
        mPlayerListener = new PlayerClickListener();
        ButterKnife.bind(this, view);
        btnAdd.setTag(viewsTextView);
    }

    class PlayerClickListener implements View.OnClickListener {

        class PlayerServiceConnection implements ServiceConnection {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Plays through the service's static accessor rather than the binder passed in.
                PlayerService.getPlayerService().startVideo(youTubeVideo);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Application application = AldaTorApplication.getApplication();
                // On disconnect the connection unbinds itself from the same application it was
                // bound through.
                application.unbindService(this);
            }
        }

        @Override
        public void onClick(View view) {
            if (youTubeVideo != null) {
                if (AldaTorApplication.getPlayerService() == null) {
                    // start the player service and play once it is bound
                    Application application = AldaTorApplication.getApplication();
                    // The service is started with the start-foreground action and then bound, so
                    // playback waits for onServiceConnected.
                    Intent intent = new Intent(application, PlayerService.class);
                    intent.setAction("aldator.music.player.action.startforeground");
                    application.startService(intent);
                    application.bindService(intent, new PlayerServiceConnection(), Context.BIND_NOT_FOREGROUND);
                } else {
                    PlayerService.getPlayerService().startVideo(youTubeVideo);
                }

                // Recorded in the recent list on every tap, whether playback starts now or after
                // binding.
                RecentVideo videoItem = new RecentVideo();
                videoItem.initWithYoutubeVideo(youTubeVideo);

                AldaTorApplication.getRecentDataProvider().addVideo(videoItem);
            }
        }
    }

    protected void updateInfo(YouTubeVideo youTubeVideo, Context context) {
        this.youTubeVideo = youTubeVideo;
        this.context = context;
        updateViewsData(this.youTubeVideo);
    }

    private void updateViewsData(YouTubeVideo video) {
        titleTextView.setText(video.getTitle());
        channelTextView.setText(video.getChannelName());
        videoDurationTextView.setText(video.getDuration());
        viewsTextView.setText(video.getViewsCount());
        // The thumbnail loads through the application's Picasso instance, showing the play icon
        // until the image arrives.
        AldaTorApplication.getPicasso()
                .load(video.getThumbnailUrl())
                .placeholder(R.mipmap.ic_play)
                .into(thumbnailImageView);

        // Listeners are set again on every bind, always the same listener object.
        setupThumbnailOnClickListener();
        setupChannelOnClickListener();
    }

    private void setupThumbnailOnClickListener() {
        thumbnailImageView.setOnClickListener(mPlayerListener);
    }

    private void setupChannelOnClickListener() {
        channelLayout.setOnClickListener(mPlayerListener);
    }
}
