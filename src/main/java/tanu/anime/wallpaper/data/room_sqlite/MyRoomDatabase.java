/*
 * Declares the three DAO accessors and lazily opens one process-wide Room database on the
 * application context.
 */
package tanu.anime.wallpaper.data.room_sqlite;

import android.content.Context;

import app.dao.BookmarkDao;
import app.dao.HistoryDao;
import app.dao.ModelDao;

import sf.AppHelper;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class MyRoomDatabase extends RoomDatabase {
    public abstract BookmarkDao bookmarkDao();

    public abstract HistoryDao historyDao();

    public abstract ModelDao searchDao();

    public static MyRoomDatabase instance;

    public static synchronized MyRoomDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (MyRoomDatabase.class) {
                if (instance == null) {
                    // With a null context nothing is built and null is returned. instance stays
                    // unset, so a later call with a context can still create the database.
                    if (context != null) {
                        Context appContext = context.getApplicationContext();
                        // Database file name derived from the package name
                        String dbName = AppHelper.getInstance().encode("tanu.anime.wallpaper".replace(".", "")) + "_V20230806";
                        // A schema version change with no migration drops and recreates all
                        // tables, losing the stored bookmark, history and search rows.
                        instance = Room.databaseBuilder(appContext, MyRoomDatabase.class, dbName)
                                .fallbackToDestructiveMigration()
                                .build();
                    }
                }
            }
        }
        return instance;
    }

}
