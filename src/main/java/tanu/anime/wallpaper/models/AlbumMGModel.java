/*
 * Describes one album as Gson reads it from short JSON keys: its name, thumbnail, image total,
 * three ordering indexes, and a width and height kept as strings. Equality and hashing cover all
 * eight fields, so the list-holding count models compare albums by full content.
 */
package tanu.anime.wallpaper.models;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class AlbumMGModel {
    @SerializedName("i_newest")
    public int indexNewest;
    @SerializedName("i_sgg")
    public int indexSuggest;
    @SerializedName("i_top")
    public int indexTop;
    @SerializedName("n_alb")
    public String nameAlbum;
    @SerializedName("thub")
    public String thumbImage;
    @SerializedName("total")
    public int totalImg;
    @SerializedName("w_img")
    public String widthImg;
    @SerializedName("h_img")
    public String heightImg;

    //Nếu bổ sung thì update tại đây
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlbumMGModel that = (AlbumMGModel) o;
        // nameAlbum is compared with a direct equals call, so this object's nameAlbum must be
        // non-null; the other string fields go through Objects.equals and accept null.
        return indexNewest == that.indexNewest && indexSuggest == that.indexSuggest && indexTop == that.indexTop && totalImg == that.totalImg && nameAlbum.equals(that.nameAlbum) && Objects.equals(thumbImage, that.thumbImage) && Objects.equals(widthImg, that.widthImg) && Objects.equals(heightImg, that.heightImg);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal albums always give equal
        // hash codes.
        return Objects.hash(indexNewest, indexSuggest, indexTop, nameAlbum, thumbImage, widthImg, heightImg, totalImg);
    }
}
