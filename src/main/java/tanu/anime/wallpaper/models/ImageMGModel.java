package tanu.anime.wallpaper.models;

import java.util.List;
import java.util.Objects;

import y9.c_2;

/**
 * All twelve fields take part in equals and hashCode, so a new field must be added to both.
 */
public class ImageMGModel {
    @c_2("i_newest")
    public int indexNewest;
    @c_2("i_sgg")
    public int indexSuggest;
    @c_2("i_top")
    public int indexTop;
    @c_2("lik")
    public String linkImage;
    @c_2("albl")
    public List<String> listNameAlbum;
    @c_2("norl")
    public List<String> listNameTagNormal;
    @c_2("spel")
    public List<String> listNameTagPecial;
    @c_2("thub")
    public String thumbImage;
    @c_2("w_img")
    public int widthImg;
    @c_2("id_img")
    public String idImage = "";
    @c_2("date_img_modified")
    public long dateImageModified;
    @c_2("h_img")
    public int heightImg;

    //Nếu bổ sung thì update tại đây

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageMGModel that = (ImageMGModel) o;
        // Every reference field goes through Objects.equals, so nulls are tolerated; the three
        // lists must match in order.
        return indexNewest == that.indexNewest && indexSuggest == that.indexSuggest && indexTop == that.indexTop && widthImg == that.widthImg && dateImageModified == that.dateImageModified && heightImg == that.heightImg && Objects.equals(idImage, that.idImage) && Objects.equals(linkImage, that.linkImage) && Objects.equals(listNameAlbum, that.listNameAlbum) && Objects.equals(listNameTagNormal, that.listNameTagNormal) && Objects.equals(listNameTagPecial, that.listNameTagPecial) && Objects.equals(thumbImage, that.thumbImage);
    }

    @Override
    public int hashCode() {
        // Field order here differs from equals; only the set of fields must stay the same.
        return Objects.hash(idImage, indexNewest, indexSuggest, indexTop, linkImage, listNameAlbum, listNameTagNormal, listNameTagPecial, thumbImage, widthImg, dateImageModified, heightImg);
    }
}
