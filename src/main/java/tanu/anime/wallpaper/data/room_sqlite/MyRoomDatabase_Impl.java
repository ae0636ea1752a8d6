package tanu.anime.wallpaper.data.room_sqlite;

import a2.g_2;
import a2.h_2;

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

import v1.p_2;
import v1.v_2;
import v1.x_2;

/**
 * The SQL in the creation block, the expected columns in g, the FTS statement and both hash
 * strings describe one schema and must change together.
 */
@SuppressWarnings({"unchecked", "deprecation", "rawtypes"})
public final class MyRoomDatabase_Impl extends MyRoomDatabase {
    public volatile BookmarkDao _bookmarkDao;

    public volatile HistoryDao _historyDao;

    public volatile ModelDao _modelDao;

    @Override
    public h_2 h(v1.f_2 config) {
        final x_2 _openCallback = new x_2(config, new x_2.b_2(1) {
            @Override
            public void a(g_2 _db) {
                // Column types and NOT NULL flags here must match the entries built for
                // table_BookmarkModel further down, or the check fails.
                _db.p("CREATE TABLE IF NOT EXISTS `table_BookmarkModel` (`date_img_modified` INTEGER NOT NULL, `h_img` INTEGER NOT NULL, `id_bookmark` TEXT NOT NULL, `i_newest` INTEGER NOT NULL, `i_sgg` INTEGER NOT NULL, `i_top` INTEGER NOT NULL, `lik` TEXT, `albl` TEXT, `norl` TEXT, `spel` TEXT, `thub` TEXT, `time_bm` INTEGER NOT NULL, `w_img` INTEGER NOT NULL, PRIMARY KEY(`id_bookmark`))");
                _db.p("CREATE TABLE IF NOT EXISTS `table_HistoryModel` (`date_img_modified` INTEGER NOT NULL, `h_img` INTEGER NOT NULL, `id_history` TEXT NOT NULL, `i_newest` INTEGER NOT NULL, `i_sgg` INTEGER NOT NULL, `i_top` INTEGER NOT NULL, `lik` TEXT, `albl` TEXT, `norl` TEXT, `spel` TEXT, `thub` TEXT, `time_hs` INTEGER NOT NULL, `w_img` INTEGER NOT NULL, PRIMARY KEY(`id_history`))");
                // In this table h_img and w_img are nullable TEXT, unlike the INTEGER NOT NULL
                // columns of the bookmark and history tables.
                _db.p("CREATE TABLE IF NOT EXISTS `SearchMGModel` (`h_img` TEXT, `id_for_search` INTEGER NOT NULL, `i_newest` INTEGER NOT NULL, `i_sgg` INTEGER NOT NULL, `i_top` INTEGER NOT NULL, `n_search` TEXT NOT NULL, `thub` TEXT NOT NULL, `total` INTEGER NOT NULL, `i_alb_tag` INTEGER NOT NULL, `w_img` TEXT, PRIMARY KEY(`id_for_search`))");
                // An FTS4 external-content table: it keeps only the full-text index of n_search
                // and reads the text from SearchMGModel by rowid.
                _db.p("CREATE VIRTUAL TABLE IF NOT EXISTS `Fts4_SearchMGModel` USING FTS4(`n_search` TEXT, content=`SearchMGModel`)");
                // These triggers keep the index in step: old entries are removed before an update
                // or delete, new ones added after an insert or update. Without them, MATCH queries
                // return stale or missing rows.
                _db.p("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_BEFORE_UPDATE BEFORE UPDATE ON `SearchMGModel` BEGIN DELETE FROM `Fts4_SearchMGModel` WHERE `docid`=OLD.`rowid`; END");
                _db.p("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_BEFORE_DELETE BEFORE DELETE ON `SearchMGModel` BEGIN DELETE FROM `Fts4_SearchMGModel` WHERE `docid`=OLD.`rowid`; END");
                _db.p("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_AFTER_UPDATE AFTER UPDATE ON `SearchMGModel` BEGIN INSERT INTO `Fts4_SearchMGModel`(`docid`, `n_search`) VALUES (NEW.`rowid`, NEW.`n_search`); END");
                _db.p("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_AFTER_INSERT AFTER INSERT ON `SearchMGModel` BEGIN INSERT INTO `Fts4_SearchMGModel`(`docid`, `n_search`) VALUES (NEW.`rowid`, NEW.`n_search`); END");
                // Row 42 holds the identity hash; it must equal the first hash string passed to
                // the callback below.
                _db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f32704265a49c0ef34d354db0ee4130')");
            }

            @Override
            public void b(g_2 _db) {
                // Dropping a table also drops its triggers, so the creation block must recreate
                // all of them.
                _db.p("DROP TABLE IF EXISTS `table_BookmarkModel`");
                _db.p("DROP TABLE IF EXISTS `table_HistoryModel`");
                _db.p("DROP TABLE IF EXISTS `SearchMGModel`");
                _db.p("DROP TABLE IF EXISTS `Fts4_SearchMGModel`");
                if (MyRoomDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = MyRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((v_2.b_2) MyRoomDatabase_Impl.this.h.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void c(g_2 _db) {
                if (MyRoomDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = MyRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((v_2.b_2) MyRoomDatabase_Impl.this.h.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(g_2 _db) {
                MyRoomDatabase_Impl.this.a = _db;
                MyRoomDatabase_Impl.this.v(_db);
                if (MyRoomDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = MyRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((v_2.b_2) MyRoomDatabase_Impl.this.h.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(g_2 _db) {
                // The same four triggers as in the creation block; IF NOT EXISTS makes running
                // them again harmless. Both copies must stay identical.
                _db.p("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_BEFORE_UPDATE BEFORE UPDATE ON `SearchMGModel` BEGIN DELETE FROM `Fts4_SearchMGModel` WHERE `docid`=OLD.`rowid`; END");
                _db.p("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_BEFORE_DELETE BEFORE DELETE ON `SearchMGModel` BEGIN DELETE FROM `Fts4_SearchMGModel` WHERE `docid`=OLD.`rowid`; END");
                _db.p("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_AFTER_UPDATE AFTER UPDATE ON `SearchMGModel` BEGIN INSERT INTO `Fts4_SearchMGModel`(`docid`, `n_search`) VALUES (NEW.`rowid`, NEW.`n_search`); END");
                _db.p("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_Fts4_SearchMGModel_AFTER_INSERT AFTER INSERT ON `SearchMGModel` BEGIN INSERT INTO `Fts4_SearchMGModel`(`docid`, `n_search`) VALUES (NEW.`rowid`, NEW.`n_search`); END");
            }

            @Override
            public void f(g_2 _db) {
                x1.b_2.a(_db);
            }

            @Override
            public x_2.c_2 g(g_2 _db) {
                // The capacity matches the 13 columns. In each entry the third argument is true
                // exactly where the SQL says NOT NULL, and the fourth is 1 only for the PRIMARY
                // KEY column.
                final HashMap<String, x1.f_2.a_2> _columnsTableBookmarkModel = new HashMap<String, x1.f_2.a_2>(13);
                _columnsTableBookmarkModel.put("date_img_modified", new x1.f_2.a_2("date_img_modified", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("h_img", new x1.f_2.a_2("h_img", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("id_bookmark", new x1.f_2.a_2("id_bookmark", "TEXT", true, 1, null, 1));
                _columnsTableBookmarkModel.put("i_newest", new x1.f_2.a_2("i_newest", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("i_sgg", new x1.f_2.a_2("i_sgg", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("i_top", new x1.f_2.a_2("i_top", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("lik", new x1.f_2.a_2("lik", "TEXT", false, 0, null, 1));
                _columnsTableBookmarkModel.put("albl", new x1.f_2.a_2("albl", "TEXT", false, 0, null, 1));
                _columnsTableBookmarkModel.put("norl", new x1.f_2.a_2("norl", "TEXT", false, 0, null, 1));
                _columnsTableBookmarkModel.put("spel", new x1.f_2.a_2("spel", "TEXT", false, 0, null, 1));
                _columnsTableBookmarkModel.put("thub", new x1.f_2.a_2("thub", "TEXT", false, 0, null, 1));
                _columnsTableBookmarkModel.put("time_bm", new x1.f_2.a_2("time_bm", "INTEGER", true, 0, null, 1));
                _columnsTableBookmarkModel.put("w_img", new x1.f_2.a_2("w_img", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysTableBookmarkModel = new HashSet(0);
                final HashSet _indicesTableBookmarkModel = new HashSet(0);
                final x1.f_2 _infoTableBookmarkModel = new x1.f_2("table_BookmarkModel", _columnsTableBookmarkModel, _foreignKeysTableBookmarkModel, _indicesTableBookmarkModel);
                final x1.f_2 _existingTableBookmarkModel = x1.f_2.a(_db, "table_BookmarkModel");
                // The check stops at the first table that differs and returns false with the
                // expected and found schemas in the message.
                if (!_infoTableBookmarkModel.equals(_existingTableBookmarkModel)) {
                    return new x_2.c_2(false, "table_BookmarkModel(tanu.anime.wallpaper.models.table_room.BookmarkModel).\n"
                            + " Expected:\n" + _infoTableBookmarkModel + "\n"
                            + " Found:\n" + _existingTableBookmarkModel);
                }
                final HashMap<String, x1.f_2.a_2> _columnsTableHistoryModel = new HashMap<String, x1.f_2.a_2>(13);
                _columnsTableHistoryModel.put("date_img_modified", new x1.f_2.a_2("date_img_modified", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("h_img", new x1.f_2.a_2("h_img", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("id_history", new x1.f_2.a_2("id_history", "TEXT", true, 1, null, 1));
                _columnsTableHistoryModel.put("i_newest", new x1.f_2.a_2("i_newest", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("i_sgg", new x1.f_2.a_2("i_sgg", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("i_top", new x1.f_2.a_2("i_top", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("lik", new x1.f_2.a_2("lik", "TEXT", false, 0, null, 1));
                _columnsTableHistoryModel.put("albl", new x1.f_2.a_2("albl", "TEXT", false, 0, null, 1));
                _columnsTableHistoryModel.put("norl", new x1.f_2.a_2("norl", "TEXT", false, 0, null, 1));
                _columnsTableHistoryModel.put("spel", new x1.f_2.a_2("spel", "TEXT", false, 0, null, 1));
                _columnsTableHistoryModel.put("thub", new x1.f_2.a_2("thub", "TEXT", false, 0, null, 1));
                _columnsTableHistoryModel.put("time_hs", new x1.f_2.a_2("time_hs", "INTEGER", true, 0, null, 1));
                _columnsTableHistoryModel.put("w_img", new x1.f_2.a_2("w_img", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysTableHistoryModel = new HashSet(0);
                final HashSet _indicesTableHistoryModel = new HashSet(0);
                final x1.f_2 _infoTableHistoryModel = new x1.f_2("table_HistoryModel", _columnsTableHistoryModel, _foreignKeysTableHistoryModel, _indicesTableHistoryModel);
                final x1.f_2 _existingTableHistoryModel = x1.f_2.a(_db, "table_HistoryModel");
                if (!_infoTableHistoryModel.equals(_existingTableHistoryModel)) {
                    return new x_2.c_2(false, "table_HistoryModel(tanu.anime.wallpaper.models.table_room.HistoryModel).\n"
                            + " Expected:\n" + _infoTableHistoryModel + "\n"
                            + " Found:\n" + _existingTableHistoryModel);
                }
                // Here thub and n_search are NOT NULL, while h_img and w_img are nullable TEXT,
                // matching the SearchMGModel SQL.
                final HashMap<String, x1.f_2.a_2> _columnsSearchMGModel = new HashMap<String, x1.f_2.a_2>(10);
                _columnsSearchMGModel.put("h_img", new x1.f_2.a_2("h_img", "TEXT", false, 0, null, 1));
                _columnsSearchMGModel.put("id_for_search", new x1.f_2.a_2("id_for_search", "INTEGER", true, 1, null, 1));
                _columnsSearchMGModel.put("i_newest", new x1.f_2.a_2("i_newest", "INTEGER", true, 0, null, 1));
                _columnsSearchMGModel.put("i_sgg", new x1.f_2.a_2("i_sgg", "INTEGER", true, 0, null, 1));
                _columnsSearchMGModel.put("i_top", new x1.f_2.a_2("i_top", "INTEGER", true, 0, null, 1));
                _columnsSearchMGModel.put("n_search", new x1.f_2.a_2("n_search", "TEXT", true, 0, null, 1));
                _columnsSearchMGModel.put("thub", new x1.f_2.a_2("thub", "TEXT", true, 0, null, 1));
                _columnsSearchMGModel.put("total", new x1.f_2.a_2("total", "INTEGER", true, 0, null, 1));
                _columnsSearchMGModel.put("i_alb_tag", new x1.f_2.a_2("i_alb_tag", "INTEGER", true, 0, null, 1));
                _columnsSearchMGModel.put("w_img", new x1.f_2.a_2("w_img", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysSearchMGModel = new HashSet(0);
                final HashSet _indicesSearchMGModel = new HashSet(0);
                final x1.f_2 _infoSearchMGModel = new x1.f_2("SearchMGModel", _columnsSearchMGModel, _foreignKeysSearchMGModel, _indicesSearchMGModel);
                final x1.f_2 _existingSearchMGModel = x1.f_2.a(_db, "SearchMGModel");
                if (!_infoSearchMGModel.equals(_existingSearchMGModel)) {
                    return new x_2.c_2(false, "SearchMGModel(tanu.anime.wallpaper.models.table_room.SearchMGModel).\n"
                            + " Expected:\n" + _infoSearchMGModel + "\n"
                            + " Found:\n" + _existingSearchMGModel);
                }
                // The FTS table is compared by its column set and its create statement, so the
                // string below must match the creation SQL character for character.
                final HashSet<String> _columnsFts4_SearchMGModel = new HashSet<String>(2);
                _columnsFts4_SearchMGModel.add("n_search");
                final x1.d_2 _infoFts4_SearchMGModel = new x1.d_2("Fts4_SearchMGModel", _columnsFts4_SearchMGModel, "CREATE VIRTUAL TABLE IF NOT EXISTS `Fts4_SearchMGModel` USING FTS4(`n_search` TEXT, content=`SearchMGModel`)");
                final x1.d_2 _existingFts4_SearchMGModel = x1.d_2.b(_db, "Fts4_SearchMGModel");
                if (!_infoFts4_SearchMGModel.equals(_existingFts4_SearchMGModel)) {
                    return new x_2.c_2(false, "Fts4_SearchMGModel(tanu.anime.wallpaper.models.table_room.Fts4_SearchMGModel).\n"
                            + " Expected:\n" + _infoFts4_SearchMGModel + "\n"
                            + " Found:\n" + _existingFts4_SearchMGModel);
                }
                // Reached only when all four tables match.
                return new x_2.c_2(true, null);
            }
        }, "7f32704265a49c0ef34d354db0ee4130", "701cfb92fa5e011753a593d4371c8adc");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a)
                .c(config.b)
                .b(_openCallback)
                .a();
        final h_2 _helper = config.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public p_2 g() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
        // Pairs the FTS table with its content table, as content=`SearchMGModel` does in the SQL.
        _shadowTablesMap.put("Fts4_SearchMGModel", "SearchMGModel");
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Every table in the schema is listed here; a new table must be added to this list as
        // well.
        return new p_2(this, _shadowTablesMap, _viewTables, "table_BookmarkModel", "table_HistoryModel", "SearchMGModel", "Fts4_SearchMGModel");
    }

    @Override
    public List<w1.a_2> j(final Map autoMigrationSpecs) {
        return Arrays.asList(new w1.a_2[0]);
    }

    @Override
    public Set o() {
        final Set _requiredAutoMigrationSpecs = new HashSet();
        return _requiredAutoMigrationSpecs;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> p() {
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO accessor below has one entry here; a new DAO needs its own.
        _typeConvertersMap.put(BookmarkDao.class, BookmarkDaoImpl.emptyList());
        _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.emptyList());
        _typeConvertersMap.put(ModelDao.class, ModelDaoImpl.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public BookmarkDao bookmarkDao() {
        // The fast path reads the volatile field without locking. The lock on this makes sure only
        // one BookmarkDaoImpl is ever created per database.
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
        // Same lazy, locked creation as bookmarkDao, one HistoryDaoImpl per database.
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
        // Same lazy, locked creation, one ModelDaoImpl per database.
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
