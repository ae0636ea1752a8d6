package tanu.anime.wallpaper.models.table_room;

import java.util.Objects;

import y9.c_2;

public class SearchMGModel {
    /**
     * idForSearch carries no c_2 annotation, unlike the other fields, yet it takes part in equals
     * and hashCode.
     */
    public int idForSearch;
    @c_2("i_newest")
    public int indexNewest;
    @c_2("i_sgg")
    public int indexSuggest;
    @c_2("i_top")
    public int indexTop;
    @c_2("n_search")
    public String nameSearch = "";
    @c_2("thub")
    public String thumbImage = "";
    @c_2("total")
    public int totalImg;
    @c_2("i_alb_tag")
    public int viAlbOrTag;
    @c_2("w_img")
    public String widthImg;
    @c_2("h_img")
    public String heightImg;

    //Nếu bổ sung thì update tại đây
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchMGModel that = (SearchMGModel) o;
        // nameSearch and thumbImage are dereferenced directly; their empty-string defaults keep
        // them non-null unless a null is assigned later.
        return idForSearch == that.idForSearch && indexNewest == that.indexNewest && indexSuggest == that.indexSuggest && indexTop == that.indexTop && totalImg == that.totalImg && viAlbOrTag == that.viAlbOrTag && nameSearch.equals(that.nameSearch) && thumbImage.equals(that.thumbImage) && Objects.equals(widthImg, that.widthImg) && Objects.equals(heightImg, that.heightImg);
    }

    @Override
    public int hashCode() {
        return Objects.hash(idForSearch, indexNewest, indexSuggest, indexTop, nameSearch, thumbImage, totalImg, viAlbOrTag, widthImg, heightImg);
    }
}
