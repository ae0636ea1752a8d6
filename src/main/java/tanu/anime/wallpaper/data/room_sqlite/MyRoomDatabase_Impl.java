/*
 * Room's implementation of MyRoomDatabase. It builds the SQLite open helper whose callback
 * creates, drops, validates and migrates three tables plus an FTS4 virtual table, and it hands out
 * one lazily built object per DAO interface. On first open the delegate runs createAllTables and
 * records an identity hash in room_master_table. On later opens Room checks that hash, and
 * onValidateSchema compares each live table with the expected columns. SearchMGModel is indexed by
 * the external-content table Fts4_SearchMGModel, which four triggers keep in step; those triggers
 * are dropped before a migration and recreated after it.
 */
package tanu.anime.wallpaper.data.room_sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.BookmarkDao;
import app.dao.BookmarkDaoImpl;
import app.dao.HistoryDao;
import app.dao.HistoryDaoImpl;
import app.dao.ModelDao;
import dao.ModelDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SQL in the creation block, the expected columns in onValidateSchema, the FTS statement and
 * both hash strings describe one schema and must change together.
 */
@SuppressWarnings({"unchecked", "deprecation", "rawtypes"})
public final class MyRoomDatabase_Impl extends MyRoomDatabase {
    // Lazily built DAO instances. They are volatile so that the unsynchronized first check in each
    // accessor sees an object fully published by the thread that built it inside synchronized
    // (this).
    public volatile BookmarkDao _bookmarkDao;

    public volatile HistoryDao _historyDao;

