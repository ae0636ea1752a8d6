/*
 * Runs BookmarkViewModel against a real Room database to check newest-first ordering, the
 * 300-entry bookmark trim, history clearing and word-prefix search. Every test starts from a fresh
 * MyRoomDatabase singleton and closes it afterwards. Checks go through await, which observes the
 * LiveData and idles the main looper until the value meets a condition or about ten seconds pass.
 */
package tanu.anime.wallpaper.data.room_sqlite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.table_room.BookmarkModel;
import tanu.anime.wallpaper.models.table_room.HistoryModel;
import tanu.anime.wallpaper.models.table_room.SearchMGModel;

import viewmodels.BookmarkViewModel;

/**
 * Bookmarks, history and the search index through BookmarkViewModel and WallpaperRepository on
 * Robolectric's SQLite. Writes run on Schedulers.io(), so each check waits for the LiveData.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RoomDataTest {

    private BookmarkViewModel viewModel;

    @Before
    public void setUp() {
        // An earlier test class may have left the singleton open on its own data directory.
        MyRoomDatabase.instance = null;
        // Built after the reset, so the database it opens belongs to this test.
        viewModel = new BookmarkViewModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The singleton would otherwise outlive this test's database directory.
        MyRoomDatabase.instance.close();
        MyRoomDatabase.instance = null;
    }

    @Test
    public void bookmarkIsListedNewestFirstAndRemoved() throws Exception {
        viewModel.addBookmark(image("first"));
        // Spaces the two adds apart so their times cannot tie and the newest-first order is
        // decided.
        Thread.sleep(5);
        viewModel.addBookmark(image("second"));
        List<BookmarkModel> list = await(viewModel.getBookmarks(), l -> l.size() == 2);
        assertEquals("second", list.get(0).linkImage);
        assertEquals("first", list.get(1).linkImage);

        // Removal goes by idImage; image("first") builds a new object with the same id.
        viewModel.removeBookmark(image("first").idImage);
        list = await(viewModel.getBookmarks(), l -> l.size() == 1);
        assertEquals("second", list.get(0).linkImage);
    }

    @Test
    public void addingBookmarkTrimsToNewest300BeforeInsert() throws Exception {
        List<Completable> inserts = new ArrayList<>();
        // 301 old bookmarks with times 1 to 301 are written straight through the DAO and awaited,
        // so all are stored before the view model acts.
        for (int i = 0; i < 301; i++) {
            BookmarkModel old = new BookmarkModel("old" + i);
            old.linkImage = "old" + i;
            old.timeBookmark = i + 1;
            inserts.add(MyRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).bookmarkDao().insert(old));
        }
        Completable.concat(inserts).subscribeOn(Schedulers.io()).blockingAwait();

        // Adding one more first trims to the newest 300: old0, at time 1, goes, then new is
        // inserted, leaving 301 rows with new at index 0 and old1 last at index 300.
        viewModel.addBookmark(image("new"));
        List<BookmarkModel> list = await(viewModel.getBookmarks(),
                l -> l.size() == 301 && "new".equals(l.get(0).linkImage));
        for (BookmarkModel model : list) {
            assertFalse("oldest survived the trim", "old0".equals(model.linkImage));
        }
        assertEquals("old1", list.get(300).linkImage);
    }

    @Test
    public void historyIsListedNewestFirstAndCleared() throws Exception {
        viewModel.insertHistory(image("seen1"));
        Thread.sleep(5);
        viewModel.insertHistory(image("seen2"));
        List<HistoryModel> list = await(viewModel.getHistory(), l -> l.size() == 2);
        assertEquals("seen2", list.get(0).linkImage);
        assertEquals("seen1", list.get(1).linkImage);

        viewModel.clearHistory();
        // Cleared history must arrive as an empty list; await never accepts null.
        await(viewModel.getHistory(), List::isEmpty);
    }

    @Test
    public void searchMatchesEveryWordAsPrefixAndEmptyKeyListsAll() throws Exception {
        viewModel.saveSearchIndex(Arrays.asList(
                search(1, "blue sky"),
                search(2, "night sky over blue sea"),
                search(3, "bluebird skyline"),
                search(4, "blue ocean"),
                search(5, "red sky")));

        // Every word of the key must start some word of the name, in any order: 1, 2 and 3 match
        // (bluebird and skyline count as prefixes), 4 has no sky word and 5 no blue word.
        viewModel.search("blue sky");
        List<SearchMGModel> found = await(viewModel.getSearchResults(), l -> l.size() == 3);
        List<Integer> ids = new ArrayList<>();
        for (SearchMGModel model : found) {
            ids.add(model.idForSearch);
        }
        // Result order is not part of the check, so the ids are sorted first.
        ids.sort(null);
        assertEquals(Arrays.asList(1, 2, 3), ids);

        // An empty key lists all five entries.
        viewModel.search("");
        await(viewModel.getSearchResults(), l -> l.size() == 5);
    }

    private static ImageMGModel image(String name) {
        ImageMGModel image = new ImageMGModel();
        image.idImage = name;
        image.linkImage = name;
        image.thumbImage = name + "_thumb";
        return image;
    }

    private static SearchMGModel search(int id, String name) {
        SearchMGModel model = new SearchMGModel();
        model.idForSearch = id;
        model.nameSearch = name;
        return model;
    }

    /**
     * Observes until the value passes the check, idling the main looper; fails after about 10 s.
     */
    private static <T> T await(LiveData<T> data, Predicate<T> done) throws InterruptedException {
        // Holds the latest value the observer saw; the loop reads it after each idle.
        AtomicReference<T> last = new AtomicReference<>();
        Observer<T> observer = last::set;
        data.observeForever(observer);
        try {
            // 1000 rounds of 10 ms give the roughly 10 s limit; a null value never counts as done.
            for (int i = 0; i < 1000; i++) {
                // Idling runs what was posted to the main looper, so the observer receives pending
                // values.
                shadowOf(getMainLooper()).idle();
                T value = last.get();
                if (value != null && done.test(value)) {
                    return value;
                }
                Thread.sleep(10);
            }
            throw new AssertionError("LiveData never reached the expected state; last: " + last.get());
        } finally {
            // The observer is removed on success and failure alike, so it does not outlive this
            // wait.
            data.removeObserver(observer);
        }
    }
}
