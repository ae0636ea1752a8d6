/*
 * Has the same shape as BookmarkModel, with timeHistory in place of timeBookmark. It holds image
 * fields plus a history timestamp and takes its id from a web link. Every field is used in
 * equality and hashing.
 */
package tanu.anime.wallpaper.models.table_room;

import java.util.List;
import java.util.Objects;

import sf.AppHelper;

public class HistoryModel {
    public String idImage;
    public long timeHistory;
    public long dateImageModified;
    public int heightImg;
    public int indexNewest;
    public int indexSuggest;
    public int indexTop;
    public String linkImage;
    public List<String> listNameAlbum;
    public List<String> listNameTagNormal;
    public List<String> listNameTagPecial;
    public String thumbImage;
    public int widthImg;

    public HistoryModel(String linkWeb) {
        // idImage is computed by AppHelper's encodeId from linkWeb, and linkImage is left unset.
        this.idImage = AppHelper.getInstance().encodeId(linkWeb);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HistoryModel that = (HistoryModel) o;
        // Two entries for the same image with different timeHistory values are unequal; idImage
        // must be non-null because it is compared with a direct equals call.
        return timeHistory == that.timeHistory && dateImageModified == that.dateImageModified && heightImg == that.heightImg && indexNewest == that.indexNewest && indexSuggest == that.indexSuggest && indexTop == that.indexTop && widthImg == that.widthImg && idImage.equals(that.idImage) && Objects.equals(linkImage, that.linkImage) && Objects.equals(listNameAlbum, that.listNameAlbum) && Objects.equals(listNameTagNormal, that.listNameTagNormal) && Objects.equals(listNameTagPecial, that.listNameTagPecial) && Objects.equals(thumbImage, that.thumbImage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(idImage, timeHistory, dateImageModified, heightImg, indexNewest, indexSuggest, indexTop, linkImage, listNameAlbum, listNameTagNormal, listNameTagPecial, thumbImage, widthImg);
    }
}
