/*
 * Runs one page fetch from a GetSearchVideos source off the main thread and appends the result to
 * a SearchVideoAdapter. onPreExecute shows a loader and doInBackground asks the source for its
 * next videos. onPostExecute or onCancelled then hides the loader, and onPostExecute also runs the
 * optional callback last. The loader is the given view when one is passed, otherwise the shared
 * LoadingProgressBar.
 */
package aldator.music.player.controller;

import android.os.AsyncTask;
import android.view.View;

import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.view.adapter.SearchVideoAdapter;
import aldator.music.player.view.design.LoadingProgressBar;

import java.util.List;

public class GetSearchVideosTask extends AsyncTask<Void, Void, List<YouTubeVideo>> {
    private static final String TAG = "GetSearchVideosTask";
    private GetSearchVideos getSearchVideos;
    private SearchVideoAdapter searchVideoAdapter;
    private Runnable onFinished;
    private View progressBar = null;
    private boolean skipProgressBar = false;

    public GetSearchVideosTask(GetSearchVideos getSearchVideos, SearchVideoAdapter searchVideoAdapter, View progressBar) {
        super();
        this.getSearchVideos = getSearchVideos;
        this.searchVideoAdapter = searchVideoAdapter;
        this.progressBar = progressBar;
    }

    /**
     * Starts a fresh listing: the source is reset and the adapter emptied here at construction,
     * before execute() is called. progressBar stays null with this constructor, so the shared
     * LoadingProgressBar is the loader that is shown and hidden.
     */
    public GetSearchVideosTask(GetSearchVideos getSearchVideos, SearchVideoAdapter searchVideoAdapter, Runnable onFinished) {
        super();
        this.getSearchVideos = getSearchVideos;
        this.searchVideoAdapter = searchVideoAdapter;
        this.skipProgressBar = false;
        this.onFinished = onFinished;

        this.getSearchVideos.reset();
        this.searchVideoAdapter.clearList();
    }

    @Override
    protected void onPreExecute() {
        if (!skipProgressBar) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            else
                LoadingProgressBar.get().show();
        }
    }

    @Override
    protected List<YouTubeVideo> doInBackground(Void... voids) {
        // A task cancelled before this runs returns null without asking the source for anything,
        // so the source's paging position is not advanced.
        if(!isCancelled())
            return getSearchVideos.getNextVideos();

        return null;
    }

    @Override
    protected void onPostExecute(List<YouTubeVideo> youTubeVideos) {
        searchVideoAdapter.appendList(youTubeVideos);

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();

        if (onFinished != null)
            onFinished.run();
    }

    @Override
    protected void onCancelled() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
    }
}
