/*
 * Persists an int page and a long millisecond time as two keys in the shared
 * "tanu.anime.wallpaper" preferences file, behind one process-wide instance. The getters return -1
 * when no preferences are available or when the stored value has another type. The setters do
 * nothing in the first case.
 */
package tanu.anime.wallpaper.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RandomImagePrefs {
    @Nullable
    public final SharedPreferences prefs;

    public RandomImagePrefs(@Nullable Context context) {
        prefs = (context == null) ? null : context.getSharedPreferences("tanu.anime.wallpaper", Context.MODE_PRIVATE);
    }

    public static volatile RandomImagePrefs instance;

    @NonNull
    public static synchronized RandomImagePrefs getInstance(@Nullable Context context) {
        if (instance == null) {
            synchronized (RandomImagePrefs.class) {
                if (instance == null) {
                    instance = new RandomImagePrefs(context);
                }
            }
        }
        return instance;
    }

    public int getPage() {
        if (prefs == null) return -1;
        try {
            return prefs.getInt("page_rand_img", -1);
        } catch (Exception ignored) {
            return -1;
        }
    }

    public void setPage(int page) {
        if (prefs == null) return;
        // apply updates the in-memory value at once and writes it to disk in the background.
        prefs.edit()
                .putInt("page_rand_img", page)
                .apply();
    }

    public long getTime() {
        if (prefs == null) return -1L;
        try {
            return prefs.getLong("time_rand_img", -1L);
        } catch (Exception ignored) {
            return -1L;
        }
    }

    public void setTime(long timeMillis) {
        if (prefs == null) return;
        prefs.edit()
                .putLong("time_rand_img", timeMillis)
                .apply();
    }
}
