/*
 * Shows the videos of one genre in a grid, with pull-to-refresh. The genre must be set through
 * setGenre before the view is created, because onCreateView passes it to GenreVideoAdapter and
 * then starts loading with execute. A swipe calls the adapter's refresh with a runnable that stops
 * the spinner when it runs. The static refreshData reaches the most recently created instance and
 * asks its adapter to redraw.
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

import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.adapter.GenreVideoAdapter;

import music.free.tubeplayer.R;

public class GenreFragment extends FragmentEx  implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView rvGenreVideo;

    GenreVideoAdapter genreVideoAdapter;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Resource id of the layout to be used
     */
    private int layoutResource = 0;
    @Nullable
    private View progressBar = null;
    /**
     * Holds the last instance whose onCreate ran, so refreshData can reach it without a reference.
     * A newer instance replaces it.
     */
    private static GenreFragment genreFragment;
    private String genre;

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must happen before onCreateView, which inflates layoutResource. The lifecycle runs
        // onCreate first, so the layout id is set in time.
        setLayoutResource(R.layout.fragment_genrevideo);
        genreFragment = this;
    }

    @Override
    public void onRefresh() {
        // The adapter is created in onCreateView, which also registers this listener, so it exists
        // by the time a swipe arrives.
        genreVideoAdapter.refresh(new RefreshDoneRunnable());
    }

    class RefreshDoneRunnable implements Runnable {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).handleMenuChanges(4);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResource, container, false);
        ButterKnife.bind(this, view);
        progressBar = view.findViewById(R.id.loading_progress_bar);

        rvGenreVideo = (RecyclerView) view.findViewById(R.id.rv_genrevideos);

        // The adapter survives view re-creation on a retained instance. The progress bar and genre
        // are applied again each time because the view is new.
        if (genreVideoAdapter == null) {
            genreVideoAdapter = new GenreVideoAdapter(getActivity());
        }
        genreVideoAdapter.setProgressBar(progressBar);

        genreVideoAdapter.setGenre(genre);
        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        rvGenreVideo.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
        rvGenreVideo.setAdapter(genreVideoAdapter);
        // Loading starts every time the view is created, including after re-creation.
        genreVideoAdapter.execute();

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        return view;
    }

    /**
     * Sets the layout res id to be used
     *
     * @param resource Layout resource id to be used
     */
    protected void setLayoutResource(final int resource) {
        layoutResource = resource;
    }

    /**
     * Static entry point for other code. It does nothing if no instance has been created yet.
     */
    public static void refreshData() {
        // Lancer rafraichissement
        if (genreFragment != null) {
            genreFragment.refresh();
        }
    }

    public void refresh() {
        if (genreVideoAdapter != null) {
            // This only redraws from the adapter's current data. Unlike onRefresh, it does not ask
            // the adapter to reload.
            genreVideoAdapter.notifyDataSetChanged();
        }
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
