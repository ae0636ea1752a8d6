/*
 * Keeps, in one shared instance, the image lists that the screens last set and the list the detail
 * pager shows. It also keeps the album/tag pages already loaded and the download action in
 * progress. Setters store copies; a tap on an image selects a source list, and showFrom turns that
 * list into the pager's list starting at the tapped image. The server and thumbnail settings come
 * from Firebase Remote Config, but the server URL is handed out only after markConfigReady. Most
 * state is guarded by the instance lock; the config flag and the pending action are volatile and
 * are read without it.
 */
package sf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import enums.WallpaperAction;

import tanu.anime.wallpaper.models.HashCodeDetailModel;
import tanu.anime.wallpaper.models.ImageMGModel;
import tanu.anime.wallpaper.models.table_room.SearchMGModel;

/**
 * In-memory screen state shared by the screens: the image lists each screen last showed, the
 * list the detail pager shows, album/tag pages already loaded, and the pending download action.
 * Also reads the server base URL from remote config.
 */
public class ImageCacheManager {
    /**
     * Remote-config key of the server base URL (ending in "/") for both the JSON files and the
     * images.
     */
    private static final String KEY_BASE_URL = "base_url";

    /**
     * Remote-config key of the text that replaces a thumbnail's "_n." marker.
     */
    private static final String KEY_THUMB_REPLACEMENT = "key_thumb_rp";

    /**
     * Marker of the plain thumbnail in a thumbnail URL, "p_n.jpg".
     */
    private static final String THUMB_MARKER = "_n.";

    /**
     * Volatile so double-checked locking in getInstance publishes a fully constructed manager.
     */
    private static volatile ImageCacheManager instance;

    /**
     * Volatile because it is written and read without the lock, possibly on different threads.
     */
    private volatile boolean configReady;

    /**
     * The pager's current list, rebuilt by showFrom and handed out only as copies.
     */
    private List<ImageMGModel> images = new ArrayList<>();
    private List<ImageMGModel> randomImages = new ArrayList<>();
    private List<ImageMGModel> trendImages = new ArrayList<>();
    private List<ImageMGModel> historyImages = new ArrayList<>();
    private List<ImageMGModel> bookmarkImages = new ArrayList<>();
    /**
     * Whichever of the history and bookmark lists was set last.
     */
    private List<ImageMGModel> savedImages = new ArrayList<>();
    private List<SearchMGModel> searchResults = new ArrayList<>();
    /**
     * Keys are copies made by cacheDetail. Lookups go through the key's equals and hashCode, so a
     * caller's key must match a stored copy.
     */
    private final Map<HashCodeDetailModel, List<ImageMGModel>> detailCache = new HashMap<>();

