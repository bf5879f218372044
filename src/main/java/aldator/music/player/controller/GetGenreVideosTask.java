/*
 * Runs one page fetch of a GetGenreVideos on the parallel pool and appends the result to a
 * GenreVideoAdapter on the main thread. The View constructor is for loading one more page and
 * shows a progress indicator, either the given view or the shared LoadingProgressBar. The Runnable
 * constructor starts a fresh load: it resets paging and clears the list, skips showing progress,
 * and runs the callback after the results are appended.
 */
package aldator.music.player.controller;

import android.view.View;

import aldator.music.player.entity.YouTubeVideo;
import aldator.music.player.utils.Logger;
import aldator.music.player.view.adapter.GenreVideoAdapter;
import aldator.music.player.view.design.LoadingProgressBar;

import java.util.List;

/**
 * This asynchronously call genre videos to keep UI thread free
 * Genre videos fetching actual work done in {@link GetGenreVideos}
 */
public class GetGenreVideosTask extends AsyncTaskParallel<Void, Void, List<YouTubeVideo>> {
    private static final String TAG = "GetGenreVideosTask";
    private GetGenreVideos getGenreVideos;
    private GenreVideoAdapter genreVideoAdapter;
    private View progressBar = null;
    private boolean skipProgressBar = false;
    private Runnable onFinished;

    public GetGenreVideosTask(GetGenreVideos getGenreVideos, GenreVideoAdapter genreVideoAdapter, View progressBar) {
        this.getGenreVideos = getGenreVideos;
        this.genreVideoAdapter = genreVideoAdapter;
        this.progressBar = progressBar;
    }

    public GetGenreVideosTask(GetGenreVideos getGenreVideos, GenreVideoAdapter genreVideoAdapter, Runnable onFinished) {
        this.getGenreVideos = getGenreVideos;
        this.genreVideoAdapter = genreVideoAdapter;
        this.skipProgressBar = true;
        this.onFinished = onFinished;
        // Reset and clear run when the task is built, on the caller's thread, so the following
        // fetch starts from the first page into an empty list.
        this.getGenreVideos.reset();
        this.genreVideoAdapter.clearList();
    }

    /**
     * set visibility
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
        // A task cancelled before this point makes no request.
        if (this.isCancelled())
            return null;

        // null when the last page was already fetched or the request failed.
        List<YouTubeVideo> videos = getGenreVideos.getNextVideos();
        Logger.log("getGenreVideos:doInBackground");
        return videos;
    }

    @Override
    protected void onPostExecute(List<YouTubeVideo> youTubeVideos) {
        // The result is handed to the adapter as is, null included.
        genreVideoAdapter.appendList(youTubeVideos);

        // In Runnable mode progressBar is null, so the shared bar is hidden even though it was
        // never shown by this task.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();

        if (this.onFinished != null) {
            // Runs after the new videos are in the adapter.
            onFinished.run();
        }
        Logger.log("getGenreVideos:onPostExecute");
    }

    @Override
    protected void onCancelled() {
        // Hides the indicator in place of onPostExecute, which is not called for a cancelled task.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        else
            LoadingProgressBar.get().hide();
    }
}
