/*
 * Maps the playlists table through ORMLite and loads, deletes or saves rows via the application's
 * database. Only id and name are stored. getPlaylists fills in video_count and thumbnail from the
 * Songs rows whose playlist_id matches.
 */
package aldator.music.player.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import aldator.music.player.AldaTorApplication;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "playlists")
public class Playlist {

    @DatabaseField(generatedId = true)
    public Long id;

    @DatabaseField
    public String name;

    /**
     * Not stored in the table, and left null when the playlist has no songs.
     */
    public String thumbnail;
    public Long video_count;


    public static List<Playlist> getPlaylists() {
        try {
            List<Playlist> playlists = AldaTorApplication.getDatabase().playlists.queryForAll();

            for(int i = 0; i < playlists.size(); i++)
            {
                // Each playlist costs two queries, one to count its songs and one to fetch the
                // first.
                playlists.get(i).video_count = AldaTorApplication.getDatabase().Songs.queryBuilder().where().eq("playlist_id", playlists.get(i).id).countOf();
                PlayListVideo firstVideo = AldaTorApplication.getDatabase().Songs.queryBuilder().where().eq("playlist_id", playlists.get(i).id).queryForFirst();
                if(firstVideo != null)
                    playlists.get(i).thumbnail = firstVideo.getThumbnailUrl();

            }
            return playlists;
        } catch (SQLException e) {
            throw new RuntimeException();
        }
    }


    public void delete() {
        try {
            AldaTorApplication.getDatabase().playlists.delete(this);
        } catch (SQLException e) {
            // Failures are printed rather than rethrown, so delete returns normally either way.
            e.printStackTrace();
        }
    }

    public void persist() {
        try {
            // Creates the row when no row with this id exists, otherwise updates it.
            AldaTorApplication.getDatabase().playlists.createOrUpdate(this);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }



}
