/*
 * Switches one RecyclerView between a list of search suggestions and a grid of search results.
 * onCreateView builds both adapters and stores this instance in a static field. The static methods
 * setKeyword, setSuggestion and refreshData route calls to that instance, and do nothing while it
 * is null. refresh marks a search as running and attaches the results adapter. SearchEndTask
 * clears that mark, and suggestions arriving in between are ignored so they cannot replace the
 * results.
 */
package aldator.music.player.view.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import aldator.music.player.view.activity.MainActivity;
import aldator.music.player.view.adapter.SearchVideoAdapter;
import aldator.music.player.view.adapter.SuggestionAdapter;
import aldator.music.player.view.design.LoadingProgressBar;

import java.util.ArrayList;

import music.free.tubeplayer.R;

public class SearchFragment extends FragmentEx {

    /**
     * Set in onCreateView, so it is null until the first view has been built.
     */
    public static SearchFragment searchVideoGridFragment;
    /**
     * Counts every setKeyword call, including calls made while no fragment exists.
     */
    public static int _searchedCount = 0;
    private RecyclerView gridView;
    private SearchVideoAdapter searchVideoAdapter;
    private SuggestionAdapter suggestionAdapter;
    /**
     * True from the start of refresh until SearchEndTask runs.
     */
    private boolean isSearching = false;
    private View progressBar = null;
    private String searchQuery = "";

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.videos_searchview, container, false);
        searchVideoGridFragment = this;
        gridView = (RecyclerView) rootView.findViewById(R.id.grid_view);
        // The shared LoadingProgressBar is pointed at this view's loading indicator.
        LoadingProgressBar.get().setProgressBar(rootView.findViewById(R.id.loading_progress_bar));
        gridView.setHasFixedSize(false);
        searchVideoAdapter = new SearchVideoAdapter(getContext());
        suggestionAdapter = new SuggestionAdapter(getContext());
        // No adapter is attached here; the grid stays empty until showSuggestion or refresh sets
        // one.
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.video_grid_num_columns)));
        return rootView;
    }

    public static void setKeyword(String query) {
        _searchedCount += 1;
        if (searchVideoGridFragment != null) {
            searchVideoGridFragment.refresh(query);
        }
    }

    public static void setSuggestion(ArrayList<String> suggestions) {
        if (searchVideoGridFragment != null) {
            searchVideoGridFragment.showSuggestion(suggestions);
        }
    }

    public void showSuggestion(ArrayList<String> suggestions) {
        // While a search is running, the suggestions are dropped rather than queued.
        if (!isSearching) {
            suggestionAdapter.setSuggestionList(suggestions);
            // Swapping the adapter replaces whatever the grid was showing, results included.
            gridView.setAdapter(suggestionAdapter);
            suggestionAdapter.notifyDataSetChanged();
        }
    }

    public void refresh(String query) {
        isSearching = true;
        gridView.setAdapter(searchVideoAdapter);
        // Any request still open on the adapter is cancelled before the query changes.
        searchVideoAdapter.cancelRequest();
        // The query is then mirrored into the host MainActivity's search view; false means it is
        // not submitted again. The cast fails if the host is another activity.
        searchVideoAdapter.setQuery(query);
        ((MainActivity) getActivity()).searchView.setQuery(query, false);
        searchVideoAdapter.refresh(new SearchEndTask());
    }

    @Override
    public void onResume() {
        // After the base resume, the host MainActivity is asked to update its menu.
        super.onResume();
        ((MainActivity) getActivity()).handleMenuChanges(5);
    }

    public static void refreshData() {
        if (searchVideoGridFragment != null) {
            searchVideoGridFragment.notifyDataSetChanged();
        }
    }

    /**
     * Redraws existing results only; no new search is started.
     */
    public void notifyDataSetChanged() {
        if (searchVideoAdapter != null) {
            searchVideoAdapter.notifyDataSetChanged();
        }
    }

    class SearchEndTask implements Runnable {
        @Override
        public void run() {
            // Lets later suggestions replace the results again.
            isSearching = false;
        }
    }
}
