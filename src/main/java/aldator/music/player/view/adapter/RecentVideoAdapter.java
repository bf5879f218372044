/*
 * Lists recently played videos from the application's recent-videos provider, showing the title,
 * channel, duration, view count and thumbnail for each row. Row taps and remove taps go to an
 * optional listener, and a remove tap then redraws the whole list. The row of the video now
 * playing is tinted while the player service runs. A clear listener set here is kept in this
 * adapter and also passed to the provider.
 */
package aldator.music.player.view.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.RecentVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.repository.RecentDataProvider;

import music.free.tubeplayer.R;

public class RecentVideoAdapter extends RecyclerView.Adapter<RecentVideoAdapter.MyViewHolder> {
    /**
     * Source of rows and count, taken from the application in the constructor.
     */
    private RecentDataProvider mProvider;
    private OnTrackClickedListener mOnTrackClickedListener;
    /**
     * Kept so getOnClearListener can return it. The provider receives the same listener.
     */
    private RecentDataProvider.OnClearListener onClearListener;

    public RecentVideoAdapter() {
        mProvider = AldaTorApplication.getRecentDataProvider();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recentvideo_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Captured as final, so the row's click handlers report the video bound here.
        final RecentVideo video = mProvider.getItem(position);
        holder.titleTextView.setText(video.getTitle());
        holder.channelTextView.setText(video.getChannelName());
        holder.videoDurationTextView.setText(video.getDuration());
        holder.viewsTextView.setText(video.getViewsCount());

        Picasso.with(AldaTorApplication.getContext())
                .load(video.getThumbnailUrl())
                .placeholder(R.mipmap.ic_play)
                .into(holder.thumbnailImageView);

        // Rebinding replaces the listeners, so a recycled row never reports an older video.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTrackClickedListener != null) {
                    mOnTrackClickedListener.onTrackClicked(video);
                }
            }
        });

        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTrackClickedListener != null) {
                    mOnTrackClickedListener.onTrackRemoved(video);
                }
                // Runs even without a listener, redrawing every row so any removal the listener
                // made to the provider becomes visible.
                notifyDataSetChanged();
            }
        });

        // Without a player the background is left unchanged. With one, only the playing video,
        // matched by id and with PlayerService running, gets colorPrimary.
        if (AldaTorApplication.getYoutubePlayer() != null) {
            YouTubeVideo currentVideo = AldaTorApplication.getYoutubePlayer().getCurrentVideo();
            if (currentVideo != null && video.getId().equals(currentVideo.getId()) && AldaTorApplication.isServiceRunning(PlayerService.class)) {
                holder.layoutRecentItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.colorPrimary));
            } else {
                holder.layoutRecentItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.grid_view_background));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    public RecentDataProvider.OnClearListener getOnClearListener() {
        return onClearListener;
    }

    public void setOnClearListener(RecentDataProvider.OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
        // Forwarded to the provider as well as stored, so both hold the same listener.
        mProvider.setOnClearListener(onClearListener);
    }

    public void setOnTrackClickedListener(OnTrackClickedListener onTrackClickedListener) {
        mOnTrackClickedListener = onTrackClickedListener;
    }

    public interface OnTrackClickedListener {
        void onTrackClicked(RecentVideo recentVideo);

        void onTrackRemoved(RecentVideo video);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter. ButterKnife fills the
     * annotated fields in the constructor.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container) View mContainer;
        @BindView(R.id.thumbnail_image_view) ImageView thumbnailImageView;
        @BindView(R.id.title_text_view) TextView titleTextView;
        @BindView(R.id.channel_text_view) TextView channelTextView;
        @BindView(R.id.video_duration_text_view) TextView videoDurationTextView;
        @BindView(R.id.views_text_view) TextView viewsTextView;
        @BindView(R.id.remove_button) View btnRemove;
        @BindView(R.id.layout_recentitem) View layoutRecentItem;

        public MyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
