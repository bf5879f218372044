/*
 * Holds the tracks of the current playlist in memory and mirrors each change to the database
 * through DBTask. addVideo and moveItem change the list at once, while removeVideo, setVideos and
 * clear change it later on the UI thread, after the worker's write. Each track's order field keeps
 * its position: addVideo gives one more than the previous last track, moveItem renumbers the moved
 * span, and setVideos renumbers from zero. It also updates the video_count and thumbnail of the
 * current playlist held by PlaylistsDataProvider, and refreshes the fragments after writes.
 */
package aldator.music.player.repository;

import aldator.music.player.AldaTorApplication;
import aldator.music.player.model.PlayListVideo;
import aldator.music.player.model.Playlist;
import aldator.music.player.view.fragments.PlaylistsFragment;
import aldator.music.player.view.fragments.QueueFragment;
import aldator.music.player.view.fragments.TopVideoFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PlaylistTracksDataProvider {


    /**
     * Counts every addVideo call, including rejected duplicates; only set_addedCount resets it.
     */
    private int _addedCount = 0;
    private List<PlayListVideo> mData;

    public interface OnClearListener {
        void OnClear();
    }

    private OnClearListener onClearListener;

    public void setOnClearListener(OnClearListener listener){
        onClearListener = listener;
    }

    public PlaylistTracksDataProvider() {
        mData = new LinkedList<PlayListVideo>();
    }

    public int get_addedCount() {
        return _addedCount;
    }

    public void set_addedCount(int _addedCount) {
        this._addedCount = _addedCount;
    }

    /**
     * No database write; the given list's order becomes the in-memory order.
     */
    public void setData(List<PlayListVideo> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * The thumbnail follows the first track, and an empty list sets an empty string; a current
     * playlist must exist, since the result is dereferenced.
     */
    private void updatePlaylistThumbnail() {
        if (mData.size() == 0) {
            AldaTorApplication.getPlaylistsDataProvider().getCurrentPlaylist().thumbnail = "";
        } else {
            AldaTorApplication.getPlaylistsDataProvider().getCurrentPlaylist().thumbnail = mData.get(0).getThumbnailUrl();
        }
    }

    public void addVideo(final PlayListVideo video) {
        _addedCount++;

        //check if track already exists in playlist.
        for (int i = 0; i < mData.size(); i++) {
            // A duplicate id returns before the count, the list or the database change.
            if (mData.get(i).getId().equals(video.getId())) {
                return;
            }
        }

        mData.add(video);

        Playlist playlist = AldaTorApplication.getPlaylistsDataProvider().getCurrentPlaylist();
        playlist.video_count++;

        // Captured now on the calling thread because mData may change before the task runs.
        // Example: adding to [a(order 4)] makes a the previous track and gives the new video order
        // 5; the first video in an empty list gets 0.
        final PlayListVideo previousTrack = mData.size() > 1 ? mData.get(mData.size() - 2) : null;
        new DBTask() {
            @Override
            public void getData() {
                if (previousTrack == null) {
                    video.order = 0L;
                } else {
                    // Read when the worker runs; since tasks run in order on one thread, an order
                    // set by an earlier queued task is already in place.
                    video.order = previousTrack.order + 1L;
                }
                video.persist();
            }

            @Override
            public void onDataReceived() {
                PlaylistsFragment.refreshData();
                TopVideoFragment.refreshData();
                QueueFragment.refreshData();
            }
        }.execute();
        // Runs right after queueing rather than after the write, since the video is already in
        // mData.
        updatePlaylistThumbnail();

    }

    public boolean hasVideo(PlayListVideo video) {
        for (int i = 0; i < mData.size(); i++) {
            if (video.getId().equals(mData.get(i).getId())) {
                return true;
            }
        }
        return false;
    }

    public void removeVideo(final PlayListVideo track) {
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
            Playlist playlist = AldaTorApplication.getPlaylistsDataProvider().getCurrentPlaylist();
            // The count drops at once, while the track leaves mData only after the delete.
            playlist.video_count--;

            // The held row is removed later on the UI thread, where the lists showing mData read
            // it; it also carries the database key, while track may be a fresh copy without it.
            final PlayListVideo heldTrack = mData.get(index);

            new DBTask() {
                @Override
                public void getData() {
                    heldTrack.delete();
                }

                @Override
                public void onDataReceived() {
                    mData.remove(heldTrack);
                    updatePlaylistThumbnail();
                    PlaylistsFragment.refreshData();
                    TopVideoFragment.refreshData();
                    QueueFragment.refreshData();
                }
            }.execute();
        }
    }

    public int getCount() {
        return mData.size();
    }

    /**
     * Rejects out-of-range indexes with the index in the message.
     */
    public PlayListVideo getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }
        return mData.get(index);
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        final int low = fromPosition < toPosition ? fromPosition : toPosition;
        final int high = fromPosition > toPosition ? fromPosition : toPosition;

        final List<PlayListVideo> affectedTracks = new LinkedList<PlayListVideo>();
        // Taken before the move; index low-1 is untouched by it, so its order is the base.
        // Example: moving 1 to 3 in [a0,b1,c2,d3,e4] gives [a,c,d,b,e] with low 1 and high 3, so
        // c, d and b get orders 1, 2 and 3 and e keeps 4.
        final PlayListVideo previousTrack = low > 0 ? mData.get(low - 1) : null;
        // toPosition is applied to the list after the removal, which is exactly the track's final
        // index.
        mData.add(toPosition, mData.remove(fromPosition));

        for (int i = low; i <= high; i++) {
            affectedTracks.add(mData.get(i));
        }

        new DBTask() {
            @Override
            public void getData() {
                // The renumbered span is written in one transaction, so it commits as a whole.
                AldaTorApplication.getDatabase().startTransaction();

                long position = previousTrack != null ? previousTrack.order + 1L : 0L;
                for (int i = 0; i < affectedTracks.size(); i++) {
                    affectedTracks.get(i).order = position;
                    affectedTracks.get(i).persist();
                    position++;
                }

                AldaTorApplication.getDatabase().endTransaction();
            }

            @Override
            public void onDataReceived() {
                //empty
            }
        }.execute();


        updatePlaylistThumbnail();
    }

    public void setVideos(final List<PlayListVideo> data) {

        new DBTask() {
            @Override
            public void getData() {
                // Each video's order becomes its index, starting at 0, and is stored before mData
                // takes the list.
                for (int i = 0; i < data.size(); i++) {
                    PlayListVideo video = data.get(i);
                    video.order = (long) i;
                    video.persist();
                }
            }

            @Override
            public void onDataReceived() {
                mData.clear();
                mData.addAll(data);

                QueueFragment.refreshData();
                PlaylistsFragment.refreshData();
            }
        }.execute();
    }

    /**
     * The rows of the videos held now are deleted on the worker thread. Those videos leave the
     * list, and the listener is called, afterwards on the UI thread.
     */
    public void clear() {
        // Videos added before the task finishes stay in mData, because removeAll takes only this
        // copy.
        final List<PlayListVideo> cleared = new ArrayList<PlayListVideo>(mData);
        new DBTask() {
            @Override
            public void getData() {
                for (int i = 0; i < cleared.size(); i++) {
                    cleared.get(i).delete();
                }
            }

            @Override
            public void onDataReceived() {
                mData.removeAll(cleared);

                if(onClearListener != null)
                    onClearListener.OnClear();
            }
        }.execute();
    }
}
