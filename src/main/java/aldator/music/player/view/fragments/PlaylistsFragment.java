/*
 * Shows a playlist's tracks in a RecyclerView with drag-and-drop support and starts playback when
 * a track is tapped. The list uses a QueueAdapter wrapped by RecyclerViewDragDropManager, and
 * notifications are sent to the inner adapter. A static reference to the live instance is set in
 * onCreateView and cleared in onDestroyView. Through it, other code such as MainFragment can call
 * refreshData without holding the fragment. Removed tracks are passed to the application's
 * playlist-tracks data provider.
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
import aldator.music.player.player.PlayerService;
import aldator.music.player.view.adapter.QueueAdapter;

import music.free.tubeplayer.R;

public class PlaylistsFragment extends BaseFragment implements QueueAdapter.OnTrackClickedListener {

    private static PlaylistsFragment sPlaylistsFragment;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mWrappedAdapter;
    private QueueAdapter mAdapter;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * A null track is ignored. When the application has no player service yet, the service is
     * started with the startforeground action and bound, and playback waits for the connection.
     * Otherwise the video starts at once.
     */
    public void onTrackClicked(final PlayListVideo playListVideo) {
        if (playListVideo != null) {
            if (AldaTorApplication.getPlayerService() == null) {
                Intent intent = new Intent(AldaTorApplication.getContext(), PlayerService.class);
                intent.setAction("aldator.music.player.action.startforeground");
                AldaTorApplication.getContext().startService(intent);
                // BIND_NOT_FOREGROUND keeps this binding from raising the service to foreground
                // scheduling priority.
                AldaTorApplication.getContext().bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        // The video is started through PlayerService's static accessor; the binder
                        // passed in is not used.
                        PlayerService.getPlayerService().startVideo(playListVideo.getYoutubeVideo());
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        AldaTorApplication.getContext().unbindService(this);
                    }
                }, Context.BIND_NOT_FOREGROUND);
            } else {
                PlayerService.getPlayerService().startVideo(playListVideo.getYoutubeVideo());
            }
        }
    }

    @Override
    public void onTrackRemoved(PlayListVideo video) {
        // Only the provider is updated here; the list is not refreshed by this method.
        AldaTorApplication.getPlaylistTracksDataProvider().removeVideo(video);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = mLayoutInflater.inflate(R.layout.fragment_playlists, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // Sets the shadow drawn under a dragged item. The cast requires the drawable resource to
        // be a nine-patch.
        mRecyclerViewDragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The static reference is set before setAdapter. A refreshData call made in between finds
        // mAdapter still null and does nothing.
        sPlaylistsFragment = this;
        setAdapter();
        return root;
    }

    /**
     * Does nothing while no view exists, so callers need not check whether this fragment is
     * showing.
     */
    public static void refreshData() {
        if (sPlaylistsFragment != null) {
            sPlaylistsFragment.notifyDataChanged();
        }
    }

    private void setAdapter() {
        mAdapter = new QueueAdapter();
        // The wrapped adapter goes to the RecyclerView, and attachRecyclerView runs after
        // setAdapter.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
        mAdapter.setOnTrackClickedListener(this);
    }

    private void notifyDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so refreshData no longer reaches a fragment whose view has been destroyed.
        sPlaylistsFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
