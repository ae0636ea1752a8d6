/*
 * Bundles a query id, a page index, a title, a total and an AlbumTagType into one value, but its
 * equals and hashCode use only the first four.
 */
package tanu.anime.wallpaper.models;

import java.util.Objects;

import qf.AlbumTagType;

public class HashCodeDetailModel {
    public int pageIndex;
    public String title;
    public int total;
    public String idQuery;
    public AlbumTagType eOneAlbTag;

    public HashCodeDetailModel(String idQuery, int pageIndex, String title, int total, AlbumTagType eOneTag) {
        this.idQuery = idQuery;
        this.pageIndex = pageIndex;
        this.title = title;
        this.total = total;
        // A null tag becomes AlbumTagType.NONE, so eOneAlbTag starts non-null.
        this.eOneAlbTag = (eOneTag == null ? AlbumTagType.NONE : eOneTag);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HashCodeDetailModel that = (HashCodeDetailModel) o;
        // eOneAlbTag is left out here and in hashCode, so two instances that differ only in their
        // tag are equal and hash alike; title and idQuery may be null.
        return pageIndex == that.pageIndex && total == that.total && Objects.equals(title, that.title) && Objects.equals(idQuery, that.idQuery);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageIndex, total, title, idQuery);
    }

}
