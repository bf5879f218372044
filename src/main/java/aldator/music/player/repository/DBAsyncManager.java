/*
 * Runs database work off the calling thread: each DBTask's getData runs on one shared worker
 * thread, so tasks run one at a time in submission order, and its completion is then handed to
 * AldaTorApplication.executeOnUIThread.
 */
package aldator.music.player.repository;

import aldator.music.player.AldaTorApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DBAsyncManager {

    /**
     * A single thread means a later task's getData never overlaps an earlier one.
     */
    private static ExecutorService mExecutor = Executors.newFixedThreadPool(1);

    public static void execute(DBTask task) {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                task.getData();
                AldaTorApplication.executeOnUIThread(new DataReceivedNotifier());
            }

            // delivers the result back on the UI thread
            class DataReceivedNotifier implements Runnable {

                @Override
                public void run() {
                    task.privateOnDataReceived();
                }
            }
        });
    }
}
