/*
 * Wraps an OrmLite SQLite open helper and exposes one DAO for each of the three stored model
 * classes. The constructor builds the helper and fetches the DAOs, turning any SQLException into
 * an unchecked exception so the final fields are always assigned or construction fails. On first
 * open the helper creates the tables in a fixed order. On a version change it drops every user
 * table and recreates the schema, so stored data does not survive an upgrade. startTransaction and
 * endTransaction must be called in pairs on the same writable database, and endTransaction always
 * commits.
 */
package aldator.music.player.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import aldator.music.player.model.PlayListVideo;
import aldator.music.player.model.Playlist;
import aldator.music.player.model.RecentVideo;

import java.sql.SQLException;

public class Database {

    private static String    DB_NAME    = "database";
    private static int       DB_VERSION = 1;
    private static final String TAG        = Database.class.getCanonicalName();

    // =============================================================================================
    // Table Classes
    // =============================================================================================

    public final Dao<PlayListVideo, Long> Songs;

    public final Dao<Playlist, Long> playlists;

    public final Dao<RecentVideo, Long> recentVideos;

    //==============================================================================================

    private Helper helper;

    public Database(Context context) {
        helper = new Helper(context, DB_NAME, null, DB_VERSION);

        try {
            Songs = helper.getDao(PlayListVideo.class);
            playlists = helper.getDao(Playlist.class);
            recentVideos = helper.getDao(RecentVideo.class);
        } catch (SQLException e) {
            // Rethrown unchecked so callers need no try block and a half-built Database never
            // exists.
            throw new RuntimeException(e);
        }
    }

    public void startTransaction() {
        helper.getWritableDatabase().beginTransaction();
    }


    /**
     * Marks the transaction successful before ending it, so every write since startTransaction is
     * committed together.
     */
    public void endTransaction() {
        helper.getWritableDatabase().setTransactionSuccessful();
        helper.getWritableDatabase().endTransaction();
    }

    public void clearTable(Class tableClass) {
        try {
            TableUtils.clearTable(helper.getConnectionSource(), tableClass);
        } catch (SQLException e) {
            throw new RuntimeException();
        }
    }

    // =============================================================================================
    // Helper
    // =============================================================================================

    private class Helper extends OrmLiteSqliteOpenHelper {
        private Class[] tableClasses =  //tables are created in this order
                {
                        RecentVideo.class,
                        Playlist.class,
                        PlayListVideo.class,
                };


        public Helper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            Log.d(TAG, "onCreate()");
            try {
                // The first table that fails stops the loop, and the rethrow makes opening the
                // database fail.
                for (Class tableClass : tableClasses) {
                    TableUtils.createTable(connectionSource, tableClass);
                }
            } catch (Exception e) {
                Log.e(TAG, "Can't create database", e);
                throw new RuntimeException(e);
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            Log.d(TAG, "onUpgrade()");

            // Reads SQLite's own catalogue, so tables unknown to tableClasses are dropped as well.
            Cursor cursor = db.query("sqlite_master", new String[]{"tbl_name"}, "type='table'", null, null, null, null);


            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String table_name = cursor.getString(0);

                    // we don't want to drop the android_metadata or sqlite_sequence tables.
                    if (!table_name.startsWith("android_") && !table_name.startsWith("sqlite_")) {
                        Log.d(TAG, "Dropping table " + table_name);
                        // Every user table is dropped, so an upgrade discards all playlists, their
                        // tracks and recent videos.
                        db.execSQL("DROP TABLE " + table_name);
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();


            // Recreates the current schema on the same connection once all drops are done.
            onCreate(db, connectionSource);
        }
    }
}
