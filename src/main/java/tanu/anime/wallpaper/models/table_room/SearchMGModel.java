/*
 * Describes one search result as Gson reads it from short JSON keys: a name, a thumbnail, an image
 * total, an integer from key i_alb_tag, three ordering indexes, and a width and height kept as
 * strings. Equality and hashing cover all ten fields.
 */
package tanu.anime.wallpaper.models.table_room;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class SearchMGModel {
    /**
     * idForSearch carries no SerializedName annotation, unlike the other fields, yet it takes part in equals
     * and hashCode.
     */
    public int idForSearch;
    @SerializedName("i_newest")
    public int indexNewest;
    @SerializedName("i_sgg")
    public int indexSuggest;
    @SerializedName("i_top")
    public int indexTop;
    @SerializedName("n_search")
    public String nameSearch = "";
    @SerializedName("thub")
    public String thumbImage = "";
    @SerializedName("total")
    public int totalImg;
    @SerializedName("i_alb_tag")
    public int viAlbOrTag;
    @SerializedName("w_img")
    public String widthImg;
    @SerializedName("h_img")
    public String heightImg;

    //Nếu bổ sung thì update tại đây
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchMGModel that = (SearchMGModel) o;
        // Width and height are the only reference fields compared through Objects.equals, so they
        // are the only ones that may be null here.
        return idForSearch == that.idForSearch && indexNewest == that.indexNewest && indexSuggest == that.indexSuggest && indexTop == that.indexTop && totalImg == that.totalImg && viAlbOrTag == that.viAlbOrTag && nameSearch.equals(that.nameSearch) && thumbImage.equals(that.thumbImage) && Objects.equals(widthImg, that.widthImg) && Objects.equals(heightImg, that.heightImg);
    }

    @Override
    public int hashCode() {
        return Objects.hash(idForSearch, indexNewest, indexSuggest, indexTop, nameSearch, thumbImage, totalImg, viAlbOrTag, widthImg, heightImg);
    }
}
