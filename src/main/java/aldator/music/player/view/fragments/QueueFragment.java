/*
 * Shows the current queue in a RecyclerView with drag-and-drop support and plays a track when it
 * is tapped. It follows the same service start-or-reuse steps as PlaylistsFragment and also
 * redraws the list after playback starts. When the service is already running, the played video is
 * also added to the recent-videos provider and RecentViewFragment is refreshed. A static instance
 * reference, set in onCreateView and cleared in onDestroyView, backs the static refreshData and
 * loadVideo entry points.
 */
package aldator.music.player.view.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.model.RecentVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.view.adapter.QueueAdapter;

import music.free.tubeplayer.R;

public class QueueFragment extends BaseFragment implements QueueAdapter.OnTrackClickedListener {

    private static QueueFragment queueFragment;
    private QueueAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;

    /**
     * A null track is ignored. Without a player service, the service is started and bound, and
     * playback plus a list refresh wait for the connection. With a service, playback, the
     * recent-video record and both refreshes happen immediately.
     */
    public void onTrackClicked(final PlayListVideo queueVideo) {
        if (queueVideo != null) {
            if (AldaTorApplication.getPlayerService() == null) {
                Intent intent = new Intent(AldaTorApplication.getContext(), PlayerService.class);
                intent.setAction("aldator.music.player.action.startforeground");
                AldaTorApplication.getContext().startService(intent);
                // BIND_NOT_FOREGROUND keeps this binding from raising the service to foreground
                // scheduling priority.
                AldaTorApplication.getContext().bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        PlayerService.getPlayerService().startVideo(queueVideo.getYoutubeVideo());
                        // The list is redrawn after the video starts, so the queue rows reflect
                        // the new playback.
                        refresh();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        AldaTorApplication.getContext().unbindService(this);
                    }
                }, Context.BIND_NOT_FOREGROUND);
            } else {
                PlayerService.getPlayerService().startVideo(queueVideo.getYoutubeVideo());
                // The recent entry is built from the same YouTube video that was just started.
                // Only this branch adds it to the recent provider and refreshes
                // RecentViewFragment.
                RecentVideo recentVideo = new RecentVideo();
                recentVideo.initWithYoutubeVideo(queueVideo.getYoutubeVideo());
                AldaTorApplication.getRecentDataProvider().addVideo(recentVideo);
                RecentViewFragment.refreshData();
                refresh();
            }
        }
    }

    @Override
    public void onTrackRemoved(PlayListVideo video) {
        // Removed tracks go to the playlist-tracks provider, the same provider PlaylistsFragment
        // uses; the list is not refreshed here.
        AldaTorApplication.getPlaylistTracksDataProvider().removeVideo(video);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = mLayoutInflater.inflate(R.layout.fragment_currentqueue, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // The cast requires the shadow drawable resource to be a nine-patch.
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Set before setAdapter; until setAdapter runs, refresh sees a null mAdapter and does
        // nothing.
        queueFragment = this;
        setAdapter();
        return root;
    }

    /**
     * Does nothing while the fragment has no view.
     */
    public static void refreshData() {
        if (queueFragment != null) {
            queueFragment.refresh();
        }
    }

    private void setAdapter() {
        mAdapter = new QueueAdapter();
        // Notifications go to the inner QueueAdapter rather than the wrapper passed to the
        // RecyclerView.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
        mAdapter.setOnTrackClickedListener(this);
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so refreshData and loadVideo stop reaching this fragment after its view is
        // destroyed.
        queueFragment = null;
    }

    /**
     * Plays a video as if its row had been tapped. It does nothing, without playing, while no
     * QueueFragment view exists.
     */
    public static void loadVideo(PlayListVideo video){
        if(queueFragment != null){
            queueFragment.onTrackClicked(video);
        }
    }
}
