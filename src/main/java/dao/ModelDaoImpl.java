/*
 * Reads and writes SearchMGModel rows through Room: insertAll writes a batch in one transaction,
 * and getAll and getByKey return LiveData whose queries rerun whenever the tables they observe
 * change. The insertion adapter maps each entity to ten positional parameters. readAll turns any
 * cursor with the same column names back into entities, so both queries share it. Writes are
 * deferred until the returned Completable is subscribed.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.ModelDao;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tanu.anime.wallpaper.models.table_room.SearchMGModel;

/**
 * DAO over SearchMGModel and its FTS4 index Fts4_SearchMGModel, which the content-sync triggers
 * keep in step. insertAll replaces rows with the same id_for_search.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ModelDaoImpl implements ModelDao {
  public final RoomDatabase __db;

  // Built once in the constructor and reused for every batch insert.
  public final EntityInsertionAdapter<SearchMGModel> __insertionAdapterOfSearchMGModel;

  public ModelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchMGModel = new EntityInsertionAdapter<SearchMGModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SearchMGModel` (`h_img`,`id_for_search`,`i_newest`,`i_sgg`,`i_top`,`n_search`,`thub`,`total`,`i_alb_tag`,`w_img`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter numbers follow the column order in createQuery, e.g. position 2 is id_for_search
      // and 10 is w_img; the four String fields bind SQL NULL when null, while int fields are
      // always bound.
      @Override
      public void bind(SupportSQLiteStatement stmt, SearchMGModel entity) {
        if (entity.heightImg == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.heightImg);
        }
        stmt.bindLong(2, entity.idForSearch);
        stmt.bindLong(3, entity.indexNewest);
        stmt.bindLong(4, entity.indexSuggest);
        stmt.bindLong(5, entity.indexTop);
        if (entity.nameSearch == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.nameSearch);
        }
        if (entity.thumbImage == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.thumbImage);
        }
        stmt.bindLong(8, entity.totalImg);
        stmt.bindLong(9, entity.viAlbOrTag);
        if (entity.widthImg == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.widthImg);
        }
      }
    };
  }

  // No type converters are needed: every column maps to an int or String field.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  // Nothing runs until subscription, and each subscriber triggers its own insert. If any row
  // fails, setTransactionSuccessful is skipped and endTransaction in the finally rolls the whole
  // batch back, so a batch is written all or nothing. The raw list is cast unchecked, so it must
  // hold only SearchMGModel.
  @Override
  public Completable insertAll(final List models) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchMGModel.insert((List<SearchMGModel>) models);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<SearchMGModel>> getAll() {
    final String _sql = "SELECT * FROM SearchMGModel";
    // One pooled statement is acquired per LiveData and reused on every rerun; finalize returns it
    // to the pool once the callable is garbage collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query reruns each time a write invalidates SearchMGModel; false means it is not wrapped
    // in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SearchMGModel"}, false, new Callable<List<SearchMGModel>>() {
      @Override
      public List<SearchMGModel> call() throws Exception {
        return readAll(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SearchMGModel>> getByKey(final String key) {
    // The key is a full-text query such as "blue* sky* ": every word must match as a prefix.
    final String _sql = "SELECT SearchMGModel.* FROM SearchMGModel JOIN Fts4_SearchMGModel ON SearchMGModel.rowid = Fts4_SearchMGModel.rowid WHERE Fts4_SearchMGModel.n_search MATCH ?";
    // Only SearchMGModel columns are selected, so readAll finds the same column names as in
    // getAll; the 1 reserves one parameter slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null key is bound as SQL NULL rather than rejected.
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    // Both tables are observed, so a change to either the rows or the full-text index reruns the
    // search.
    return __db.getInvalidationTracker().createLiveData(new String[]{"SearchMGModel", "Fts4_SearchMGModel"}, false, new Callable<List<SearchMGModel>>() {
      @Override
      public List<SearchMGModel> call() throws Exception {
        return readAll(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Resolves every column index by name once, throwing if one is missing, then builds one entity
  // per row; an empty cursor yields an empty list. The finally closes the cursor even when a
  // lookup throws.
  private static List<SearchMGModel> readAll(Cursor _cursor) {
    try {
      final int _cursorIndexOfHeightImg = CursorUtil.getColumnIndexOrThrow(_cursor, "h_img");
      final int _cursorIndexOfIdForSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "id_for_search");
      final int _cursorIndexOfIndexNewest = CursorUtil.getColumnIndexOrThrow(_cursor, "i_newest");
      final int _cursorIndexOfIndexSuggest = CursorUtil.getColumnIndexOrThrow(_cursor, "i_sgg");
      final int _cursorIndexOfIndexTop = CursorUtil.getColumnIndexOrThrow(_cursor, "i_top");
      final int _cursorIndexOfNameSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "n_search");
      final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thub");
      final int _cursorIndexOfTotalImg = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfViAlbOrTag = CursorUtil.getColumnIndexOrThrow(_cursor, "i_alb_tag");
      final int _cursorIndexOfWidthImg = CursorUtil.getColumnIndexOrThrow(_cursor, "w_img");
      // Presized to the row count to avoid regrowth.
      final List<SearchMGModel> _result = new ArrayList<SearchMGModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SearchMGModel _item = new SearchMGModel();
        // Only h_img and w_img are null-checked before reading; the other columns are read
        // directly.
        if (_cursor.isNull(_cursorIndexOfHeightImg)) {
          _item.heightImg = null;
        } else {
          _item.heightImg = _cursor.getString(_cursorIndexOfHeightImg);
        }
        _item.idForSearch = _cursor.getInt(_cursorIndexOfIdForSearch);
        _item.indexNewest = _cursor.getInt(_cursorIndexOfIndexNewest);
        _item.indexSuggest = _cursor.getInt(_cursorIndexOfIndexSuggest);
        _item.indexTop = _cursor.getInt(_cursorIndexOfIndexTop);
        _item.nameSearch = _cursor.getString(_cursorIndexOfNameSearch);
        _item.thumbImage = _cursor.getString(_cursorIndexOfThumbImage);
        _item.totalImg = _cursor.getInt(_cursorIndexOfTotalImg);
        _item.viAlbOrTag = _cursor.getInt(_cursorIndexOfViAlbOrTag);
        if (_cursor.isNull(_cursorIndexOfWidthImg)) {
          _item.widthImg = null;
        } else {
          _item.widthImg = _cursor.getString(_cursorIndexOfWidthImg);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
