/*
 * Keeps a running count of rewarded ads in private SharedPreferences under the key "rewarded_ads",
 * which one shared instance reads, resets and increments. Without a context, every method does
 * nothing and the count reads as 0.
 */
package tanu.anime.wallpaper.data;

import android.content.Context;
import android.content.SharedPreferences;

public class RewardedAdStore {
    public static volatile RewardedAdStore instance;
    public final SharedPreferences preferences;

    public RewardedAdStore(Context context) {
        this.preferences = context == null ? null : context.getSharedPreferences("tanu.anime.wallpaper", Context.MODE_PRIVATE);
    }

    public synchronized static RewardedAdStore getInstance(Context context) {
        if (RewardedAdStore.instance == null) {
            synchronized (RewardedAdStore.class) {
                if (RewardedAdStore.instance == null) {
                    RewardedAdStore.instance = new RewardedAdStore(context);
                }
            }
        }
        return RewardedAdStore.instance;
    }

    public int getRewardedAdCount() {
        if (preferences == null) return 0;
        try {
            return preferences.getInt("rewarded_ads", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public void resetRewardedAdCount() {
        if (preferences == null) return;
        preferences.edit().putInt("rewarded_ads", 0).apply();
    }

    public void incrementRewardedAdCount() {
        if (preferences == null) return;
        // Reads, then writes, with no lock, and apply saves in the background. Example: a stored 2
        // becomes 3.
        int total = getRewardedAdCount();
        total += 1;
        preferences.edit().putInt("rewarded_ads", total).apply();
    }
}
