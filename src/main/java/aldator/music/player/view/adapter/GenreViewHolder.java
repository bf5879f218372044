/*
 * Holds one genre video row, with views bound by Butter Knife. updateInfo stores the video and
 * fills in the title, channel, duration, views and thumbnail. GenreVideoAdapter wires the add
 * button and add icon itself. Tapping the thumbnail or the channel area plays the stored video. If
 * the application holds no player service, PlayerService is started and bound and playback begins
 * on connection; otherwise the video starts directly. Either way, the video is added to the recent
 * videos at once.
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

import music.free.tubeplayer.R;

public class GenreViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.channel_text_view)
    TextView channelTextView;
    @BindView(R.id.views_text_view)
    TextView viewsTextView;
    @BindView(R.id.thumbnail_image_view)
    ImageView thumbnailImageView;
    @BindView(R.id.video_duration_text_view)
    TextView videoDurationTextView;
    @BindView(R.id.layout_genreitem)
    View layoutGenreItem;

    @BindView(R.id.channel_layout)
    View channelLayout;

    @BindView(R.id.add_button)
    View btnAdd;

    @BindView(R.id.add_drawable)
    ImageView addDrawable;

    @BindView(R.id.added_to_playlist_text)
    TextView addedToPlaylistText;
    @BindView(R.id.removed_from_playlist_text)
    TextView removedFromPlaylistText;

    /**
     * Null until updateInfo runs; taps before that do nothing.
     */
    private YouTubeVideo youTubeVideo;
    private Context context;


    public GenreViewHolder(View view) {
        super(view);
        youTubeVideo = null;
        context = null;
        ButterKnife.bind(this, view);
    }

    protected void updateInfo(YouTubeVideo videoInfo, Context context, boolean showChannelInfo) {
        this.youTubeVideo = videoInfo;
        this.context = context;
        updateViewsData(this.youTubeVideo, showChannelInfo);
    }

    private void updateViewsData(YouTubeVideo youTubeVideo, boolean showChannelInfo) {
        titleTextView.setText(youTubeVideo.getTitle());
        // Blank when showChannelInfo is false, so a recycled row shows no old channel name.
        channelTextView.setText(showChannelInfo ? youTubeVideo.getChannelName() : "");
        videoDurationTextView.setText(youTubeVideo.getDuration());
        viewsTextView.setText(youTubeVideo.getViewsCount());
        // The play icon shows until the thumbnail arrives.
        AldaTorApplication.getPicasso().load(youTubeVideo.getThumbnailUrl()).placeholder(R.mipmap.ic_play).into(thumbnailImageView);

        setupThumbnailOnClickListener();
        setupChannelOnClickListener();
    }

    /**
     * One listener per holder, attached to both views; it reads youTubeVideo at tap time, so
     * rebinding changes what plays without attaching a new listener.
     */
    private final View.OnClickListener mPlayerListener = new PlayerClickListener();

    private void setupThumbnailOnClickListener() {
        thumbnailImageView.setOnClickListener(mPlayerListener);
    }

    private void setupChannelOnClickListener() {
        channelLayout.setOnClickListener(mPlayerListener);
    }

    class PlayerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (youTubeVideo != null) {
                if (AldaTorApplication.getPlayerService() == null) {
                    Intent intent = new Intent(AldaTorApplication.getContext(), PlayerService.class);
                    // Started with this action before binding, so the service keeps running beyond
                    // the binding; BIND_NOT_FOREGROUND keeps the binding from raising the
                    // service's priority.
                    intent.setAction("aldator.music.player.action.startforeground");
                    AldaTorApplication.getContext().startService(intent);
                    AldaTorApplication.getContext().bindService(intent, new PlayerServiceConnection(),
                            Context.BIND_NOT_FOREGROUND);
                } else
                    PlayerService.getPlayerService().startVideo(youTubeVideo);

                // Recorded right away, even while the service is still connecting.
                RecentVideo video = new RecentVideo();
                video.initWithYoutubeVideo(youTubeVideo);
                AldaTorApplication.getRecentDataProvider().addVideo(video);
            }
        }

        class PlayerServiceConnection implements ServiceConnection {
            // Taken at the click, so a holder rebound before the connection still plays this one.
            private final YouTubeVideo clickedVideo = youTubeVideo;

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                PlayerService.getPlayerService().startVideo(clickedVideo);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // On disconnect the connection unbinds itself from the application context.
                AldaTorApplication.getContext().unbindService(this);
            }

        }
    }
}
