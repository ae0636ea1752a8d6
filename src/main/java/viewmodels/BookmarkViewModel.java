/*
 * Builds one WallpaperRepository and exposes its state as LiveData. Server lists are set with
 * postValue and may come from any thread. The status bar height and the search key use setValue
 * and need the main thread. Bookmarks and history are taken from the repository once, and search
 * results follow the latest key through switchMap.
 */
package viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import sf.AppHelper;

import tanu.anime.wallpaper.data.room_sqlite.WallpaperRepository;
import tanu.anime.wallpaper.models.AlbumMGModel;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.table_room.BookmarkModel;
import tanu.anime.wallpaper.models.table_room.HistoryModel;
import tanu.anime.wallpaper.models.table_room.SearchMGModel;

/**
 * Shared by MainActivity and all its fragments (activity scope): the status bar height, the lists
 * loaded from the image server, and the bookmarks, history and search index kept in the database.
 */
public class BookmarkViewModel extends AndroidViewModel {

    private final WallpaperRepository repository;

    private final MutableLiveData<Integer> topPadding = new MutableLiveData<>();

    private final MutableLiveData<List<ImageMGModel>> randomImages = new MutableLiveData<>();

    private final MutableLiveData<List<ImageMGModel>> trendImages = new MutableLiveData<>();

    private final MutableLiveData<List<AlbumMGModel>> albums = new MutableLiveData<>();

    private final MutableLiveData<String> searchKey = new MutableLiveData<>();

    /**
     * Re-queried by switchMap for each new searchKey value, and only while something observes it.
     */
    private final LiveData<List<SearchMGModel>> searchResults;

    private final LiveData<List<BookmarkModel>> bookmarks;

    private final LiveData<List<HistoryModel>> history;

    @SuppressWarnings("unchecked")
    public BookmarkViewModel(@NonNull Application application) {
        super(application);
        repository = new WallpaperRepository(application);
        // Taken once here, so every observer of getBookmarks and getHistory shares the same
        // LiveData objects.
        bookmarks = repository.getBookmarks();
        history = repository.getHistories();
        // Each new key swaps in the repository's query for it; an empty key lists every row.
        searchResults = Transformations.switchMap(searchKey, key -> repository.searchImages(key));
    }

    public void setStatusBarHeight(int height) {
        // setValue must run on the main thread and reaches observers at once.
        topPadding.setValue(height);
    }

    public LiveData<Integer> getTopPadding() {
        return topPadding;
    }

    public void setRandomImages(List<ImageMGModel> images) {
        // postValue works from any thread; several posts before the main thread runs leave only
        // the last list.
        randomImages.postValue(images);
    }

    public LiveData<List<ImageMGModel>> getRandomImages() {
        return randomImages;
    }

    public void setTrendingImages(List<ImageMGModel> images) {
        trendImages.postValue(images);
    }

    public LiveData<List<ImageMGModel>> getTrendImages() {
        return trendImages;
    }

    public void setAlbums(List<AlbumMGModel> list) {
        albums.postValue(list);
    }

    public LiveData<List<AlbumMGModel>> getAlbums() {
        return albums;
    }

    /**
     * Stores the search index in the database, replacing rows with the same id.
     */
    public void saveSearchIndex(List<SearchMGModel> list) {
        repository.saveSearchEntries(list);
    }

    public void search(String text) {
        // Until the first call, searchResults emits nothing, since switchMap has no key to query
        // with.
        searchKey.setValue(text);
    }

    public LiveData<List<SearchMGModel>> getSearchResults() {
        return searchResults;
    }

    /**
     * Newest first.
     */
    public LiveData<List<BookmarkModel>> getBookmarks() {
        return bookmarks;
    }

    public void addBookmark(ImageMGModel image) {
        repository.addBookmark(image);
    }

    /**
     * Takes the image id; bookmarks are stored under encodeId of it.
     */
    public void removeBookmark(String idImage) {
        repository.deleteBookmarks(AppHelper.getInstance().encodeId(idImage));
    }

    /**
     * Newest first.
     */
    public LiveData<List<HistoryModel>> getHistory() {
        return history;
    }

    public void insertHistory(ImageMGModel image) {
        repository.addHistory(image);
    }

    public void clearHistory() {
        repository.clearHistory();
    }
}
