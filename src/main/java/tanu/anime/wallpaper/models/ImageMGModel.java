/*
 * Describes one image as Gson reads it from short JSON keys: a link, a thumbnail, an id, pixel
 * width and height as ints, a modification timestamp, three ordering indexes and three lists of
 * album and tag names. Equality and hashing cover all twelve fields. As a result, the with-ad
 * wrappers and the count model that hold images compare them by full content.
 */
package tanu.anime.wallpaper.models;

import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ImageMGModel {
    @SerializedName("i_newest")
    public int indexNewest;
    @SerializedName("i_sgg")
    public int indexSuggest;
    @SerializedName("i_top")
    public int indexTop;
    @SerializedName("lik")
    public String linkImage;
    @SerializedName("albl")
    public List<String> listNameAlbum;
    @SerializedName("norl")
    public List<String> listNameTagNormal;
    @SerializedName("spel")
    public List<String> listNameTagPecial;
    @SerializedName("thub")
    public String thumbImage;
    @SerializedName("w_img")
    public int widthImg;
    @SerializedName("id_img")
    public String idImage = "";
    @SerializedName("date_img_modified")
    public long dateImageModified;
    @SerializedName("h_img")
    public int heightImg;

    //Nếu bổ sung thì update tại đây

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageMGModel that = (ImageMGModel) o;
        // Primitive fields are compared first and every object field through Objects.equals, so
        // null strings or lists are allowed; list fields match only with the same elements in the
        // same order.
        return indexNewest == that.indexNewest && indexSuggest == that.indexSuggest && indexTop == that.indexTop && widthImg == that.widthImg && dateImageModified == that.dateImageModified && heightImg == that.heightImg && Objects.equals(idImage, that.idImage) && Objects.equals(linkImage, that.linkImage) && Objects.equals(listNameAlbum, that.listNameAlbum) && Objects.equals(listNameTagNormal, that.listNameTagNormal) && Objects.equals(listNameTagPecial, that.listNameTagPecial) && Objects.equals(thumbImage, that.thumbImage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(idImage, indexNewest, indexSuggest, indexTop, linkImage, listNameAlbum, listNameTagNormal, listNameTagPecial, thumbImage, widthImg, dateImageModified, heightImg);
    }
}
