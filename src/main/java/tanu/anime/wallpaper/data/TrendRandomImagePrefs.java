/*
 * Keeps a page and a millisecond time under their own keys in the same preferences file as
 * RandomImagePrefs, through one shared instance per process. A missing page reads as -1 but a
 * missing time reads as 0, so the time defaults to the epoch rather than to a negative marker.
 */
package tanu.anime.wallpaper.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TrendRandomImagePrefs {
    @Nullable
    public final SharedPreferences prefs;

    public TrendRandomImagePrefs(@Nullable Context context) {
        prefs = (context == null) ? null : context.getSharedPreferences("tanu.anime.wallpaper", Context.MODE_PRIVATE);
    }

    public static volatile TrendRandomImagePrefs instance;

    @NonNull
    public static synchronized TrendRandomImagePrefs getInstance(@Nullable Context context) {
        if (instance == null) {
            synchronized (TrendRandomImagePrefs.class) {
                if (instance == null) {
                    instance = new TrendRandomImagePrefs(context);
                }
            }
        }
        return instance;
    }

    public int getTrendPage() {
        if (prefs == null) return -1;
        // The catch covers a key stored with a different type, which getInt reports by throwing.
        try {
            return prefs.getInt("page_trend_rand_img", -1);
        } catch (Exception ignored) {
            return -1;
        }
    }

    public void setTrendPage(int page) {
        if (prefs == null) return;
        prefs.edit()
                .putInt("page_trend_rand_img", page)
                .apply();
    }

    public long getTrendTime() {
        if (prefs == null) return 0L;
        try {
            return prefs.getLong("time_trend_img", 0L);
        } catch (Exception ignored) {
            return 0L;
        }
    }

    public void setTrendTime(long timeMillis) {
        if (prefs == null) return;
        prefs.edit()
                .putLong("time_trend_img", timeMillis)
                .apply();
    }
}
