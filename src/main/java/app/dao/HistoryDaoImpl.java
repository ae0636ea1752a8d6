/*
 * Keeps browsing history in table_HistoryModel through Room, with rows keyed by id_history and
 * timestamped in time_hs. Inserts go through a combined INSERT/UPDATE upsert adapter, and the two
 * delete methods run statements compiled once in the constructor. All three writes are deferred
 * Completables that open a transaction when subscribed and commit only if no exception is thrown.
 * getAllSorted returns LiveData that re-queries the table, newest first, each time Room's
 * invalidation tracker reports a change to it, and the three list fields pass through
 * RoomTypeConverter as JSON in both directions.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tanu.anime.wallpaper.data.room_sqlite.RoomTypeConverter;
import tanu.anime.wallpaper.models.table_room.HistoryModel;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDaoImpl implements HistoryDao {
  public final RoomDatabase __db;

  // Insert adapter plus an update adapter keyed on id_history: an upsert inserts first and, on a
  // uniqueness conflict, updates the existing row instead, so revisiting the same id refreshes its
  // row rather than adding a duplicate.
  public final EntityUpsertionAdapter<HistoryModel> __upsertionAdapterOfHistoryModel;

  // Shared compiled statement for deleteAll, acquired and released around each run.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared compiled statement for trimOld, reused across calls through acquire/release.
  public final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  public HistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__upsertionAdapterOfHistoryModel = new EntityUpsertionAdapter<HistoryModel>(new EntityInsertionAdapter<HistoryModel>(__db) {
      @Override
      public String createQuery() {
        // The order of these 13 columns sets the bind positions: column n is parameter n in bind
        // below, so changing the list means renumbering the bind calls.
        return "INSERT INTO `table_HistoryModel` (`date_img_modified`,`h_img`,`id_history`,`i_newest`,`i_sgg`,`i_top`,`lik`,`albl`,`norl`,`spel`,`thub`,`time_hs`,`w_img`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryModel entity) {
        // Nullable strings are checked and bound as SQL NULL, because bindString does not accept
        // null.
        stmt.bindLong(1, entity.dateImageModified);
        stmt.bindLong(2, entity.heightImg);
        if (entity.idImage == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.idImage);
        }
        stmt.bindLong(4, entity.indexNewest);
        stmt.bindLong(5, entity.indexSuggest);
        stmt.bindLong(6, entity.indexTop);
        if (entity.linkImage == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.linkImage);
        }
        final String _tmp;
        // Each name list is stored as a single JSON string; a null result from the converter
        // leaves the column NULL.
        _tmp = RoomTypeConverter.toJson(entity.listNameAlbum);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = RoomTypeConverter.toJson(entity.listNameTagNormal);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = RoomTypeConverter.toJson(entity.listNameTagPecial);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        if (entity.thumbImage == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.thumbImage);
        }
        // timeHistory goes into time_hs, the column getAllSorted orders by and trimOld ranks on.
        stmt.bindLong(12, entity.timeHistory);
        stmt.bindLong(13, entity.widthImg);
      }
    }, new EntityDeletionOrUpdateAdapter<HistoryModel>(__db) {
      @Override
      public String createQuery() {
        // The 13 SET values are followed by a 14th parameter for the WHERE clause; id_history is
        // set to the same value it is matched on.
        return "UPDATE `table_HistoryModel` SET `date_img_modified` = ?,`h_img` = ?,`id_history` = ?,`i_newest` = ?,`i_sgg` = ?,`i_top` = ?,`lik` = ?,`albl` = ?,`norl` = ?,`spel` = ?,`thub` = ?,`time_hs` = ?,`w_img` = ? WHERE `id_history` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryModel entity) {
        stmt.bindLong(1, entity.dateImageModified);
        stmt.bindLong(2, entity.heightImg);
        if (entity.idImage == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.idImage);
        }
        stmt.bindLong(4, entity.indexNewest);
        stmt.bindLong(5, entity.indexSuggest);
        stmt.bindLong(6, entity.indexTop);
        if (entity.linkImage == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.linkImage);
        }
        final String _tmp;
        _tmp = RoomTypeConverter.toJson(entity.listNameAlbum);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = RoomTypeConverter.toJson(entity.listNameTagNormal);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = RoomTypeConverter.toJson(entity.listNameTagPecial);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        if (entity.thumbImage == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.thumbImage);
        }
        stmt.bindLong(12, entity.timeHistory);
        stmt.bindLong(13, entity.widthImg);
        // Parameter 14 selects the row by id_history; a null id never matches `= NULL`, so such an
        // update changes nothing.
        if (entity.idImage == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, entity.idImage);
        }
      }
    });
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every history row is removed.
        final String _query = "DELETE FROM table_HistoryModel";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps rows whose time_hs is among the 300 largest values and deletes the rest. Because
        // rows are matched by timestamp, ties can keep more than 300: with 302 rows where the
        // 300th, 301st and 302nd all share time_hs 9000, nothing is deleted.
        final String _query = "DELETE FROM table_HistoryModel where time_hs not in (SELECT time_hs FROM table_HistoryModel order by time_hs desc limit 300)";
        return _query;
      }
    };
  }

  // Returns an empty list, since the JSON conversions here are static calls on RoomTypeConverter.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final HistoryModel historyModel) {
    // Runs only on subscription, and again on each resubscription; an exception from upsert skips
    // setTransactionSuccessful, so endTransaction rolls back and the subscriber gets onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfHistoryModel.upsert(historyModel);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<HistoryModel>> getAllSorted() {
    // Descending time_hs puts the most recent history first; the query has no parameters, hence
    // the 0 passed to acquire.
    final String _sql = "SELECT * FROM table_HistoryModel order by time_hs desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs the callable whenever table_HistoryModel is reported changed while the LiveData is
    // observed; the false flag means no wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"table_HistoryModel"}, false, new Callable<List<HistoryModel>>() {
      @Override
      public List<HistoryModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDateImageModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_img_modified");
          final int _cursorIndexOfHeightImg = CursorUtil.getColumnIndexOrThrow(_cursor, "h_img");
          // id_history fills the model's idImage field, which is also the only constructor
          // argument.
          final int _cursorIndexOfIdImage = CursorUtil.getColumnIndexOrThrow(_cursor, "id_history");
          final int _cursorIndexOfIndexNewest = CursorUtil.getColumnIndexOrThrow(_cursor, "i_newest");
          final int _cursorIndexOfIndexSuggest = CursorUtil.getColumnIndexOrThrow(_cursor, "i_sgg");
          final int _cursorIndexOfIndexTop = CursorUtil.getColumnIndexOrThrow(_cursor, "i_top");
          final int _cursorIndexOfLinkImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lik");
          final int _cursorIndexOfListNameAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "albl");
          final int _cursorIndexOfListNameTagNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "norl");
          final int _cursorIndexOfListNameTagPecial = CursorUtil.getColumnIndexOrThrow(_cursor, "spel");
          final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thub");
          final int _cursorIndexOfTimeHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "time_hs");
          final int _cursorIndexOfWidthImg = CursorUtil.getColumnIndexOrThrow(_cursor, "w_img");
          // Sized to the cursor's row count; getColumnIndexOrThrow above has already failed if any
          // expected column is missing.
          final List<HistoryModel> _result = new ArrayList<HistoryModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HistoryModel _item;
            final String _tmpIdImage;
            if (_cursor.isNull(_cursorIndexOfIdImage)) {
              _tmpIdImage = null;
            } else {
              _tmpIdImage = _cursor.getString(_cursorIndexOfIdImage);
            }
            _item = new HistoryModel(_tmpIdImage);
            _item.dateImageModified = _cursor.getLong(_cursorIndexOfDateImageModified);
            _item.heightImg = _cursor.getInt(_cursorIndexOfHeightImg);
            _item.indexNewest = _cursor.getInt(_cursorIndexOfIndexNewest);
            _item.indexSuggest = _cursor.getInt(_cursorIndexOfIndexSuggest);
            _item.indexTop = _cursor.getInt(_cursorIndexOfIndexTop);
            if (_cursor.isNull(_cursorIndexOfLinkImage)) {
              _item.linkImage = null;
            } else {
              _item.linkImage = _cursor.getString(_cursorIndexOfLinkImage);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfListNameAlbum)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfListNameAlbum);
            }
            // The JSON in albl is converted back into the album list; a NULL column reaches
            // fromJson as null.
            _item.listNameAlbum = RoomTypeConverter.fromJson(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfListNameTagNormal)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfListNameTagNormal);
            }
            _item.listNameTagNormal = RoomTypeConverter.fromJson(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfListNameTagPecial)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfListNameTagPecial);
            }
            _item.listNameTagPecial = RoomTypeConverter.fromJson(_tmp_2);
            if (_cursor.isNull(_cursorIndexOfThumbImage)) {
              _item.thumbImage = null;
            } else {
              _item.thumbImage = _cursor.getString(_cursorIndexOfThumbImage);
            }
            _item.timeHistory = _cursor.getLong(_cursorIndexOfTimeHistory);
            _item.widthImg = _cursor.getInt(_cursorIndexOfWidthImg);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if a conversion throws partway through
          // the rows.
          _cursor.close();
        }
      }

      // Returns the pooled query object once the callable is garbage collected, because every
      // LiveData refresh reuses it until then.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired before the transaction and released in the finally
        // after endTransaction, so it is returned even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable trimOld() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Same acquire, transaction and release pattern as deleteAll, applied to the
        // keep-the-newest-300 statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteOld.release(_stmt);
        }
      }
    });
  }
}
