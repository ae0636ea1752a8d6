package app.dao;

import androidx.lifecycle.LiveData;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import tanu.anime.wallpaper.models.table_room.HistoryModel;

/**
 * insert overwrites an entry with the same id_history instead of failing.
 */
public interface HistoryDao {
    Completable insert(HistoryModel historyModel);


    LiveData<List<HistoryModel>> getAllSorted();

    Completable deleteAll();

    // Deletes every history entry except the 300 most recent ones.
    Completable trimOld();
}
