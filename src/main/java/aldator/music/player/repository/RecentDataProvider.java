/*
 * Holds recently viewed videos in memory, with no two sharing an id, and mirrors adds and removals
 * to the database through DBTask. addVideo and removeVideo change the list at once, while clear
 * empties it later on the UI thread and then calls the listener. getRecentVideosFromDb reads all
 * stored rows on the calling thread, and setData loads them into memory with no writes.
 */
package aldator.music.player.repository;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.model.RecentVideo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecentDataProvider {

    private List<RecentVideo> mData;

    public interface OnClearListener{
        void OnClear();
    }

    private OnClearListener onClearListener;

    public OnClearListener getOnClearListener() {
        return onClearListener;
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    public RecentDataProvider() {
        mData = new LinkedList<>();
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this provider's state.
     */
    public List<RecentVideo> getData() {
        return mData;
    }

    public void setData(List<RecentVideo> data) {
        mData.clear();
        mData.addAll(data);
    }

    public boolean isVideoInRecentView(String id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId().equals(id))
                return true;
        }

        return false;
    }

    public void addVideo(final RecentVideo video) {

        for (int i = 0; i < mData.size(); i++) {
            // A duplicate id returns without persisting, and the earlier entry keeps its place.
            if (mData.get(i).getId().equals(video.getId())) {
                return;
            }
        }

        // New videos go to the end of the list.
        mData.add(video);

        new DBTask() {
            @Override
            public void getData() {
                video.persist();
            }

            @Override
            public void onDataReceived() {
            }
        }.execute();
    }

    public void clear() {
        // Videos added before the task finishes stay in mData, because removeAll takes only this
        // copy.
        final List<RecentVideo> cleared = new ArrayList<>(mData);
        new DBTask() {
            @Override
            public void getData() {
                // Runs on the worker thread over the videos held when clear was called. They leave
                // mData only in onDataReceived.
                for (int i = 0; i < cleared.size(); i++) {
                    cleared.get(i).delete();
                }
            }

            @Override
            public void onDataReceived() {
                mData.removeAll(cleared);
                if (onClearListener != null) {
                    onClearListener.OnClear();
                }
            }
        }.execute();
    }

    public void removeVideo(final RecentVideo track) {
        boolean found = false;
        int index = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (track.getId().equals(mData.get(i).getId())) {
                found = true;
                index = i;
                break;
            }
        }

        if (found) {
            mData.remove(index);

            new DBTask() {
                @Override
                public void getData() {
                    // Deletes through the object passed in, whose id matched the entry already
                    // removed from the list.
                    track.delete();
                }

                @Override
                public void onDataReceived() {
                }
            }.execute();
        }
    }

    public int getCount() {
        return mData.size();
    }

    public RecentVideo getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }
        return mData.get(index);
    }

    public List<RecentVideo> getRecentVideosFromDb() {
        try {
            // Runs on the calling thread rather than through DBAsyncManager, and wraps any
            // SQLException as unchecked.
            return AldaTorApplication.getDatabase().recentVideos.queryForAll();
        } catch (SQLException e) {
            throw new RuntimeException();
        }
    }
}
