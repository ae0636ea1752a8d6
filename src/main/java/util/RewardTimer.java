package util;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import tanu.anime.wallpaper.R;

/**
 * Loads a number of native ads and calls back once for each ad that arrives; getCancelable()
 * then returns that ad.
 */
public class RewardTimer {
    public NativeAd cancelable;

    public void start(Context context, Runnable callback, int count) {
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
                .forNativeAd(nativeAd -> {
                    cancelable = nativeAd;
                    callback.run();
                })
                .build();
        adLoader.loadAds(new AdRequest.Builder().build(), count);
    }

    /** The ad loaded last. */
    public NativeAd getCancelable() {
        return cancelable;
    }
}
