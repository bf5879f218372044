/*
 * Shows a grid of videos recommended for whichever video the application's player is currently on,
 * loaded through a RecommendVideoAdapter. onCreate picks the layout and stores this instance in a
 * static field, so refreshData can redraw it from other screens. onCreateView builds the grid and
 * starts the first load when a current video exists. Each resume calls reload, which fetches again
 * only after the current video has changed. Pull-to-refresh hands the adapter a RefreshEndTask
 * that stops the spinner.
 */
package aldator.music.player.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.utils.Notice;
import aldator.music.player.view.adapter.RecommendVideoAdapter;

import music.free.tubeplayer.R;

/**
 * Fragment showing videos recommended for the currently playing video
 */
public class RecommendFragment extends FragmentEx implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Found with findViewById in onCreateView rather than bound by ButterKnife.
     */
    protected RecyclerView rvRecommendVideo;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    RecommendVideoAdapter recommendVideoAdapter;
    /**
     * Stays 0 until onCreate sets it; onCreateView inflates whatever value is here.
     */
    private int layoutResource = 0;
    private View progressBar = null;
    /**
     * Id the list was last loaded for; it stays null if no video was playing when the view was
     * built.
     */
    private String recommendVideoId;

    /**
     * Holds the most recently created instance until another replaces it.
     */
    private static RecommendFragment recommendFragment;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResource(R.layout.fragment_recommendation);
        recommendFragment = this;
    }

    @Override
    public void onRefresh() {
        // The passed RefreshEndTask stops the refresh spinner when it runs.
        recommendVideoAdapter.refresh(new RefreshEndTask());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResource, container, false);
        ButterKnife.bind(this, view);
        progressBar = view.findViewById(R.id.loading_progress_bar);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Colors of the "material refresh" animation
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        rvRecommendVideo = (RecyclerView) view.findViewById(R.id.recycler_view);
        recommendVideoAdapter = new RecommendVideoAdapter(getActivity());
        recommendVideoAdapter.setProgressBar(progressBar);
        // The column count comes from an integer resource, so it can differ per device
        // configuration.
        rvRecommendVideo.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
        rvRecommendVideo.setAdapter(recommendVideoAdapter);
        //Recommend video
        if (AldaTorApplication.getYoutubePlayer() == null) {
            Notice.show(getActivity(), "No video");
        } else if (AldaTorApplication.getYoutubePlayer().getCurrentVideo() == null) {
            Notice.show(getActivity(), "No video");
        } else {
            recommendVideoId = AldaTorApplication.getYoutubePlayer().getCurrentVideo().getId();
            // The id is given to the adapter before execute, which starts the load for it.
            recommendVideoAdapter.setRecommendVideoId(recommendVideoId);
            recommendVideoAdapter.execute();
        }
        return view;
    }

    protected void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    /**
     * Only redraws the existing list, and does nothing before any instance has been created.
     */
    public static void refreshData() {
        if (recommendFragment != null) {
            recommendFragment.refresh();
        }
    }

    /**
     * Runs on every resume to follow the current video: it fetches again only when that video is
     * not the one the list was loaded for. If the player or its current video is null, the call
     * chain throws, the exception is printed, and the adapter keeps its previous id.
     */
    public void reload() {
        try {
            String currentVideoId = AldaTorApplication.getYoutubePlayer().getCurrentVideo().getId();
            // On the first resume after onCreateView, the ids match and no second fetch starts. If
            // the list was loaded for id "a" and the player has moved to "b", the branch runs and
            // refetches for "b".
            if (recommendVideoAdapter != null && !currentVideoId.equals(recommendVideoId)) {
                recommendVideoAdapter.setProgressBar(progressBar);
                recommendVideoId = currentVideoId;
                recommendVideoAdapter.setRecommendVideoId(recommendVideoId);
                // Unlike onRefresh, no end task is passed, since no swipe spinner is running.
                recommendVideoAdapter.refresh();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void refresh() {
        if (recommendVideoAdapter != null) {
            recommendVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Get the videoID of current recommendation
     */
    public String getRecommendVideoId() {
        return recommendVideoId;
    }

    /**
     * The adapter is not told, so the next reload compares the current video against this value.
     */
    public void setRecommendVideoId(String recommendVideoId) {
        this.recommendVideoId = recommendVideoId;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    class RefreshEndTask implements Runnable {
        @Override
        public void run() {
            // Runs when the adapter finishes the refresh started in onRefresh.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
