/*
 * Declares bookmark storage: inserting, deleting by id and trimming return Completables that do
 * nothing until subscribed, while both reads return observable LiveData lists.
 */
package app.dao;

import androidx.lifecycle.LiveData;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

import tanu.anime.wallpaper.models.table_room.BookmarkModel;

public interface BookmarkDao {


    Completable insert(BookmarkModel bookmarkModel);

    Completable deleteByIds(String... listIdImage);

    LiveData<List<BookmarkModel>> getAllSorted();

    // Deletes every bookmark except the 300 most recent ones.
    Completable trimOld();

    LiveData<List<BookmarkModel>> getAll();



}
