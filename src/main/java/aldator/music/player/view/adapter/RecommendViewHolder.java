/*
 * Shows one recommended video in a list row and, on a tap of its thumbnail or channel area, adds
 * that video to the current playlist and loads it in the queue. The constructor binds the row's
 * views. updateInfo stores the video and fills those views. The single click listener reads the
 * stored video when it fires, so a tap before the first updateInfo does nothing, and a recycled
 * row acts on whichever video was bound last.
 */
package aldator.music.player.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.view.activity.RecommendActivity;
import aldator.music.player.view.fragments.QueueFragment;

import music.free.tubeplayer.R;

public class RecommendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.layout_recommenditem)
    View layoutRecommendItem;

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
     * Video from the latest updateInfo call; stays null until then, which the click listener
     * checks.
     */
    private YouTubeVideo youTubeVideo = null;
    private Context context = null;
    /**
     * One listener instance is shared by the thumbnail and the channel layout, so both taps lead
     * to the same add-to-queue action.
     */
    private View.OnClickListener mPlayerListener = new AddToQueueClickListener();

    @BindView(R.id.add_button)
    View btnAdd;

    @BindView(R.id.add_drawable)
    ImageView addDrawable;

    @BindView(R.id.added_to_playlist_text)
    TextView addedToPlaylistText;

    @BindView(R.id.removed_from_playlist_text)
    TextView removedFromPlaylistText;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field from itemView; this must happen before updateInfo writes to
        // any of those views.
        ButterKnife.bind(this, itemView);
    }


    class AddToQueueClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (youTubeVideo != null) {

                addVideoToQueue();
            }
        }
    }

    /**
     * Needs youTubeVideo to be set: the click listener checks this, but any other caller must call
     * updateInfo first or this throws on the null video.
     */
    public void addVideoToQueue(){
        PlayListVideo video = new PlayListVideo();
        video.initWithYoutubeVideo(youTubeVideo);

        // Runs after initWithYoutubeVideo, so the current playlist ID from SettingsManager is what
        // the added video carries; it is also written back onto the shown video object.
        youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
        video.playlist_id = youTubeVideo.playlist_id;
        AldaTorApplication.getPlaylistTracksDataProvider().addVideo(video);
        // The page is reset to 0 before the queue loads the new video.
        RecommendActivity.setPage(0);
        QueueFragment.loadVideo(video);

    }


    /**
     * Called on every bind; replacing the stored video here also changes what the shared click
     * listener acts on.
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
            // Rows are recycled, so the channel text is cleared explicitly; otherwise a row could
            // keep the previous video's channel name.
            channelTextView.setText("");
        }
        videoDurationTextView.setText(youTubeVideo.getDuration());
        viewsTextView.setText(youTubeVideo.getViewsCount());
        // Picasso loads the thumbnail in the background and shows the ic_play placeholder until
        // the image arrives.
        AldaTorApplication.getPicasso().load(youTubeVideo.getThumbnailUrl()).placeholder(R.mipmap.ic_play).into(thumbnailImageView);
        // Re-setting the same listener on each bind is harmless because it is one shared instance.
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
