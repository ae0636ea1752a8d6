package ads;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;

import tanu.anime.wallpaper.R;

/**
 * Album slot that shows a native ad. The ads themselves belong to MainActivity, which destroys
 * them; destroy() here only lets go of the bound ad.
 */
public class NativeAdAlbumViewHolder extends RecyclerView.ViewHolder {
    public final TextView headline;
    public NativeAd nativeAd;

    public NativeAdAlbumViewHolder(@NonNull View itemView) {
        super(itemView);
        headline = itemView.findViewById(R.id.ad_headline);
    }

    public void bind(NativeAd ad) {
        nativeAd = ad;
        headline.setText(ad == null ? null : ad.getHeadline());
    }

    public void destroy() {
        nativeAd = null;
        headline.setText(null);
    }
}
