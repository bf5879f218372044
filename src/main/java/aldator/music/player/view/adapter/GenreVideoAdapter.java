/*
 * Lists the videos of one genre with paging. execute() clears the rows and starts a
 * GetGenreVideosTask from fresh paging state; the adapter passes itself to the task, and
 * appendList adds rows and clears the page-loading flag. Binding the last row starts the next
 * page. Each video row highlights the video the player is currently playing while PlayerService
 * runs, and its add button toggles the video in the playlist data provider.
 */
package aldator.music.player.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.Global;
import aldator.music.player.controller.GetGenreVideos;
import aldator.music.player.controller.GetGenreVideosTask;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.utils.Notice;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.view.fragments.PlaylistsFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import music.free.tubeplayer.R;

public class GenreVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the paging state; null until execute(), and while it is null neither refresh nor
     * scroll paging does anything.
     */
    private GetGenreVideos getGenreVideos;
    private View progressBar;
    private boolean showChannelInfo;
    private Context context;
    /**
     * Holds Objects; binding calls updateInfo only for YouTubeVideo entries.
     */
    private List<Object> list;
    private String genre;
    private RecyclerView _RecyclerView;
    /**
     * True from a scroll-triggered page request until appendList runs, so repeated binds of the
     * last row start only one task.
     */
    private boolean pageLoading;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        _RecyclerView = recyclerView;
    }

    public GenreVideoAdapter(Context context) {
        this(context, true);
    }

    private GenreVideoAdapter(Context context, boolean showChannelInfo) {
        this.list = new ArrayList<>();
        this.progressBar = null;
        this.context = context;
        getGenreVideos = null;
        this.showChannelInfo = showChannelInfo;
    }


    public void execute() {

        try {
            clearList();
            getGenreVideos = new GetGenreVideos();
            // If this throws IOException, no task starts and the list stays empty.
            getGenreVideos.initWithGenre(genre);
            new GetGenreVideosTask(getGenreVideos, this, progressBar).executeInParallel();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case Global.VIDEO_ITEM_VIEW_TYPE:
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.genre_video_item, parent, false);

                    return new GenreViewHolder(itemView);
                default:
                    View includedView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.include_native_ads, parent, false);

                    return new AdViewHolder(includedView);
            }
    }


    public void refresh(Runnable runnable) {
        // Reuses the current paging state rather than restarting; the runnable is handed to the
        // task in place of the progress bar.
        if (getGenreVideos != null) {
            new GetGenreVideosTask(getGenreVideos, this, runnable).executeInParallel();
        }
    }

    public void clearList() {
        // The count is read before clearing, because the removed range must cover the old rows and
        // getItemCount is 0 afterward.
        int itemCount = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {

        int viewType = getItemViewType(i);
        // reaching the last item loads the next page, one page at a time and none after the last
        if(i >= getItemCount()-1){
            // With 20 rows, binding position 19 requests the next page, unless the previous
            // request is still pending or the last page was reached.
            if (getGenreVideos != null && !getGenreVideos.noMoreVideoPages() && !pageLoading) {
                pageLoading = true;
                new GetGenreVideosTask(getGenreVideos, this, progressBar).executeInParallel();
            }
        }

        switch (viewType) {
            case Global.VIDEO_ITEM_VIEW_TYPE:
                final GenreViewHolder genreHolder = (GenreViewHolder) holder;
                if (holder != null) {
                    // Returning here also skips the highlight, the add button and the icon setup
                    // for this row.
                    if (!(get(i) instanceof YouTubeVideo)) return;
                    genreHolder.updateInfo((YouTubeVideo) get(i), context, showChannelInfo);
                }

                final YouTubeVideo youTubeVideo = (YouTubeVideo) get(i);
                if (AldaTorApplication.getYoutubePlayer() != null) {
                    final YouTubeVideo video = AldaTorApplication.getYoutubePlayer().getCurrentVideo();
                    // The row is highlighted only when its id matches the player's current video
                    // and PlayerService is running; otherwise it gets the normal grid background.
                    if (video != null && youTubeVideo.getId().equals(video.getId()) & AldaTorApplication.isServiceRunning(PlayerService.class)) {
                        genreHolder.layoutGenreItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.colorPrimary));
                    } else {
                        genreHolder.layoutGenreItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(), R.color.grid_view_background));
                    }
                }

                genreHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PlayListVideo playListVideo = new PlayListVideo();
                        playListVideo.initWithYoutubeVideo(youTubeVideo);
                        // Acts as a toggle: a video already in the provider, or one carrying a
                        // playlist_id, is removed; otherwise it is added under
                        // SettingsManager.getPlaylistID().
                        if (AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo) || youTubeVideo.playlist_id != null) {
                            youTubeVideo.playlist_id = null;
                            playListVideo.playlist_id = youTubeVideo.playlist_id;
                            AldaTorApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
                            Notice.show(context, context.getString(R.string.removed_from_playlist));
                        } else {
                            youTubeVideo.playlist_id = SettingsManager.getPlaylistID();
                            playListVideo.playlist_id = youTubeVideo.playlist_id;

                            AldaTorApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);
                            Notice.show(context, context.getString(R.string.added_to_playlist));
                        }
                        // Rebinding refreshes the check or add icon, and
                        // PlaylistsFragment.refreshData updates the playlist screen.
                        notifyDataSetChanged();

                        PlaylistsFragment.refreshData();
                    }
                });

                // The icon is decided by looking the video up in the provider together with its
                // playlist_id.
                PlayListVideo playListVideo = new PlayListVideo();
                playListVideo.initWithYoutubeVideo(youTubeVideo);
                playListVideo.playlist_id = youTubeVideo.playlist_id;
                if (AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(playListVideo)) {
                    genreHolder.addDrawable.setImageResource(R.drawable.ic_check_white_24dp);
                } else {
                    genreHolder.addDrawable.setImageResource(R.drawable.ic_add_white_24dp);
                }
                break;
            default:
                break;
        }
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        final View view;

        public AdViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }


    private Object get(int index) {
        return this.list.get(index);
    }


    public void appendList(List<YouTubeVideo> items) {
        // Cleared even when the page comes back empty, so the next bind of the last row may
        // request again; rows are still re-notified in that case.
        pageLoading = false;
        if (items != null && items.size() > 0) {
            this.list.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return Global.VIDEO_ITEM_VIEW_TYPE;
    }
}
