/*
 * Shows top videos in a grid through a TopVideoAdapter, with pull-to-refresh, and places native
 * ads among them. onCreate stores this instance in a static field, so refreshData and reloadData
 * can redraw it from other screens. Tapping an item adds or removes that video in the playlist
 * chosen in settings, then redraws this grid and the playlists screen. Ads are requested once the
 * activity exists, in rounds of up to NUMBER_OF_ADS. When a round ends or fails, the next one
 * starts, and it first hands the ads gathered so far to the adapter. The rounds stop once
 * NUMBER_OF_ADS ads are held or the fragment leaves its activity.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.ad.MyLg;
import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.view.adapter.TopVideoAdapter;
import aldator.music.player.view.adapter.TopViewHolder;

import java.util.ArrayList;
import java.util.List;

import music.free.tubeplayer.R;

/**
 * Fragment for Top category tab
 *
 */
public class TopVideoFragment extends FragmentEx implements SwipeRefreshLayout.OnRefreshListener {
    //CONSTANTS
    public static final int NUMBER_OF_ADS = 5;
    /**
     * Log tag passed to MyLg in the ad callbacks.
     */
    private static final String TAG = "TopVideoFragment";
    private static boolean firstAd = true;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Found with findViewById, not bound by ButterKnife.
     */
    protected RecyclerView rvTopVideo;
    TopVideoAdapter topVideoAdapter;
    /**
     * Stays 0 until onCreate sets it; onCreateView inflates this value.
     */
    private int layoutResource = 0;
    /**
     * Holds the most recently created instance; the static refresh methods act on it.
     */
    private static TopVideoFragment topVideoFragment;
    private View progressBar = null;
    /**
     * A new loader is built each round; the listeners read this field to learn whether the round
     * is finished.
     */
    AdLoader adLoader;

    // Instance
    private List<NativeAd> mNativeAds = new ArrayList<>();

    public static boolean isFirstAd() {
        return firstAd;
    }

    public static void setFirstAd(boolean firstAd) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutResource(R.layout.fragment_topvideo);
        // Set before onCreateView, so the refreshData call made there reaches this instance.
        topVideoFragment = this;
    }

    @Override
    public void onRefresh() {
        // RefreshEndTask stops the spinner when the adapter runs it.
        topVideoAdapter.refresh(new RefreshEndTask());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResource, container, false);
        ButterKnife.bind(this, view);
        progressBar = view.findViewById(R.id.loading_progress_bar);
        rvTopVideo = (RecyclerView) view.findViewById(R.id.rv_genrevideos);
        topVideoAdapter = new TopVideoAdapter(getActivity());
        rvTopVideo.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
        rvTopVideo.setAdapter(topVideoAdapter);
        topVideoAdapter.setProgressBar(progressBar);
        // The progress bar is set first, so the adapter has it for this initial load.
        topVideoAdapter.execute();
        swipeRefreshLayout.setOnRefreshListener(this);
        // Colors of the "material refresh" animation
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        topVideoAdapter.setOnItemClickedListener(new PlaylistToggleListener());
        // Only redraws the adapter that was just attached; it does not fetch.
        refreshData();
        return view;
    }

    protected void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public static void refreshData() {
        if (topVideoFragment != null) {
            topVideoFragment.refresh();
        }
    }

    /**
     * Does the same as refreshData: it redraws without fetching.
     */
    public static void reloadData() {
        if (topVideoFragment != null) {
            topVideoFragment.refresh();
        }
    }

    public void refresh() {
        if (topVideoAdapter != null) {
            topVideoAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the adapter exists when the first ads arrive.
        loadNativeAd();
    }

    private void loadNativeAd() {
        // Round counting starts at 0; the count is passed on but stops nothing.
        loadNativeAd(0);
    }

    private void loadNativeAd(final int adLoadCount) {
        // A round ends with the fragment: an answer after it left its activity starts none.
        if (!isAdded())
            return;
        // Ads from earlier rounds are pushed to the adapter even while more are still needed.
        if (mNativeAds.size() != 0) {
            if (topVideoAdapter != null) {
                topVideoAdapter.setNativeAds(mNativeAds);
            }
            // For example, if round one yields 3 ads, round two pushes those 3 and requests 5
            // more. If all 5 arrive, round three pushes 8 and stops here, so the list can exceed
            // NUMBER_OF_ADS.
            if (mNativeAds.size() >= NUMBER_OF_ADS) {
                return;
            }
        }
        adLoader = new AdLoader.Builder(getContext(), getString(R.string.google_native_ad_live))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        mNativeAds.add(ad);
                        // Only the ad that arrives last in a round, when the loader is no longer
                        // loading, starts the next round.
                        if (!adLoader.isLoading()) {
                            MyLg.e(TAG, "Loading 1 Complete");
                            loadNativeAd(adLoadCount + 1);
                        } else {
                            MyLg.e(TAG, "Loading 1");
                        }
                    }

                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                mNativeAds.add(ad);
                if (!adLoader.isLoading()) {
                    MyLg.e(TAG, "Loading 2 Complete");
                    loadNativeAd(adLoadCount + 1);
                } else {
                    MyLg.e(TAG, "Loading 2");
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A native ad failed to load, load another.
                MyLg.e(TAG, "The previous native ad failed to load. Attempting to load another.");
                // A failure also starts a new round; retries continue until enough ads are held or
                // the fragment is detached.
                loadNativeAd(adLoadCount + 1);
            }
        }).build();
        // Asks for up to NUMBER_OF_ADS ads in this one round.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    class RefreshEndTask implements Runnable {
        @Override
        public void run() {
            // Runs when the adapter finishes the refresh started in onRefresh.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    class PlaylistToggleListener implements TopVideoAdapter.OnItemClickedListener {

        @Override
        public void onItemClicked(int position, YouTubeVideo toggledVideo) {
            TopViewHolder holder = (TopViewHolder) rvTopVideo.findViewHolderForLayoutPosition(position);
            // A PlayListVideo copy of the tapped video is what the playlist provider stores or
            // removes.
            PlayListVideo playListVideo = new PlayListVideo();
            playListVideo.initWithYoutubeVideo(toggledVideo);
            // A null playlist_id means the video is not in a playlist, so the tap adds it to the
            // playlist chosen in settings. Otherwise the tap removes it.
            if (toggledVideo.playlist_id == null) {
                toggledVideo.playlist_id = SettingsManager.getPlaylistID();
                playListVideo.playlist_id = toggledVideo.playlist_id;
                AldaTorApplication.getPlaylistTracksDataProvider().addVideo(playListVideo);
            } else {
                // Cleared before copying, so the removed entry carries a null playlist_id.
                toggledVideo.playlist_id = null;
                playListVideo.playlist_id = toggledVideo.playlist_id;
                AldaTorApplication.getPlaylistTracksDataProvider().removeVideo(playListVideo);
            }
            // Both screens are redrawn, so the toggle shows on each.
            TopVideoFragment.refreshData();
            PlaylistsFragment.refreshData();
        }
    }
}