    /**
     * Set to true whenever showFrom builds a new pager list, and true until setResetPosition
     * changes it.
     */
    private boolean resetPosition;
    private boolean detailPending;
    /**
     * Volatile and unsynchronized: a single reference read and written on its own.
     */
    private volatile WallpaperAction pendingAction;

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }
        return instance;
    }

    public static boolean isOnline(Context context) {
        // getSystemService can return null, which is treated as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return info != null && info.isConnected();
    }

    // ==========================================
    // CONFIG
    // ==========================================

    /**
     * Called once remote config has been fetched and activated; from then on getServerUrl gives
     * the server.
     */
    public void markConfigReady() {
        configReady = true;
    }

    /**
     * The server the loaders fetch from, "" until the config is ready, which the loaders reject.
     */
    public String getServerUrl() {
        // Until markConfigReady runs this returns "", even if a value was already fetched.
        return configReady ? getBaseUrl() : "";
    }

    public String getBaseUrl() {
        return FirebaseRemoteConfig.getInstance().getString(KEY_BASE_URL);
    }

    /**
     * Replaces the "_n." marker of a thumbnail URL with the variant, e.g. "_l.": "p_n.jpg" becomes
     * "p_l.jpg". A URL without the marker or a blank variant is returned unchanged.
     */
    public String applyVariant(String url, String variant) {
        // isValid rejects null and blank text, so an empty config value leaves the URL as it is.
        if (url == null || !url.contains(THUMB_MARKER) || !AppHelper.getInstance().isValid(variant)) {
            return url;
        }
        // String.replace changes every occurrence, so "a_n.b_n.jpg" with "_l." becomes
        // "a_l.b_l.jpg".
        return url.replace(THUMB_MARKER, variant);
    }

    /**
     * The configured thumbnail replacement, "" when none is set.
     */
    public String getThumbnailVariant() {
        return FirebaseRemoteConfig.getInstance().getString(KEY_THUMB_REPLACEMENT);
    }

    /**
     * Colours are taken from the plain thumbnail, which every image has.
     */
    public String getColorVariant() {
        // Passing this to applyVariant replaces "_n." with itself, so the URL stays unchanged.
        return THUMB_MARKER;
    }

    // ==========================================
    // LISTS SHOWN BY THE SCREENS
    // ==========================================

    /**
     * The home screen's random images.
     */
    public synchronized void setRandomImages(List<ImageMGModel> list) {
        // Copied so later changes to the caller's list do not alter what the screens and the pager
        // see.
        randomImages = new ArrayList<>(list);
    }

    public synchronized void setTrendImages(List<ImageMGModel> list) {
        trendImages = new ArrayList<>(list);
    }

    /**
     * The history list.
     */
    public synchronized void setHistoryImages(List<ImageMGModel> list) {
        historyImages = new ArrayList<>(list);
        // savedImages is the same object as historyImages, not a copy. setCurrentImage relies on
        // this by comparing references to tell which list was set last.
        savedImages = historyImages;
    }

    /**
     * The bookmark list.
     */
    public synchronized void setBookmarkImages(List<ImageMGModel> list) {
        bookmarkImages = new ArrayList<>(list);
        // Aliases bookmarkImages, so a later savedImages == bookmarkImages check is true until
        // setHistoryImages or clear runs.
        savedImages = bookmarkImages;
    }

    public synchronized void setSearchResults(List<SearchMGModel> list) {
        searchResults = new ArrayList<>(list);
    }

    // ==========================================
    // ALBUM / TAG PAGES
    // ==========================================

    /**
     * The key is copied, because callers change pageIndex on their own model afterwards.
     */
    public synchronized void cacheDetail(List<ImageMGModel> list, HashCodeDetailModel key) {
        HashCodeDetailModel copy = new HashCodeDetailModel(key.idQuery, key.pageIndex, key.title, key.total, key.eOneAlbTag);
        // The list is copied as well, so the cached page does not follow later changes to the
        // caller's list.
        detailCache.put(copy, new ArrayList<>(list));
    }

    /**
     * An empty list when the page is not cached.
     */
    public synchronized List<ImageMGModel> getCachedDetail(HashCodeDetailModel key) {
        List<ImageMGModel> list = detailCache.get(key);
        // Returns a fresh copy in both cases, so callers can change it without touching the cache.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Drops the cached album/tag pages.
     */
    public synchronized void clearCache() {
        detailCache.clear();
    }

    // ==========================================
    // DETAIL PAGER
    // ==========================================

    /**
     * An image tapped on the home or trend screen. The screen's list is the one that holds this
     * very object: an equal image can stand on both.
     */
    public synchronized void setSelectedImage(ImageMGModel image) {
        // When the exact object is not in the random list, the trend list is used. If it is not
        // there either, showFrom shows the image alone.
        showFrom(image, holds(randomImages, image) ? randomImages : trendImages);
    }

    private static boolean holds(List<ImageMGModel> list, ImageMGModel image) {
        for (ImageMGModel item : list) {
            // Reference comparison, not equals. An image equal to one on the other screen still
            // resolves to the list that holds this very object.
            if (item == image) {
                return true;
            }
        }
        return false;
    }

    /**
     * An image tapped in the bookmark or history list.
     */
    public synchronized void setCurrentImage(ImageMGModel image) {
        // Whichever of the two saved lists was not set last.
        List<ImageMGModel> other = savedImages == bookmarkImages ? historyImages : bookmarkImages;
        // contains uses equals. If the image is in neither list, the other list is passed, and
        // showFrom then shows it alone.
        showFrom(image, savedImages.contains(image) ? savedImages : other);
    }

    /**
     * An image tapped on an album/tag page.
     */
    public synchronized void saveCurrentImage(ImageMGModel image, HashCodeDetailModel key) {
        // Looks the page up with the key; an uncached page gives an empty list, so the image is
        // shown alone.
        showFrom(image, getCachedDetail(key));
    }

    /**
     * The detail pager's list: the tapped image, the images after it, then those before it. An
     * image missing from the source list is shown alone. The pager starts again at the first
     * page.
     */
    private void showFrom(ImageMGModel image, List<ImageMGModel> source) {
        // Called only from synchronized methods, so it runs under the instance lock.
        List<ImageMGModel> list = new ArrayList<>();
        // indexOf uses equals and returns the first match, so a duplicate later in the list is
        // never the starting point.
        int index = source.indexOf(image);
        if (index >= 0) {
            // Rotation example: the source [A, B, C, D] with C tapped gives [C, D] then [A, B], so
            // the pager shows [C, D, A, B].
            list.addAll(source.subList(index, source.size()));
            list.addAll(source.subList(0, index));
        } else {
            list.add(image);
        }
        // A new list replaces the old one instead of changing it, so copies from earlier getImages
        // calls stay as they were.
        images = list;
        resetPosition = true;
    }

    public synchronized List<ImageMGModel> getImages() {
        // A copy, so callers cannot change the pager list behind the lock.
        return new ArrayList<>(images);
    }

    public synchronized boolean isResetPosition() {
        return resetPosition;
    }

    public synchronized void setResetPosition(boolean resetPosition) {
        this.resetPosition = resetPosition;
    }

    /**
     * Set when an image was picked from the history screen.
     */
    public synchronized void setDetailPending(boolean detailPending) {
        this.detailPending = detailPending;
    }

    public synchronized boolean isDetailPending() {
        return detailPending;
    }

    // ==========================================
    // DOWNLOAD ACTION
    // ==========================================

    /**
     * Recorded when a download is requested; the download receiver reads it to decide what to do
     * with the file.
     */
    public void setPendingAction(WallpaperAction action) {
        // Plain volatile write without the lock: the last value written is the one read.
        pendingAction = action;
    }

    public WallpaperAction getPendingAction() {
        return pendingAction;
    }

    /**
     * Forgets all screen state; the config stays ready.
     */
    public synchronized void clear() {
        images = new ArrayList<>();
        randomImages = new ArrayList<>();
        trendImages = new ArrayList<>();
        historyImages = new ArrayList<>();
        bookmarkImages = new ArrayList<>();
        // Restores the alias to the history list, so the reference check in setCurrentImage keeps
        // working after a clear.
        savedImages = historyImages;
        searchResults = new ArrayList<>();
        // detailCache is final, so it is emptied rather than replaced.
        detailCache.clear();
        resetPosition = false;
        detailPending = false;
        pendingAction = null;
    }
}
