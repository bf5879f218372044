/*
 * Keeps the playlists in memory and persists each add and removal through DBTask, while the list
 * itself changes at once. The current playlist is the one whose id matches
 * SettingsManager.getPlaylistID, and no match gives null. setData and removePlaylist never leave
 * the list empty: each adds a default playlist named "Playlist" with id -1.
 */
package aldator.music.player.repository;

import aldator.music.player.model.Playlist;
import aldator.music.player.utils.SettingsManager;

import java.util.LinkedList;
import java.util.List;

public class PlaylistsDataProvider {

    private List<Playlist> mData;

    public PlaylistsDataProvider() {
        mData = new LinkedList<Playlist>();
    }

    public Playlist getCurrentPlaylist() {
        Long id = SettingsManager.getPlaylistID();

        for (int i = 0; i < mData.size(); i++) {
            // Compares long values, so both the stored setting and each playlist's id must be
            // non-null.
            if (mData.get(i).id.longValue() == id.longValue()) {
                return mData.get(i);
            }
        }

        return null;

    }

    public String getCurrentPlaylistName() {
        Playlist currentPlaylist = getCurrentPlaylist();
        if (currentPlaylist != null)
            return currentPlaylist.name;

        return "";
    }

    public void setData(List<Playlist> data) {
        mData.clear();
        mData.addAll(data);

        if (mData.size() == 0) {
            addPlaylist(getDefaultPlaylist());
        }
    }

    private Playlist getDefaultPlaylist() {
        Playlist first = new Playlist();
        first.name = "Playlist";
        // This id is fixed, so every default playlist starts with the same id.
        first.id = -1L;
        first.video_count = 0L;

        return first;
    }

    public void addPlaylist(final Playlist playlist) {
        mData.add(playlist);

        new DBTask() {
            @Override
            public void getData() {
                playlist.persist();
            }

            @Override
            public void onDataReceived() {
            }
        }.execute();
    }

    public void removePlaylist(final Playlist playlist) {
        boolean found = false;
        int index = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (playlist.id.longValue() == mData.get(i).id.longValue()) {
                found = true;
                index = i;
                break;
            }
        }

        if (found) {
            // Leaves the list at once, while the delete follows on the worker.
            mData.remove(index);

            new DBTask() {
                @Override
                public void getData() {
                    playlist.delete();
                }

                @Override
                public void onDataReceived() {
                }
            }.execute();

            // The default's insert is queued after the delete, so the worker deletes first and
            // then inserts.
            if (mData.size() == 0) {
                addPlaylist(getDefaultPlaylist());
            }
        }
    }

    public int getCount() {
        return mData.size();
    }

    public Playlist getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }
        return mData.get(index);
    }
}
