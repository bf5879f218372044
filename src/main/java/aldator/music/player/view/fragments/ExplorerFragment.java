/*
 * Shows a two-column grid of music genres and opens a genre page when one is tapped. onCreateView
 * copies the first genreSize entries of three static arrays (names, icons and topic ids) into
 * lists and hands them to ExplorerAdapter, with this fragment as its click listener.
 * OnGenreClicked builds a GenreFragment for the chosen genre, asks the host MainActivity to switch
 * to it, and then asks the activity to show an interstitial. onAttach must have run before any
 * click, since it stores the host activity.
 */
package aldator.music.player.view.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.adapter.ExplorerAdapter;

import java.util.ArrayList;

import music.free.tubeplayer.R;

public class ExplorerFragment extends BaseFragment implements ExplorerAdapter.OnGenreClickedListener {
    private static final String TAG = "ExplorerFragment";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    protected LayoutInflater mLayoutInflater;
    protected MainActivity mMainActivity;
    private ExplorerAdapter explorerAdapter;

    /**
     * Number of entries copied from each array. The name and icon arrays hold exactly 13, so a
     * larger value would run past their ends. The topic array holds 15, so only its first 13
     * entries reach the adapter.
     */
    private int genreSize = 13;

    /**
     * The three arrays are read with the same index i, so an entry's position must match across
     * all of them. Reordering one means reordering the others.
     */
    private static final String[] genreNameList = {
            "Rock",
            "Soul",
            "Rhythm and Blues",
            "Reggae",
            "Pop",
            "Latin America",
            "Asia",
            "Jazz",
            "Independent",
            "Hip Hop",
            "Electronic",
            "Country",
            "Classical"
    };

    private static final Integer[] genreDrawableList = {
            R.drawable.ico_genre_rock,
            R.drawable.ico_genre_soul,
            R.drawable.ico_genre_rhythmblue,
            R.drawable.ico_genre_reggae,
            R.drawable.ico_genre_pop,
            R.drawable.ico_genre_latin,
            R.drawable.ico_genre_asian,
            R.drawable.ico_genre_jazz,
            R.drawable.ico_genre_independent,
            R.drawable.ico_genre_hiphop,
            R.drawable.ico_genre_electronic,
            R.drawable.ico_genre_country,
            R.drawable.ico_genre_classical

    };

    private static final String[] genreTopicList = {
            "/m/06by7",
            "/m/0gywn",
            "/m/06j6l",
            "/m/06cqb",
            "/m/064t9",
            "/m/0g293",
            "/m/028sqc",
            "/m/03_d0",
            "/m/05rwpb",
            "/m/0glt670",
            "/m/02lkt",
            "/m/01lyv",
            "/m/0ggq0m",
            "/m/02mscn",
            "/m/05fw6t"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_explorer, container, false);

        ButterKnife.bind(this, view);

        // Lays the genre tiles out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);

        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        explorerAdapter = new ExplorerAdapter();
        explorerAdapter.setOnGenreClickedListener(this);

        ArrayList<String> genreNames = new ArrayList<>();
        for (int i=0; i<genreSize; i++) {
            genreNames.add(genreNameList[i]);
        }
        ArrayList<Integer> genreDrawables = new ArrayList<>();
        for (int i=0; i<genreSize; i++) {
            genreDrawables.add(genreDrawableList[i]);
        }
        ArrayList<String> genreTopics = new ArrayList<>();
        for (int i=0; i<genreSize; i++) {
            genreTopics.add(genreTopicList[i]);
        }

        explorerAdapter.setGenreNameList(genreNames);
        explorerAdapter.setGenreDrawableList(genreDrawables);
        explorerAdapter.setGenreTopicList(genreTopics);
        recyclerView.setAdapter(explorerAdapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        mMainActivity = (MainActivity) activity;
        mLayoutInflater = LayoutInflater.from(mMainActivity);
    }


    @Override
    public void OnGenreClicked(String genre) {

        // The genre is set on the new fragment before the switch, because GenreFragment reads it
        // when its view is created.
        GenreFragment genreFragment = new GenreFragment();
        genreFragment.setGenre(genre);
        mMainActivity.switchToFragmentWithTag( genreFragment,"GenreFragment");

        // This uses the static instance rather than mMainActivity. The null check skips the
        // interstitial when no instance is available.
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity != null){
            mainActivity.showInterstitial();
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the host is told again each time this page returns to the
        // foreground. It passes 1 here, while GenreFragment passes 4.
        super.onResume();
        ((MainActivity) getActivity()).handleMenuChanges(1);
    }
}
