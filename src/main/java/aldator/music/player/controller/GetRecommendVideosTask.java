package aldator.music.player.controller;

import android.view.View;

import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.view.adapter.RecommendVideoAdapter;
import aldator.music.player.view.design.LoadingProgressBar;

import java.util.List;

/**
 * This will run asynchronously to keep UI thread free
 *
 */
public class GetRecommendVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {
    private static final String TAG = "GetRecommendVideosTask";
    private GetRecommendVideos getRecommendVideos;
    private RecommendVideoAdapter recommendVideoAdapter;
    private View progressBar = null;
    private boolean skipProgressBar = false;
    private Runnable onFinished;

    public GetRecommendVideosTask(GetRecommendVideos getRecommendVideos, RecommendVideoAdapter recommendVideoAdapter, View progressBar) {
        this.getRecommendVideos = getRecommendVideos;
        this.recommendVideoAdapter = recommendVideoAdapter;
        this.progressBar = progressBar;
    }

    /**
     * Starts a fresh load: paging is reset so the single related page can be fetched again, the
     * adapter is emptied, and no progress bar is shown.
     */
    public GetRecommendVideosTask(GetRecommendVideos getRecommendVideos, RecommendVideoAdapter recommendVideoAdapter, Runnable onFinished) {
        this.getRecommendVideos = getRecommendVideos;
        this.recommendVideoAdapter = recommendVideoAdapter;
        this.skipProgressBar = true;
        this.onFinished = onFinished;
        this.getRecommendVideos.reset();
        this.recommendVideoAdapter.clearList();
    }


    /**
     * set visibility
     * <p/>
     * Show your ProgressBar here
     */
    @Override
    protected void onPreExecute() {

        if (!skipProgressBar) {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            else
                LoadingProgressBar.get().show();
        }
    }

    /**
     * do background work
     */
    @Override
    protected List<YouTubeVideo> doInBackground(Void... voids) {
        if (this.isCancelled())
            return null;

        return getRecommendVideos.getNextVideos();
    }

    @Override
    protected void onPostExecute(List<YouTubeVideo> youTubeVideos) {
        // May be null if the page was already fetched or the request failed. Only the adapter's
        // newest task fills the list, so a late answer of a fetch that a fresh load replaced adds
        // no second copy.
        if (recommendVideoAdapter.getGetRecommendVideosTask() == this)
            recommendVideoAdapter.appendList(youTubeVideos);

        // With no view given, the shared LoadingProgressBar is hidden even when this task never
        // showed it.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();

        if (this.onFinished != null) {
            onFinished.run();
        }
    }

    /**
     * Runs in place of onPostExecute, so onFinished is skipped on cancel.
     */
    @Override
    protected void onCancelled() {
        LoadingProgressBar.get().hide();
    }
}
