/*
 * Shows video search results and lets each row add its video to, or remove it from, the current
 * playlist. A GetSearchVideos object holds the query and paging state, and GetSearchVideosTask
 * instances run the searches against it. execute clears the rows and starts a search.
 * onBindViewHolder starts the next page when the last row is bound and sets pageLoading, which
 * only appendList clears. appendList adds a page and reports the change. Binding also highlights
 * the row whose video the player currently holds and sets the add or check icon from playlist
 * membership.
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
import aldator.music.player.controller.GetSearchVideos;
import aldator.music.player.controller.GetSearchVideosTask;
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

public class SearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SearchVideoAdapter";
    RecyclerView _RecyclerView;
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        this._RecyclerView = recyclerView;
    }
    private GetSearchVideosTask getSearchVideosTask;
    private GetSearchVideos getSearchVideos;
    private Context context;
    /**
     * Passed to every holder on bind; false blanks the channel text.
     */
    private boolean showChannelInfo = true;
    /**
     * Null until setProgressBar is called; tasks created before that, including those from the
     * constructors, get null, so setProgressBar must come before execute.
     */
    private View progressBar = null;
    /**
     * Holds Object entries; onBindViewHolder skips any entry that is not a YouTubeVideo.
     */
    protected List<Object> list;
    /**
     * True from the bind that starts a page task until appendList runs; it stops the same page
     * from being requested twice.
     */
    private boolean pageLoading;

    public SearchVideoAdapter(Context context) {
        this(context,true);
        this.context=context;
        getSearchVideos=new GetSearchVideos();
        try {
            // A failed init is only printed; construction goes on with the same GetSearchVideos
            // object.
            getSearchVideos.init();
        } catch (IOException e) {
            e.printStackTrace();
        }
        getSearchVideosTask=new GetSearchVideosTask(getSearchVideos,this,progressBar);
    }

    public SearchVideoAdapter(Context context, boolean showChannelInfo) {
        this.list=new ArrayList<>();
        this.context=context;
        this.showChannelInfo=showChannelInfo;
        getSearchVideos=new GetSearchVideos();
        try {
            getSearchVideos.init();
        } catch (IOException e) {
            e.printStackTrace();
        }
        getSearchVideosTask=new GetSearchVideosTask(getSearchVideos,this,progressBar);
    }



    public void execute() {
        // Old results go first, so the first page of the new search replaces them instead of
        // following them.
        this.clearList();
        // A new task is made on each call so it gets the current progressBar; this is also the
        // task cancelRequest cancels.
        getSearchVideosTask=new GetSearchVideosTask(getSearchVideos,this,progressBar);
        getSearchVideosTask.execute();
    }
    public void setQuery(String query) {
        // Paging state is reset before the new query is set, so paging starts over from the first
        // page.
        getSearchVideos.reset();
        getSearchVideos.setQuery(query);
    }
    public void cancelRequest() {
        // Cancels only the task kept in getSearchVideosTask; the page tasks from onBindViewHolder
        // and refresh are not kept here.
        getSearchVideosTask.cancel(true);
    }
    public class AdViewHolder extends RecyclerView.ViewHolder{

        View view;

        public AdViewHolder(View itemView) {
            super(itemView);
            view = itemView;// stores the reference
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){


        if (viewType == Global.VIDEO_ITEM_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
            return new SearchViewHolder(view);
        }
        else { // here we inflate the NativeAd

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_native_ads, parent, false);

            return new AdViewHolder(view);

        }
    }
    public void refresh(){
        // Runs a search on the current query and paging state without clearing the list; the
        // Runnable form passes it to the task in place of the progress bar.
        refresh(null);
    }
    public void refresh(Runnable runnable){
        if (getSearchVideos!=null){
            new GetSearchVideosTask(getSearchVideos,this,runnable).execute();
        }

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Reaching the last item loads the next page
        if (position >= getItemCount() - 1 && getSearchVideos!=null && !getSearchVideos.noMoreVideoPages() && !pageLoading) {
            // One page at a time and none after the last, so rebinds after notifyDataSetChanged
            // start no other task.
            pageLoading = true;
            // Example: with 20 rows, binding position 19 starts the task (19 >= 19); binding 18
            // does not.
            new GetSearchVideosTask(getSearchVideos,this,progressBar).execute();
        }

        SearchViewHolder searchViewHolder = ((SearchViewHolder)holder);
        if (holder!=null) {
            // Entries that are not videos leave the row as it was last bound, with no highlight or
            // icon update.
            if (!(get(position) instanceof YouTubeVideo))
                return;
            searchViewHolder.updateInfo((YouTubeVideo)get(position),context,showChannelInfo);
        }

        final YouTubeVideo selectedVideo = ((YouTubeVideo)get(position));

        // Rows change color only while a player object exists. colorPrimary marks the row whose id
        // matches the player's current video while PlayerService is running; every other row gets
        // the grid background.
        if (AldaTorApplication.getYoutubePlayer()!=null){
            YouTubeVideo playerVideo = AldaTorApplication.getYoutubePlayer().getCurrentVideo();
            if (playerVideo == null || !selectedVideo.getId().equals(playerVideo.getId()) ||
                    !AldaTorApplication.isServiceRunning(PlayerService.class)){
                searchViewHolder.layoutSearchItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(),R.color.grid_view_background));
            }else{
                searchViewHolder.layoutSearchItem.setBackgroundColor(ContextCompat.getColor(AldaTorApplication.getContext(),R.color.colorPrimary));
            }
        }

        // A new listener is made on every bind and keeps this row's selectedVideo, so a recycled
        // row toggles the video it shows now.
        searchViewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayListVideo video = new PlayListVideo();
                video.initWithYoutubeVideo(selectedVideo);
                // Adds only when the provider lacks the video and its playlist_id is null; any
                // other case takes the remove branch and sets playlist_id back to null.
                if (!AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(video) && selectedVideo.playlist_id == null) {
                    selectedVideo.playlist_id = SettingsManager.getPlaylistID();
                    video.playlist_id = selectedVideo.playlist_id;
                    AldaTorApplication.getPlaylistTracksDataProvider().addVideo(video);
                    Notice.show(context, context.getString(R.string.added_to_playlist));
                } else {
                    selectedVideo.playlist_id = null;
                    video.playlist_id = selectedVideo.playlist_id;
                    AldaTorApplication.getPlaylistTracksDataProvider().removeVideo(video);
                    Notice.show(context, context.getString(R.string.removed_from_playlist));
                }
                // A full refresh redraws the add or check icon on every row, and the playlists
                // screen is refreshed to match.
                SearchVideoAdapter.this.notifyDataSetChanged();
                PlaylistsFragment.refreshData();
            }
        });

        // The icon shows membership under the video's current playlist_id: a check when the
        // provider has it, a plus otherwise.
        PlayListVideo video = new PlayListVideo();
        video.initWithYoutubeVideo(selectedVideo);
        video.playlist_id = selectedVideo.playlist_id;
        if (AldaTorApplication.getPlaylistTracksDataProvider().hasVideo(video)) {
            searchViewHolder.addDrawable.setImageResource(R.drawable.ic_check_white_24dp);
        }else{
            searchViewHolder.addDrawable.setImageResource(R.drawable.ic_add_white_24dp);
        }

    }

    protected Object get(int index) {
        return list.get(index);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        return Global.VIDEO_ITEM_VIEW_TYPE;
    }


    public void setProgressBar(View progressBar){
        this.progressBar = progressBar;
    }

    public void clearList() {
        // The size is read before clearing, because getItemCount is 0 afterwards.
        int size = getItemCount();
        list.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void appendList(List<YouTubeVideo> list) {
        // The flag is cleared even for a null or empty page, so the next bind of the last row can
        // ask again unless noMoreVideoPages is true.
        pageLoading = false;
        if (list!=null && list.size()>0) {
            this.list.addAll(list);
        }
        this.notifyDataSetChanged();
    }
}
