package aldator.music.player.controller;

import android.os.AsyncTask;

/**
 * Runs tasks on the thread pool executor so that they execute in parallel
 */
public abstract class AsyncTaskParallel<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

        public void executeInParallel() {
            executeInParallel(null);
        }

        public void executeInParallel(Params... params) {
            // The shared pool lets several tasks run at once instead of queuing on the serial
            // default executor.
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
