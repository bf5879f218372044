/*
 * Shows recommended videos below a header row, using RecyclerViewHeaderAdapterEx for the list,
 * with loads done by GetRecommendVideosTask through a shared GetRecommendVideos. execute clears
 * the list and starts a load, refresh starts a load with an optional Runnable, and binding the
 * last row starts another load. Each video row shows a check or plus icon by whether the
 * playlist-tracks provider has it, and its button toggles that. A header tap registers a clear
 * listener on the provider and then clears it, so the playlist is rebuilt from the loaded videos
 * in that callback.
 */
package aldator.music.player.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.controller.GetRecommendVideos;
import aldator.music.player.controller.GetRecommendVideosTask;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.repository.PlaylistTracksDataProvider;
import aldator.music.player.utils.Notice;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.view.activity.RecommendActivity;
import aldator.music.player.view.fragments.PlaylistsFragment;

import java.io.IOException;
import java.util.ArrayList;

import music.free.tubeplayer.R;

public class RecommendVideoAdapter extends RecyclerViewHeaderAdapterEx<YouTubeVideo, RecyclerView.ViewHolder> {
    private static final String TAG = RecommendVideoAdapter.class.getSimpleName();
    /**
     * Fetcher shared by every task this adapter starts. Its init runs in the constructor.
     */
    private GetRecommendVideos getRecommendVideos;
    private boolean showChannelInfo = true;
    /**
     * Passed to the tasks started by execute and by end-of-list binds. It stays null until
     * setProgressBar is called.
     */
    private View progressBar = null;
    /**
     * The most recently started task. Each new load overwrites it, and earlier tasks are not
     * cancelled here.
     */
    private GetRecommendVideosTask getRecommendVideosTask = null;
    private String recommendVideoId;

    public RecommendVideoAdapter(Context c) {
        this(c, true);
        this.getRecommendVideos = new GetRecommendVideos();
        this.init();
    }

    public RecommendVideoAdapter(Context c, boolean showChannelInfo) {
        super(c);
        this.showChannelInfo = showChannelInfo;
        this.getRecommendVideos = new GetRecommendVideos();
        this.init();
    }

