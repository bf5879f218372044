/*
 * Lists recently played videos with a RecentVideoAdapter and plays a tapped one through
 * PlayerService. It uses the same start-and-bind step when the service is absent. Removals go to
 * the application's recent-videos provider. The fragment is registered as the adapter's clear
 * listener, and each clear event refreshes the list. A public static instance reference set in
 * onCreateView lets QueueFragment call refreshData after it records a played video.
 */
package aldator.music.player.view.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.model.RecentVideo;
import aldator.music.player.player.PlayerService;
import aldator.music.player.repository.RecentDataProvider;
import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.adapter.RecentVideoAdapter;

import music.free.tubeplayer.R;

public class RecentViewFragment extends BaseFragment implements RecentVideoAdapter.OnTrackClickedListener, RecentDataProvider.OnClearListener {

    private static final String TAG = "RecentViewFragment";
    public static RecentViewFragment recentViewFragment;
    /**
     * Set in onAttach from the host activity, so it exists before onCreateView runs.
     */
    protected LayoutInflater mLayoutInflater;
    protected MainActivity mMainActivity;
    /**
     * Filled by ButterKnife.bind in onCreateView; it stays null before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecentVideoAdapter recentVideoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent,container, false);
        mLayoutManager= new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        // The bind must happen before mRecyclerView is used on the next lines.
        ButterKnife.bind(this, view);
        recentViewFragment = this;
        mRecyclerView.setLayoutManager(mLayoutManager);
        recentVideoAdapter = new RecentVideoAdapter();
        // The fragment receives both track taps and clear events from the adapter.
        recentVideoAdapter.setOnTrackClickedListener(this);
        recentVideoAdapter.setOnClearListener(this);
        mRecyclerView.setAdapter(recentVideoAdapter);


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to be a MainActivity.
        mMainActivity = (MainActivity) activity;
        mLayoutInflater = LayoutInflater.from(mMainActivity);
    }

    /**
     * A null entry is ignored. When no player service exists, it is started and bound, and the
     * video plays once connected; otherwise it plays at once.
     */
    public void onTrackClicked(final RecentVideo recentVideo) {
        if (recentVideo != null) {
            if (AldaTorApplication.getPlayerService() == null) {
                Intent intent = new Intent(AldaTorApplication.getContext(), PlayerService.class);
                intent.setAction("aldator.music.player.action.startforeground");
                AldaTorApplication.getContext().startService(intent);
                // BIND_NOT_FOREGROUND keeps this binding from raising the service to foreground
                // scheduling priority.
                AldaTorApplication.getContext().bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        PlayerService.getPlayerService().startVideo(recentVideo.getYoutubeVideo());
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        AldaTorApplication.getContext().unbindService(this);
                    }
                }, Context.BIND_NOT_FOREGROUND);
            } else {
                PlayerService.getPlayerService().startVideo(recentVideo.getYoutubeVideo());
            }
        }
    }

    @Override
    public void onTrackRemoved(RecentVideo video) {
        // Only the provider is updated; the list is not redrawn by this method.
        AldaTorApplication.getRecentDataProvider().removeVideo(video);
    }

    /**
     * Does nothing until onCreateView has registered an instance.
     */
    public static void refreshData(){
        if(recentViewFragment!=null) {
            recentViewFragment.notifyDataChanged();
        }
    }
    public void notifyDataChanged() {
        if (recentVideoAdapter != null) {
            recentVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empties the recent provider; this method itself does not redraw the list.
     */
    public static void removeAllRecent(){
       AldaTorApplication.getRecentDataProvider().clear();
    }

    @Override
    public void OnClear() {
        refreshData();
    }
}
