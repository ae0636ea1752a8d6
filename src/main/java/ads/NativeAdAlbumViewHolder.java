/*
 * Adds nothing to its parent: the constructor only passes the inflated item view up.
 */
package ads;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Album slot that shows a native ad: binds and lets go of its ad as NativeAdViewHolder does.
 */
public class NativeAdAlbumViewHolder extends NativeAdViewHolder {

    public NativeAdAlbumViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
