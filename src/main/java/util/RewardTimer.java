/*
 * Requests count native ads in one load, using the unit id in resources. Each ad that arrives
 * replaces lastAd before the callback runs, so the callback should read getLastAd at once.
 */
package util;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import tanu.anime.wallpaper.R;

/**
 * Loads a number of native ads and calls back once for each ad that arrives; getLastAd()
 * then returns that ad.
 */
public class RewardTimer {
    public NativeAd lastAd;

    public void start(Context context, Runnable callback, int count) {
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
                .forNativeAd(nativeAd -> {
                    lastAd = nativeAd;
                    callback.run();
                })
                .build();
        // No failure listener is set, so if no ad loads the callback never runs.
        adLoader.loadAds(new AdRequest.Builder().build(), count);
    }

    /** The ad loaded last. */
    public NativeAd getLastAd() {
        return lastAd;
    }
}
