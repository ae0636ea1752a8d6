package tanu.anime.wallpaper.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The three prefs classes and RewardedAdStore read the same "tanu.anime.wallpaper" file, so each
 * key must stay unique across them.
 */
public class InAppReviewPrefs {
    @Nullable
    public final SharedPreferences prefs;

    /**
     * With a null context prefs stays null: getters return defaults and setters do nothing.
     */
    public InAppReviewPrefs(@Nullable Context context) {
        prefs = (context == null) ? null : context.getSharedPreferences("tanu.anime.wallpaper", Context.MODE_PRIVATE);
    }

    public static volatile InAppReviewPrefs instance;

    @NonNull
    public static synchronized InAppReviewPrefs getInstance(@Nullable Context context) {
        if (instance == null) {
            synchronized (InAppReviewPrefs.class) {
                if (instance == null) {
                    instance = new InAppReviewPrefs(context);
                }
            }
        }
        return instance;
    }

    // Stored review counter, 0 when unavailable
    public int getReviewCount() {
        if (prefs == null) return 0;
        try {
            return prefs.getInt("in_app_review", 0);
        } catch (Exception ignored) {
            return 0;
        }
    }

    // Sets the review counter to -10
    public void resetReviewCount() {
        // Starting from -10, ten increments bring the counter back to 0.
        if (prefs == null) return;
        prefs.edit()
                .putInt("in_app_review", -10)
                .apply();
    }

    // Increases the review counter by one
    public void incrementReviewCount() {
        if (prefs == null) return;
        // Reading through getReviewCount makes a missing or unreadable value count as 0, so the
        // first increment stores 1.
        int rc = getReviewCount();
        rc++;
        prefs.edit()
                .putInt("in_app_review", rc)
                .apply();
    }
}
