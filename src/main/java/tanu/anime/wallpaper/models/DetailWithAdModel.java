/*
 * Joins a ContentType tag with an image, a native ad and an integer position indexContent, and
 * uses all four in equality and hashing.
 */
package tanu.anime.wallpaper.models;

import java.util.Objects;

import com.google.android.gms.ads.nativead.NativeAd;

import enums.ContentType;

public class DetailWithAdModel {
    public ContentType eContentAd;
    public ImageMGModel imageMGModel;
    public NativeAd nativeAd;

    public int indexContent;

    public DetailWithAdModel(ContentType eContentAd) {
        // A null type is replaced by ContentType.CONTENT, so the tag starts non-null.
        this.eContentAd = (eContentAd == null ? ContentType.CONTENT : eContentAd);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DetailWithAdModel that = (DetailWithAdModel) o;
        // Because indexContent is compared, the same image with the same ad at two positions gives
        // two unequal entries.
        return indexContent == that.indexContent && eContentAd == that.eContentAd && Objects.equals(imageMGModel, that.imageMGModel) && Objects.equals(nativeAd, that.nativeAd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eContentAd, imageMGModel, indexContent, nativeAd);
    }
}
