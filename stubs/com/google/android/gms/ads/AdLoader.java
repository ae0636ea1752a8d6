// Stand-in for Google Mobile Ads (not served): loadAds delivers the requested number of native
// ads at once; no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener listener;

    AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * All requested ads arrive at once on the calling thread, whatever the ad unit; the SDK loads
     * them over the network and calls back later.
     */
    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        for (int i = 1; i <= maxNumberOfAds; i++) {
            if (listener != null) {
                listener.onNativeAdLoaded(new NativeAd("Stand-in ad " + i));
            }
        }
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
