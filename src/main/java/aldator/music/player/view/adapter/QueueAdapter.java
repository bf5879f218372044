/*
 * Shows the play queue held by the application's playlist-tracks provider as a reorderable list.
 * Each row shows the title, channel, duration and thumbnail, and is tinted when its track is the
 * one playing while the player service runs. Row taps and remove taps go to one optional listener.
 * A drag starts only when the touch lands on the row's handle, and a finished move reorders the
 * provider first and then notifies the RecyclerView. Item ids are the tracks' order values.
 */
package aldator.music.player.view.adapter;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.squareup.picasso.Picasso;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.repository.PlaylistTracksDataProvider;
import aldator.music.player.utils.DrawableUtils;
import aldator.music.player.utils.ViewUtils;

import music.free.tubeplayer.R;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.MyViewHolder>
        implements DraggableItemAdapter<QueueAdapter.MyViewHolder> {

    /**
     * Queue data source taken from the application. All position lookups, counts and moves go
     * through it.
     */
    private PlaylistTracksDataProvider mProvider;
    /**
     * Optional. While it is null, row taps and remove taps do nothing.
     */
    private OnTrackClickedListener mOnTrackClickedListener;

    public QueueAdapter() {
        mProvider = AldaTorApplication.getPlaylistTracksDataProvider();
        // Stable ids let RecyclerView keep views matched to items across moves, so getItemId must
        // return distinct values.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Uses the track's order value as its id. Two tracks with the same order would share an
        // id.
        return mProvider.getItem(position).getOrder();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.queue_item, parent, false);
        return new MyViewHolder(view);
    }

    public void setOnTrackClickedListener(QueueAdapter.OnTrackClickedListener onTrackClickedListener) {
        mOnTrackClickedListener = onTrackClickedListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The item is captured as final, so the click handlers below report the track bound at
        // this moment.
        final PlayListVideo video = mProvider.getItem(position);
        holder.titleTextView.setText(video.getTitle());
        holder.channelTextView.setText(video.getChannelName());
        holder.videoDurationTextView.setText(video.getDuration());
        Picasso.with(AldaTorApplication.getContext())
                .load(video.getThumbnailUrl())
                .placeholder(R.mipmap.ic_play)
                .into(holder.thumbnailImageView);

        // Listeners are replaced on every bind, so a recycled holder reports only its current
        // track.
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
            public void onClick(View v) {
                if (mOnTrackClickedListener != null) {
                    mOnTrackClickedListener.onTrackRemoved(video);
                }
            }
        });

        // If no player exists, the background is not set, so the row keeps the colour from its
        // previous bind.
        if (AldaTorApplication.getYoutubePlayer() != null) {
            YouTubeVideo currentVideo = AldaTorApplication.getYoutubePlayer().getCurrentVideo();
            // The row is highlighted only when the ids match and PlayerService is running. Every
            // other case gets the normal grid colour.
            if (currentVideo != null && video.getId().equals(currentVideo.getId()) && AldaTorApplication.isServiceRunning(PlayerService.class)) {
                holder.layoutQueueItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.colorPrimary));
            } else {
                holder.layoutQueueItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.grid_view_background));
            }
        }

        // set background resource (target view ID: container)
        final int dragState = holder.getDragStateFlags();

        // The background is only reset when the drag library flags the state as updated. Otherwise
        // the existing drawable stays.
        if (((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0)) {
            int bgResId;

            // Active marks the row being dragged. View.getForeground exists from API 23, so the
            // foreground state is reset only on M and later.
            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DrawableUtils.clearState(holder.mContainer.getForeground());
                }
            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                // A drag is in progress but this row is not the one being moved.
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }

            holder.mContainer.setBackgroundResource(bgResId);
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // A move onto the same position changes nothing, and skips both the provider update and
        // the notification.
        if (fromPosition == toPosition) {
            return;
        }

        // The provider is reordered before the notification, so rebinding reads the new order.
        mProvider.moveItem(fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanStartDrag(QueueAdapter.MyViewHolder holder, int position, int x, int y) {
        final View containerView = holder.mContainer;
        final View dragHandleView = holder.mDragHandle;

        // The container's left plus its translation, rounded to the nearest pixel by adding 0.5
        // before truncating. For example, left 0 and translation 12.6 give 13.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        // The touch point is made relative to the container, and the hit test against the drag
        // handle decides whether dragging may begin.
        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }


    @Override
    public ItemDraggableRange onGetItemDraggableRange(QueueAdapter.MyViewHolder holder, int position) {
        // Returning null places no range limit on where an item may be dropped.
        return null;
    }

    /**
     * Lets the drag-state flag constants be written as Draggable.X.
     */
    private interface Draggable extends DraggableItemConstants {
    }

    /**
     * Callbacks for a row tap and a remove tap. Each receives the track bound to that row.
     */
    public interface OnTrackClickedListener {
        void onTrackClicked(PlayListVideo playListVideo);

        void onTrackRemoved(PlayListVideo video);
    }

    /**
     * Static holder whose fields are filled by ButterKnife in the constructor.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        @BindView(R.id.container) View mContainer;
        @BindView(R.id.selection_view) View selectionView;
        @BindView(R.id.thumbnail_image_view) ImageView thumbnailImageView;
        @BindView(R.id.title_text_view) TextView titleTextView;
        @BindView(R.id.channel_text_view) TextView channelTextView;
        @BindView(R.id.video_duration_text_view) TextView videoDurationTextView;
        @BindView(R.id.drag_handle) View mDragHandle;
        @BindView(R.id.remove_button) View btnRemove;
        @BindView(R.id.layout_queueitem) View layoutQueueItem;

        public MyViewHolder(View v) {
            super(v);
            // Assigns every annotated field from the row view, or throws if one is missing.
            ButterKnife.bind(this, v);
        }
    }
}