    /**
     * An IOException from the fetcher's init is printed and swallowed, so construction never fails
     * on it.
     */
    public void init() {
        try {
            getRecommendVideos.init();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void execute() {
        // The list is emptied before the new task starts, so earlier results are not kept
        // alongside the new ones.
        this.clearList();
        this.getRecommendVideosTask = new GetRecommendVideosTask(getRecommendVideos, this, progressBar);
        getRecommendVideosTask.executeInParallel();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is a video item, any other type is the header
        if (viewType == TYPE_ITEM) {
            return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_item, parent, false));
        } else {
            return new VHHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_header_item, parent, false));
        }
    }

    public void refresh() {
        this.refresh(null);
    }

    public void refresh(Runnable action) {
        if (getRecommendVideos != null) {
            // This task receives the Runnable in place of the progress bar.
            getRecommendVideosTask = new GetRecommendVideosTask(getRecommendVideos, this, action);
            getRecommendVideosTask.executeInParallel();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendViewHolder) {
            RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            viewHolder.updateInfo(this.get(position), this.getContext(), this.showChannelInfo);

            // Only the last row meets this. With 10 rows, binding position 9 starts a load, and
            // every rebind of that row starts another one.
            if (position >= getItemCount() - 1) {
                if (getRecommendVideos != null) {
                    getRecommendVideosTask = new GetRecommendVideosTask(getRecommendVideos, this, progressBar);
                    getRecommendVideosTask.executeInParallel();
                }
            }

            // The same item as above, captured as final for the add button's handler.
            final YouTubeVideo youTubeVideo = this.get(position);
            if (AldaTorApplication.getYoutubePlayer() != null) {
                YouTubeVideo currentVideo = AldaTorApplication.getYoutubePlayer().getCurrentVideo();
                if (currentVideo != null && youTubeVideo.getId().equals(currentVideo.getId()) && AldaTorApplication.isServiceRunning(PlayerService.class)) {
                    viewHolder.layoutRecommendItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.colorPrimary));
                } else {
                    viewHolder.layoutRecommendItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.grid_view_background));
                }
            }

            viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayListVideo playListVideo = new PlayListVideo();
                    playListVideo.initWithYoutubeVideo(youTubeVideo);
                    // Adds only when the provider lacks the video and its playlist_id is null. For
                    // example, a video with a playlist_id set but missing from the provider goes
                    // to the remove branch.
                    if (!AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo) && youTubeVideo.playlist_id == null) {
                        youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                        playListVideo.playlist_id = youTubeVideo.playlist_id;
                        AldaTorApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);
                        Notice.show(getContext(), getContext().getString(R.string.added_to_playlist));
                    } else {
                        // The id is cleared on both objects before removal, so the video counts as
                        // not added on the next tap.
                        youTubeVideo.playlist_id = null;
                        playListVideo.playlist_id = youTubeVideo.playlist_id;
                        AldaTorApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
                        Notice.show(getContext(), getContext().getString(R.string.removed_from_playlist));
                    }
                    // Redraws all rows so the icons match, then asks PlaylistsFragment to reload.
                    notifyDataSetChanged();

                    PlaylistsFragment.refreshData();
                }
            });
            // A separate copy carrying the video's playlist_id, used only to pick the icon from
            // the provider's hasVideo answer.
            PlayListVideo playListVideo = new PlayListVideo();
            playListVideo.initWithYoutubeVideo(youTubeVideo);
            playListVideo.playlist_id = youTubeVideo.playlist_id;
            if (AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo)) {
                viewHolder.addDrawable.setImageResource(R.drawable.ic_check_white_24dp);
            } else {
                viewHolder.addDrawable.setImageResource(R.drawable.ic_add_white_24dp);
            }
        } else if (holder instanceof VHHeader) {
            VHHeader vh = (VHHeader) holder;
            // A new listener object is attached on every header bind.
            vh.layoutHeader.setOnClickListener(new PlaylistResetClickListener());
        }
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    public GetRecommendVideosTask getGetRecommendVideosTask() {
        return getRecommendVideosTask;
    }

    public void setGetRecommendVideosTask(GetRecommendVideosTask getRecommendVideosTask) {
        this.getRecommendVideosTask = getRecommendVideosTask;
    }

    public String getRecommendVideoId() {
        return recommendVideoId;
    }

    public void setRecommendVideoId(String recommendVideoId) {
        this.recommendVideoId = recommendVideoId;
        // Also forwarded to the fetcher, so loads started afterwards use this id.
        getRecommendVideos.setRecommendVideoId(recommendVideoId);
    }

    /**
     * Header holder. layout_recommend_header must be a LinearLayout, or the cast throws.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        LinearLayout layoutHeader;

        public VHHeader(View itemView) {
            super(itemView);
            layoutHeader = (LinearLayout) itemView.findViewById(R.id.layout_recommend_header);
        }
    }

    /**
     * Registers the callback first and clears afterwards, so the callback is already set on the
     * provider when the clear happens.
     */
    class PlaylistResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Filled inside the callback and then handed to the provider as its new video list.
            final ArrayList<PlayListVideo> listQueueVideos = new ArrayList<>();
            AldaTorApplication.getPlaylistTracksDataProvider().setOnClearListener(new PlaylistTracksDataProvider.OnClearListener() {
                @Override
                public void OnClear() {
                    // Every loaded video is given the current playlist id, and a queue copy
                    // carrying that id is collected.
                    for (YouTubeVideo video : list) {
                        PlayListVideo queueVideo = new PlayListVideo();
                        queueVideo.initWithYoutubeVideo(video);
                        video.playlist_id = SettingsManager.getPlaylistID();
                        queueVideo.playlist_id = video.playlist_id;
                        listQueueVideos.add(queueVideo);
                    }
                    AldaTorApplication.getPlaylistTracksDataProvider().setVideos(listQueueVideos);
                    RecommendActivity.setPage(0);
                }
            });
            // The OnClear callback registered above is where the playlist is refilled. This call
            // only empties it.
            AldaTorApplication.getPlaylistTracksDataProvider().clear();
        }
    }
}
