/*
 * Joins a ContentType tag with an album and a native ad reference; either reference may be left
 * null, and all three fields take part in equality and hashing.
 */
package tanu.anime.wallpaper.models;

import java.util.Objects;

import com.google.android.gms.ads.nativead.NativeAd;

import enums.ContentType;

public class AlbumMGWithAdModel {
    public ContentType eContentAd;
    public AlbumMGModel albumMGModel;
    public NativeAd nativeAd;

    public AlbumMGWithAdModel(ContentType eContentAd) {
        // A null type falls back to ContentType.CONTENT, so eContentAd is non-null right after
        // construction.
        this.eContentAd = (eContentAd == null ? ContentType.CONTENT : eContentAd);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlbumMGWithAdModel that = (AlbumMGWithAdModel) o;
        // The ad is compared with Objects.equals, so the result follows whatever equality NativeAd
        // defines.
        return eContentAd == that.eContentAd && Objects.equals(albumMGModel, that.albumMGModel) && Objects.equals(nativeAd, that.nativeAd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eContentAd, albumMGModel, nativeAd);
    }
}
