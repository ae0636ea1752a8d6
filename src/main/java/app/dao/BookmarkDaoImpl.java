/*
 * Stores bookmarks in the SQLite table table_BookmarkModel through Room. Each BookmarkModel field
 * maps to one column, and the three name lists are stored as JSON text through RoomTypeConverter.
 * Writes are wrapped in Completable.fromCallable, so their SQL runs only when something
 * subscribes, on the subscriber's thread, inside a transaction that commits only if the statement
 * finishes without throwing. The two reads return LiveData from Room's invalidation tracker, which
 * re-runs the same cursor-to-model mapping whenever the table changes while the LiveData is
 * observed. The constructor builds the upsertion adapter and prepared delete statements once, and
 * later calls reuse them.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tanu.anime.wallpaper.data.room_sqlite.RoomTypeConverter;
import tanu.anime.wallpaper.models.table_room.BookmarkModel;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDaoImpl implements BookmarkDao {
  // The database every statement here compiles against, and whose transactions and invalidation
  // tracker the methods use; it must be the database that owns table_BookmarkModel.
  public final RoomDatabase __db;

  // Pairs an INSERT adapter with an UPDATE adapter keyed on id_bookmark. An upsert tries the
  // insert first and, if it fails on a uniqueness conflict, updates the existing row instead, so
  // saving the same id twice overwrites the row rather than adding a second one.
  public final EntityUpsertionAdapter<BookmarkModel> __upsertionAdapterOfBookmarkModel;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Compiled once and handed out through acquire/release, so repeated trimOld calls reuse one
  // statement instead of recompiling the SQL each time.
  public final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  public BookmarkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__upsertionAdapterOfBookmarkModel = new EntityUpsertionAdapter<BookmarkModel>(new EntityInsertionAdapter<BookmarkModel>(__db) {
      @Override
      public String createQuery() {
        // The order of these 13 columns fixes the bind positions used in bind below: column n in
        // this list is parameter n, so reordering or adding a column means renumbering every bind
        // call.
        return "INSERT INTO `table_BookmarkModel` (`date_img_modified`,`h_img`,`id_bookmark`,`i_newest`,`i_sgg`,`i_top`,`lik`,`albl`,`norl`,`spel`,`thub`,`time_bm`,`w_img`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkModel entity) {
        // Bind indexes follow the column list: 1 is date_img_modified, 2 h_img, 3 id_bookmark, and
        // so on up to 13 for w_img. Nullable strings are checked first and bound as SQL NULL,
        // because bindString does not take null.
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
        // Each name list is serialised to one JSON string for a single TEXT column; if the
        // converter returns null the column is stored as NULL, and the reads pass that NULL back
        // through fromJson.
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
        // timeBookmark goes into time_bm, the column getAllSorted orders by and trimOld ranks rows
        // on.
        stmt.bindLong(12, entity.timeBookmark);
        stmt.bindLong(13, entity.widthImg);
      }
    }, new EntityDeletionOrUpdateAdapter<BookmarkModel>(__db) {
      @Override
      public String createQuery() {
        // Same 13 SET values as the insert plus a 14th parameter for the WHERE clause; id_bookmark
        // is rewritten with the value it is matched on, so the row keeps its key.
        return "UPDATE `table_BookmarkModel` SET `date_img_modified` = ?,`h_img` = ?,`id_bookmark` = ?,`i_newest` = ?,`i_sgg` = ?,`i_top` = ?,`lik` = ?,`albl` = ?,`norl` = ?,`spel` = ?,`thub` = ?,`time_bm` = ?,`w_img` = ? WHERE `id_bookmark` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkModel entity) {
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
        stmt.bindLong(12, entity.timeBookmark);
        stmt.bindLong(13, entity.widthImg);
        // Parameter 14 is the WHERE key: the row updated is the one whose id_bookmark equals the
        // entity's idImage. With a null id, `id_bookmark = NULL` is never true in SQL, so no row
        // changes.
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
        final String _query = "DELETE FROM table_BookmarkModel";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the 300 largest time_bm values, and any row whose time_bm is not
        // among them is deleted. Rows are matched on the timestamp, not the id, so rows sharing a
        // timestamp with a kept row all survive: with 301 rows where the 300th and 301st both have
        // time_bm 5000, nothing is deleted. A table with 300 rows or fewer is left untouched.
        final String _query = "DELETE FROM table_BookmarkModel where time_bm not in (SELECT time_bm FROM table_BookmarkModel order by time_bm desc limit 300)";
        return _query;
      }
    };
  }

  // Returns an empty list: the JSON conversions in this class are static calls on
  // RoomTypeConverter, so no converter instance has to be supplied.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Completable insert(final BookmarkModel bookmarkModel) {
    // Deferred: nothing touches the database until the Completable is subscribed, and each new
    // subscription repeats the upsert. If upsert throws, setTransactionSuccessful is skipped,
    // endTransaction rolls back, and the exception reaches the subscriber through onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfBookmarkModel.upsert(bookmarkModel);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteByIds(final String... listIdImage) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The SQL text depends on how many ids are given, so it is built and compiled on every
        // call instead of being held in a shared prepared statement. For three ids the builder
        // yields `... where id_bookmark in (?,?,?)` and the ids bind to parameters 1, 2 and 3 in
        // argument order.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM table_BookmarkModel where id_bookmark in (");
        final int _inputSize = listIdImage.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : listIdImage) {
          // A null id binds SQL NULL; since `x IN (NULL)` never matches, a null in the array
          // deletes nothing but does not stop the other ids from being deleted.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // The statement is compiled and bound before the transaction opens; only the execution
        // runs inside it, so a delete that throws is rolled back.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<BookmarkModel>> getAllSorted() {
    // Newest first: rows come back in descending time_bm order. The query takes no arguments,
    // hence the 0 passed to acquire.
    final String _sql = "SELECT * FROM table_BookmarkModel order by time_bm desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-runs the callable whenever Room reports a change to table_BookmarkModel
    // while it has active observers; the false flag means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"table_BookmarkModel"}, false, new Callable<List<BookmarkModel>>() {
      @Override
      public List<BookmarkModel> call() throws Exception {
        // Column positions are looked up by name once per query instead of being assumed, and
        // getColumnIndexOrThrow throws if the result lacks any of the 13 columns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDateImageModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_img_modified");
          final int _cursorIndexOfHeightImg = CursorUtil.getColumnIndexOrThrow(_cursor, "h_img");
          final int _cursorIndexOfIdImage = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bookmark");
          final int _cursorIndexOfIndexNewest = CursorUtil.getColumnIndexOrThrow(_cursor, "i_newest");
          final int _cursorIndexOfIndexSuggest = CursorUtil.getColumnIndexOrThrow(_cursor, "i_sgg");
          final int _cursorIndexOfIndexTop = CursorUtil.getColumnIndexOrThrow(_cursor, "i_top");
          final int _cursorIndexOfLinkImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lik");
          final int _cursorIndexOfListNameAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "albl");
          final int _cursorIndexOfListNameTagNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "norl");
          final int _cursorIndexOfListNameTagPecial = CursorUtil.getColumnIndexOrThrow(_cursor, "spel");
          final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thub");
          final int _cursorIndexOfTimeBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "time_bm");
          final int _cursorIndexOfWidthImg = CursorUtil.getColumnIndexOrThrow(_cursor, "w_img");
          // Presized to the row count so the list does not have to grow while the loop appends one
          // BookmarkModel per row.
          final List<BookmarkModel> _result = new ArrayList<BookmarkModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookmarkModel _item;
            final String _tmpIdImage;
            if (_cursor.isNull(_cursorIndexOfIdImage)) {
              _tmpIdImage = null;
            } else {
              _tmpIdImage = _cursor.getString(_cursorIndexOfIdImage);
            }
            // The id is the only value passed to the constructor; every other column is assigned
            // to its field afterwards, with nullable text columns checked through isNull first.
            _item = new BookmarkModel(_tmpIdImage);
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
            // The JSON text from albl is turned back into the album name list; a NULL column is
            // handed to fromJson as null.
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
            // time_bm is read back into timeBookmark, the same value the sort order and trimOld
            // rely on.
            _item.timeBookmark = _cursor.getLong(_cursorIndexOfTimeBookmark);
            _item.widthImg = _cursor.getInt(_cursorIndexOfWidthImg);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a JSON conversion
          // throws.
          _cursor.close();
        }
      }

      // Gives the pooled query back to RoomSQLiteQuery once this callable is garbage collected;
      // until then every refresh of the LiveData reuses the same query object.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable trimOld() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Takes the shared compiled DELETE; releasing it in the finally hands it back even when
        // the delete throws, so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released only after endTransaction, so the statement is not handed to another caller
          // while this transaction is still open.
          __preparedStmtOfDeleteOld.release(_stmt);
        }
      }
    });
  }

  @Override
  public LiveData<List<BookmarkModel>> getAll() {
    // Unlike getAllSorted there is no ORDER BY, so SQLite gives no guarantee about the order of
    // the returned list.
    final String _sql = "SELECT * FROM table_BookmarkModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Refreshes on every change to table_BookmarkModel, the same way getAllSorted does; the
    // cursor-to-model mapping below matches that method's.
    return __db.getInvalidationTracker().createLiveData(new String[]{"table_BookmarkModel"}, false, new Callable<List<BookmarkModel>>() {
      @Override
      public List<BookmarkModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDateImageModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_img_modified");
          final int _cursorIndexOfHeightImg = CursorUtil.getColumnIndexOrThrow(_cursor, "h_img");
          final int _cursorIndexOfIdImage = CursorUtil.getColumnIndexOrThrow(_cursor, "id_bookmark");
          final int _cursorIndexOfIndexNewest = CursorUtil.getColumnIndexOrThrow(_cursor, "i_newest");
          final int _cursorIndexOfIndexSuggest = CursorUtil.getColumnIndexOrThrow(_cursor, "i_sgg");
          final int _cursorIndexOfIndexTop = CursorUtil.getColumnIndexOrThrow(_cursor, "i_top");
          final int _cursorIndexOfLinkImage = CursorUtil.getColumnIndexOrThrow(_cursor, "lik");
          final int _cursorIndexOfListNameAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "albl");
          final int _cursorIndexOfListNameTagNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "norl");
          final int _cursorIndexOfListNameTagPecial = CursorUtil.getColumnIndexOrThrow(_cursor, "spel");
          final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thub");
          final int _cursorIndexOfTimeBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "time_bm");
          final int _cursorIndexOfWidthImg = CursorUtil.getColumnIndexOrThrow(_cursor, "w_img");
          final List<BookmarkModel> _result = new ArrayList<BookmarkModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BookmarkModel _item;
            final String _tmpIdImage;
            if (_cursor.isNull(_cursorIndexOfIdImage)) {
              _tmpIdImage = null;
            } else {
              _tmpIdImage = _cursor.getString(_cursorIndexOfIdImage);
            }
            // As in getAllSorted, the id comes from id_bookmark and is the constructor argument;
            // the remaining fields are filled column by column.
            _item = new BookmarkModel(_tmpIdImage);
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
            _item.timeBookmark = _cursor.getLong(_cursorIndexOfTimeBookmark);
            _item.widthImg = _cursor.getInt(_cursorIndexOfWidthImg);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
