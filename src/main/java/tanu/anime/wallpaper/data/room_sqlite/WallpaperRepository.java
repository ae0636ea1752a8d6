/*
 * Wraps the Room database's bookmark, history and search DAOs behind one object built from an
 * Application. Reads return the DAOs' LiveData directly. Writes are fire-and-forget Rx chains
 * subscribed on the io scheduler with no result passed back. Bookmark and history adds run the
 * DAO's trimOld Completable first and insert only after it completes.
 */
package tanu.anime.wallpaper.data.room_sqlite;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.dao.BookmarkDao;
import app.dao.HistoryDao;
import app.dao.ModelDao;

import sf.ModelMapper;
import sf.AppLogger;
import sf.AppHelper;

import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.table_room.BookmarkModel;
import tanu.anime.wallpaper.models.table_room.HistoryModel;

public class WallpaperRepository {

    public final BookmarkDao bookmarkDao;

    public final HistoryDao historyDao;

    public final ModelDao searchDao;

    public MyRoomDatabase database;

    /**
     * Gets the database from MyRoomDatabase.getDatabase and takes all three DAOs from it here, so
     * the DAO fields are fixed for the repository's lifetime.
     */
    public WallpaperRepository(Application application) {
        database = MyRoomDatabase.getDatabase(application);
        bookmarkDao = database.bookmarkDao();
        historyDao = database.historyDao();
        searchDao = database.searchDao();
    }


    public LiveData getAllBookmarks() {
        return bookmarkDao.getAll();
    }

    public LiveData getBookmarks() {
        return bookmarkDao.getAllSorted();
    }

    public LiveData getHistories() {
        return historyDao.getAllSorted();
    }

    /**
     * Builds a full-text pattern by suffixing each space-separated word with *. For example "blue
     * sky" becomes "blue* sky* " with a trailing space, and "sky" becomes "sky*". Consecutive
     * spaces yield empty words, each giving a bare "*" token.
     */
    public LiveData searchImages(String key) {
        StringBuilder preparedKey = new StringBuilder();

        // Turn each word into a prefix match for the full-text query
        if(AppHelper.getInstance().isNotEmpty(key)){
            if (key.contains(" ")) {
                String[] words = key.split(" ");
                for (String word : words) {
                    preparedKey.append(word).append("*").append(" ");
                }
            } else {
                preparedKey.append(key).append("*");
            }
        } else {
            preparedKey.append("");
        }


        // An empty key skips the pattern entirely and returns every search entry through getAll.
        if (!AppHelper.getInstance().isNotEmpty(key)) return searchDao.getAll();
        AppLogger.getInstance().log("filter:" + preparedKey);
        return searchDao.getByKey(preparedKey.toString());
    }


    /**
     * The insert runs on the io scheduler, and the method returns before it completes.
     */
    public void saveSearchEntries(List listInsert) {
        if (searchDao == null) return;
        searchDao.insertAll(listInsert)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }


    public void addBookmark(ImageMGModel imageMGModel) {
        if (bookmarkDao == null || imageMGModel == null) return;

        // andThen subscribes to the insert only after the trim Completable completes, so trimming
        // acts on the rows that exist before this bookmark.
        Completable trimCache = bookmarkDao.trimOld();
        BookmarkModel bookmarkModel = ModelMapper.getInstance().toBookmark(imageMGModel);
        bookmarkModel.timeBookmark = System.currentTimeMillis();
        trimCache.andThen(bookmarkDao.insert(bookmarkModel))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    public void deleteBookmarks(String... ids) {
        if (bookmarkDao == null) return;
        bookmarkDao.deleteByIds(ids)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }


    /**
     * Uses the same trim-then-insert sequence as addBookmark but stamps timeHistory. Only a null
     * DAO returns early here.
     */
    public void addHistory(ImageMGModel imageMGModel) {
        if (historyDao == null) return;

        Completable trimCache = historyDao.trimOld();
        HistoryModel model = ModelMapper.getInstance().toHistory(imageMGModel);
        model.timeHistory = System.currentTimeMillis();
        trimCache.andThen(historyDao.insert(model))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Deletes every history row asynchronously on io. Room-backed LiveData from getHistories
     * re-emits once the table changes.
     */
    public void clearHistory() {
        if (historyDao == null) return;

        historyDao.deleteAll().observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