    public volatile ModelDao _modelDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 passed to Delegate is the schema version. The two strings after the delegate are
        // the identity hash and a legacy hash, which Room compares with the value stored in
        // room_master_table when it opens an existing file. A schema change needs a new identity
        // hash both here and in the INSERT in createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only when the file has no schema yet. The bookmark and history tables share
                // the same image columns and differ only in their key and time column. Each key is
                // a NOT NULL TEXT primary key, so a second row with the same id conflicts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_BookmarkModel` (`date_img_modified` INTEGER NOT NULL, `h_img` INTEGER NOT NULL, `id_bookmark` TEXT NOT NULL, `i_newest` INTEGER NOT NULL, `i_sgg` INTEGER NOT NULL, `i_top` INTEGER NOT NULL, `lik` TEXT, `albl` TEXT, `norl` TEXT, `spel` TEXT, `thub` TEXT, `time_bm` INTEGER NOT NULL, `w_img` INTEGER NOT NULL, PRIMARY KEY(`id_bookmark`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `table_HistoryModel` (`date_img_modified` INTEGER NOT NULL, `h_img` INTEGER NOT NULL, `id_history` TEXT NOT NULL, `i_newest` INTEGER NOT NULL, `i_sgg` INTEGER NOT NULL, `i_top` INTEGER NOT NULL, `lik` TEXT, `albl` TEXT, `norl` TEXT, `spel` TEXT, `thub` TEXT, `time_hs` INTEGER NOT NULL, `w_img` INTEGER NOT NULL, PRIMARY KEY(`id_history`))");
                // Here h_img and w_img are nullable TEXT, unlike the NOT NULL INTEGER columns of
                // the same names in the other two tables. The single INTEGER primary key
                // id_for_search becomes the table's rowid, which the triggers below use as the FTS
                // docid.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchMGModel` (`h_img` TEXT, `id_for_search` INTEGER NOT NULL, `i_newest` INTEGER NOT NULL, `i_sgg` INTEGER NOT NULL, `i_top` INTEGER NOT NULL, `n_search` TEXT NOT NULL, `thub` TEXT NOT NULL, `total` INTEGER NOT NULL, `i_alb_tag` INTEGER NOT NULL, `w_img` TEXT, PRIMARY KEY(`id_for_search`))");
                // With content=SearchMGModel, the FTS4 table holds only the search index for
                // n_search and takes the text itself from SearchMGModel. The index therefore
                // changes only through the triggers that follow.
                _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `Fts4_SearchMGModel` USING FTS4(`n_search` TEXT, content=`SearchMGModel`)");
                // Updates are handled as a delete followed by an insert. The BEFORE trigger
                // removes the old index entry while the OLD values are still in SearchMGModel, and
                // the AFTER trigger indexes the new values. For example, renaming row 7's n_search
                // first removes docid 7's old terms and then adds docid 7 with the new text.
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_BEFORE_UPDATE BEFORE UPDATE ON `SearchMGModel` BEGIN DELETE FROM `Fts4_SearchMGModel` WHERE `docid`=OLD.`rowid`; END");
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_BEFORE_DELETE BEFORE DELETE ON `SearchMGModel` BEGIN DELETE FROM `Fts4_SearchMGModel` WHERE `docid`=OLD.`rowid`; END");
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_AFTER_UPDATE AFTER UPDATE ON `SearchMGModel` BEGIN INSERT INTO `Fts4_SearchMGModel`(`docid`, `n_search`) VALUES (NEW.`rowid`, NEW.`n_search`); END");
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_AFTER_INSERT AFTER INSERT ON `SearchMGModel` BEGIN INSERT INTO `Fts4_SearchMGModel`(`docid`, `n_search`) VALUES (NEW.`rowid`, NEW.`n_search`); END");
                // room_master_table holds one row, id 42, whose identity_hash Room reads on later
                // opens. INSERT OR REPLACE overwrites that row after a destructive rebuild,
                // because dropAllTables leaves this table in place.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f32704265a49c0ef34d354db0ee4130')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Dropping a table also drops the triggers attached to it, so the FTS sync
                // triggers go with SearchMGModel.
                _db.execSQL("DROP TABLE IF EXISTS `table_BookmarkModel`");
                _db.execSQL("DROP TABLE IF EXISTS `table_HistoryModel`");
                _db.execSQL("DROP TABLE IF EXISTS `SearchMGModel`");
                _db.execSQL("DROP TABLE IF EXISTS `Fts4_SearchMGModel`");
                // Registered callbacks run in list order, after all four DROP statements.
                if (MyRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MyRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MyRoomDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Called after createAllTables on a new file, so the callbacks see the complete
                // schema.
                if (MyRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MyRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MyRoomDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialised on this
                // connection. The user callbacks run last, with the tracker already set up.
                MyRoomDatabase_Impl.this.mDatabase = _db;
                MyRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (MyRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = MyRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        MyRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Recreates the four sync triggers that onPreMigrate removed. This SQL must stay
                // identical to the triggers in createAllTables, so that migrated and fresh
                // databases keep the index in step the same way.
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_BEFORE_UPDATE BEFORE UPDATE ON `SearchMGModel` BEGIN DELETE FROM `Fts4_SearchMGModel` WHERE `docid`=OLD.`rowid`; END");
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_BEFORE_DELETE BEFORE DELETE ON `SearchMGModel` BEGIN DELETE FROM `Fts4_SearchMGModel` WHERE `docid`=OLD.`rowid`; END");
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_AFTER_UPDATE AFTER UPDATE ON `SearchMGModel` BEGIN INSERT INTO `Fts4_SearchMGModel`(`docid`, `n_search`) VALUES (NEW.`rowid`, NEW.`n_search`); END");
                _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_AFTER_INSERT AFTER INSERT ON `SearchMGModel` BEGIN INSERT INTO `Fts4_SearchMGModel`(`docid`, `n_search`) VALUES (NEW.`rowid`, NEW.`n_search`); END");
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes the FTS sync triggers before the migrations run, so statements that
                // rewrite SearchMGModel during a migration do not also edit the FTS index row by
                // row.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each expected table is built from the entity's columns and compared with
                // TableInfo.read of the live table. The first mismatch returns an invalid result
                // that names the table and carries both descriptions for the error Room reports.
                final HashMap<String, TableInfo.Column> _columnsTableBookmarkModel = new HashMap<String, TableInfo.Column>(13);
                // In each Column the boolean marks NOT NULL, and the int after it is the column's
                // position in the primary key, where 0 means not a key column. Only id_bookmark
                // has 1 here.
                _columnsTableBookmarkModel.put("date_img_modified", new TableInfo.Column("date_img_modified", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("h_img", new TableInfo.Column("h_img", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("id_bookmark", new TableInfo.Column("id_bookmark", "TEXT", true, 1, null, 1));
                _columnsTableBookmarkModel.put("i_newest", new TableInfo.Column("i_newest", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("i_sgg", new TableInfo.Column("i_sgg", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("i_top", new TableInfo.Column("i_top", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("lik", new TableInfo.Column("lik", "TEXT", false, 0, null, 1));
                _columnsTableBookmarkModel.put("albl", new TableInfo.Column("albl", "TEXT", false, 0, null, 1));
                _columnsTableBookmarkModel.put("norl", new TableInfo.Column("norl", "TEXT", false, 0, null, 1));
                _columnsTableBookmarkModel.put("spel", new TableInfo.Column("spel", "TEXT", false, 0, null, 1));
                _columnsTableBookmarkModel.put("thub", new TableInfo.Column("thub", "TEXT", false, 0, null, 1));
                _columnsTableBookmarkModel.put("time_bm", new TableInfo.Column("time_bm", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("w_img", new TableInfo.Column("w_img", "INTEGER", true, 0, null, 1));
                // No foreign keys or indices are expected, so a foreign key or index added to the
                // live table also makes the comparison fail.
                final HashSet _foreignKeysTableBookmarkModel = new HashSet(0);
                final HashSet _indicesTableBookmarkModel = new HashSet(0);
                final TableInfo _infoTableBookmarkModel = new TableInfo("table_BookmarkModel", _columnsTableBookmarkModel, _foreignKeysTableBookmarkModel, _indicesTableBookmarkModel);
                final TableInfo _existingTableBookmarkModel = TableInfo.read(_db, "table_BookmarkModel");
                // equals compares the name, columns, foreign keys and indices. A live table with
                // an extra, retyped or renamed column fails here.
                if (!_infoTableBookmarkModel.equals(_existingTableBookmarkModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "table_BookmarkModel(tanu.anime.wallpaper.models.table_room.BookmarkModel).\n"
                            + " Expected:\n" + _infoTableBookmarkModel + "\n"
                            + " Found:\n" + _existingTableBookmarkModel);
                }
                // The same checks apply to the history table, which differs only in having
                // id_history as its key and time_hs in place of time_bm.
                final HashMap<String, TableInfo.Column> _columnsTableHistoryModel = new HashMap<String, TableInfo.Column>(13);
                _columnsTableHistoryModel.put("date_img_modified", new TableInfo.Column("date_img_modified", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("h_img", new TableInfo.Column("h_img", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("id_history", new TableInfo.Column("id_history", "TEXT", true, 1, null, 1));
                _columnsTableHistoryModel.put("i_newest", new TableInfo.Column("i_newest", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("i_sgg", new TableInfo.Column("i_sgg", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("i_top", new TableInfo.Column("i_top", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("lik", new TableInfo.Column("lik", "TEXT", false, 0, null, 1));
                _columnsTableHistoryModel.put("albl", new TableInfo.Column("albl", "TEXT", false, 0, null, 1));
                _columnsTableHistoryModel.put("norl", new TableInfo.Column("norl", "TEXT", false, 0, null, 1));
                _columnsTableHistoryModel.put("spel", new TableInfo.Column("spel", "TEXT", false, 0, null, 1));
                _columnsTableHistoryModel.put("thub", new TableInfo.Column("thub", "TEXT", false, 0, null, 1));
                _columnsTableHistoryModel.put("time_hs", new TableInfo.Column("time_hs", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("w_img", new TableInfo.Column("w_img", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysTableHistoryModel = new HashSet(0);
                final HashSet _indicesTableHistoryModel = new HashSet(0);
                final TableInfo _infoTableHistoryModel = new TableInfo("table_HistoryModel", _columnsTableHistoryModel, _foreignKeysTableHistoryModel, _indicesTableHistoryModel);
                final TableInfo _existingTableHistoryModel = TableInfo.read(_db, "table_HistoryModel");
                if (!_infoTableHistoryModel.equals(_existingTableHistoryModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "table_HistoryModel(tanu.anime.wallpaper.models.table_room.HistoryModel).\n"
                            + " Expected:\n" + _infoTableHistoryModel + "\n"
                            + " Found:\n" + _existingTableHistoryModel);
                }
                // These expectations must mirror the SearchMGModel CREATE statement, including
                // TEXT h_img and w_img and NOT NULL n_search and thub.
                final HashMap<String, TableInfo.Column> _columnsSearchMGModel = new HashMap<String, TableInfo.Column>(10);
                _columnsSearchMGModel.put("h_img", new TableInfo.Column("h_img", "TEXT", false, 0, null, 1));
                _columnsSearchMGModel.put("id_for_search", new TableInfo.Column("id_for_search", "INTEGER", true, 1, null, 1));
                _columnsSearchMGModel.put("i_newest", new TableInfo.Column("i_newest", "INTEGER", true, 0, null, 1));
                _columnsSearchMGModel.put("i_sgg", new TableInfo.Column("i_sgg", "INTEGER", true, 0, null, 1));
                _columnsSearchMGModel.put("i_top", new TableInfo.Column("i_top", "INTEGER", true, 0, null, 1));
                _columnsSearchMGModel.put("n_search", new TableInfo.Column("n_search", "TEXT", true, 0, null, 1));
                _columnsSearchMGModel.put("thub", new TableInfo.Column("thub", "TEXT", true, 0, null, 1));
                _columnsSearchMGModel.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, 1));
                _columnsSearchMGModel.put("i_alb_tag", new TableInfo.Column("i_alb_tag", "INTEGER", true, 0, null, 1));
                _columnsSearchMGModel.put("w_img", new TableInfo.Column("w_img", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysSearchMGModel = new HashSet(0);
                final HashSet _indicesSearchMGModel = new HashSet(0);
                final TableInfo _infoSearchMGModel = new TableInfo("SearchMGModel", _columnsSearchMGModel, _foreignKeysSearchMGModel, _indicesSearchMGModel);
                final TableInfo _existingSearchMGModel = TableInfo.read(_db, "SearchMGModel");
                if (!_infoSearchMGModel.equals(_existingSearchMGModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "SearchMGModel(tanu.anime.wallpaper.models.table_room.SearchMGModel).\n"
                            + " Expected:\n" + _infoSearchMGModel + "\n"
                            + " Found:\n" + _existingSearchMGModel);
                }
                // The FTS table is compared by its column set and by the options parsed from the
                // CREATE statement given here. This string must therefore equal the one in
                // createAllTables.
                final HashSet<String> _columnsFts4_SearchMGModel = new HashSet<String>(2);
                _columnsFts4_SearchMGModel.add("n_search");
                final FtsTableInfo _infoFts4_SearchMGModel = new FtsTableInfo("Fts4_SearchMGModel", _columnsFts4_SearchMGModel, "CREATE VIRTUAL TABLE IF NOT EXISTS `Fts4_SearchMGModel` USING FTS4(`n_search` TEXT, content=`SearchMGModel`)");
                final FtsTableInfo _existingFts4_SearchMGModel = FtsTableInfo.read(_db, "Fts4_SearchMGModel");
                if (!_infoFts4_SearchMGModel.equals(_existingFts4_SearchMGModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "Fts4_SearchMGModel(tanu.anime.wallpaper.models.table_room.Fts4_SearchMGModel).\n"
                            + " Expected:\n" + _infoFts4_SearchMGModel + "\n"
                            + " Found:\n" + _existingFts4_SearchMGModel);
                }
                // Reached only when all four tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7f32704265a49c0ef34d354db0ee4130", "701cfb92fa5e011753a593d4371c8adc");
        // The open helper gets the configured file name and the callback above.
        // config.sqliteOpenHelperFactory chooses the helper that actually runs these schema steps.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Maps the FTS table to its content table, so the tracker reports a write to
        // Fts4_SearchMGModel as a change in SearchMGModel. No views are declared.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
        _shadowTablesMap.put("Fts4_SearchMGModel", "SearchMGModel");
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The tracker rejects an observer that names a table missing from this list.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_BookmarkModel", "table_HistoryModel", "SearchMGModel", "Fts4_SearchMGModel");
    }

    @Override
    public void clearAllTables() {
        // Fails fast on the main thread, where the deletes, the checkpoint and VACUUM below would
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // All four deletes commit together or not at all. Deleting SearchMGModel rows fires
            // the BEFORE DELETE trigger, which removes their FTS entries before the FTS table
            // itself is emptied.
            _db.execSQL("DELETE FROM `table_BookmarkModel`");
            _db.execSQL("DELETE FROM `table_HistoryModel`");
            _db.execSQL("DELETE FROM `SearchMGModel`");
            _db.execSQL("DELETE FROM `Fts4_SearchMGModel`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even when a delete throws and rolls everything back. The
            // checkpoint and VACUUM are then still attempted before the exception propagates.
            super.endTransaction();
            // A full WAL checkpoint copies committed pages back into the main file before VACUUM
            // rebuilds it. The cursor is closed at once because only the side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside an open transaction. This is still the case when
            // clearAllTables was called within an outer transaction, so VACUUM is skipped then.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(final Map autoMigrationSpecs) {
        // No auto-migrations are declared, so a version change is handled only by manual
        // migrations or by the destructive fallback set in getDatabase.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        final Set _requiredAutoMigrationSpecs = new HashSet();
        return _requiredAutoMigrationSpecs;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lists, for each DAO interface, the converter classes its implementation needs. Room
        // reads this map when it builds the database.
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(BookmarkDao.class, BookmarkDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ModelDao.class, ModelDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public BookmarkDao bookmarkDao() {
        // Double-checked lazy creation: the fast path skips locking once the DAO exists. The
        // second check inside synchronized (this) ensures that two racing threads still get one
        // shared instance.
        if (_bookmarkDao != null) {
            return _bookmarkDao;
        } else {
            synchronized (this) {
                if (_bookmarkDao == null) {
                    _bookmarkDao = new BookmarkDaoImpl(this);
                }
                return _bookmarkDao;
            }
        }
    }

    @Override
    public HistoryDao historyDao() {
        // Same lazy pattern as bookmarkDao: one HistoryDaoImpl per database object.
        if (_historyDao != null) {
            return _historyDao;
        } else {
            synchronized (this) {
                if (_historyDao == null) {
                    _historyDao = new HistoryDaoImpl(this);
                }
                return _historyDao;
            }
        }
    }

    @Override
    public ModelDao searchDao() {
        // Same lazy pattern: one ModelDaoImpl per database object, returned under the name
        // searchDao.
        if (_modelDao != null) {
            return _modelDao;
        } else {
            synchronized (this) {
                if (_modelDao == null) {
                    _modelDao = new ModelDaoImpl(this);
                }
                return _modelDao;
            }
        }
    }
}
