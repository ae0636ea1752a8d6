/*
 * Joins a ContentType tag with a native ad and an image; either reference may be null, and all
 * three fields are compared and hashed.
 */
package tanu.anime.wallpaper.models;

import java.util.Objects;

import com.google.android.gms.ads.nativead.NativeAd;

import enums.ContentType;

public class ImageMGWithAdModel {
    public ContentType eContentAd;
    public NativeAd nativeAd;
    public ImageMGModel imageMGModel;

    public ImageMGWithAdModel(ContentType eContentAd) {
        // A null type defaults to ContentType.CONTENT.
        this.eContentAd = (eContentAd == null ? ContentType.CONTENT : eContentAd);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageMGWithAdModel that = (ImageMGWithAdModel) o;
        // There is no position field, so entries with the same tag, ad and image always compare
        // equal.
        return eContentAd == that.eContentAd && Objects.equals(nativeAd, that.nativeAd) && Objects.equals(imageMGModel, that.imageMGModel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eContentAd, nativeAd, imageMGModel);
    }
}
