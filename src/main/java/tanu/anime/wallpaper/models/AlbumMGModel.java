package tanu.anime.wallpaper.models;

import java.util.Objects;

import y9.c_2;

/**
 * Every field takes part in equals and hashCode, so a new field must be added to both.
 */
public class AlbumMGModel {
    @c_2("i_newest")
    public int indexNewest;
    @c_2("i_sgg")
    public int indexSuggest;
    @c_2("i_top")
    public int indexTop;
    @c_2("n_alb")
    public String nameAlbum;
    @c_2("thub")
    public String thumbImage;
    @c_2("total")
    public int totalImg;
    @c_2("w_img")
    public String widthImg;
    @c_2("h_img")
    public String heightImg;

    //Nếu bổ sung thì update tại đây
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlbumMGModel that = (AlbumMGModel) o;
        // nameAlbum is dereferenced directly, so it must be non-null on this side; the other
        // strings may be null.
        return indexNewest == that.indexNewest && indexSuggest == that.indexSuggest && indexTop == that.indexTop && totalImg == that.totalImg && nameAlbum.equals(that.nameAlbum) && Objects.equals(thumbImage, that.thumbImage) && Objects.equals(widthImg, that.widthImg) && Objects.equals(heightImg, that.heightImg);
    }

    @Override
    public int hashCode() {
        return Objects.hash(indexNewest, indexSuggest, indexTop, nameAlbum, thumbImage, widthImg, heightImg, totalImg);
    }
}
