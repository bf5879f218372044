/*
 * Fetches the next page from a GetTopVideos pager on a background thread through the
 * AsyncTaskParallel base, and appends it to a TopVideoAdapter. Before the fetch the loader is
 * shown: the given view, or the shared LoadingProgressBar when no view is given. It is hidden
 * after the result is appended or when the task is cancelled. An optional callback runs after the
 * append.
 */
package aldator.music.player.controller;

import android.view.View;

import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.utils.Logger;
import aldator.music.player.view.adapter.TopVideoAdapter;
import aldator.music.player.view.design.LoadingProgressBar;

import java.util.List;

public class GetTopVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {
    private static final String TAG = "GetTopVideosTask";
    private GetTopVideos getTopVideos;
    private TopVideoAdapter topVideoAdapter;
    private Runnable onFinished;
    private View progressBar = null;
    private boolean skipProgressBar = false;

    public GetTopVideosTask(GetTopVideos getTopVideos, TopVideoAdapter topVideoAdapter, View progressBar) {
        super();
        this.getTopVideos = getTopVideos;
        this.topVideoAdapter = topVideoAdapter;
        this.progressBar = progressBar;
    }

    /**
     * Restarts the listing: the pager is rewound and the adapter emptied at construction.
     * skipProgressBar is set, so no loader is shown before the fetch, while onPostExecute and
     * onCancelled still call hide() on the shared LoadingProgressBar.
     */
    public GetTopVideosTask(GetTopVideos getTopVideos, TopVideoAdapter topVideoAdapter, Runnable onFinished) {
        super();
        this.getTopVideos = getTopVideos;
        this.topVideoAdapter = topVideoAdapter;
        this.skipProgressBar = true;
        this.onFinished = onFinished;

        this.getTopVideos.reset();
        this.topVideoAdapter.clearList();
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

        List<YouTubeVideo> youTubeVideos = null;
        // If the task is cancelled before the fetch, null is returned and the pager is not
        // advanced.
        if(!isCancelled())
        youTubeVideos = getTopVideos.getNextVideos();

        Logger.log("getTopVideos:doInBackground");

        return youTubeVideos;
    }

    @Override
    protected void onPostExecute(List<YouTubeVideo> youTubeVideos) {
        topVideoAdapter.appendList(youTubeVideos);

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();

        if (onFinished != null)
            onFinished.run();

        Logger.log("getTopVideos:onPostExecute");
    }

    @Override
    protected void onCancelled() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
    }
}
