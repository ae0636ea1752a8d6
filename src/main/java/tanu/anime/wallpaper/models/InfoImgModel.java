/*
 * Holds a display name, an id and an AlbumTagType, and uses all three for equality and hashing.
 */
package tanu.anime.wallpaper.models;

import java.util.Objects;

import qf.AlbumTagType;

public class InfoImgModel {
  public AlbumTagType eIsAlbTag;
  public String nameShowView;
  public String idAlbTag;

  public InfoImgModel(AlbumTagType eIsTagAlb) {
    // No default is applied, so a null tag is stored as null and then matches only another null
    // tag.
    this.eIsAlbTag = eIsTagAlb;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    InfoImgModel that = (InfoImgModel) o;
    return Objects.equals(nameShowView, that.nameShowView) && Objects.equals(idAlbTag, that.idAlbTag) && eIsAlbTag == that.eIsAlbTag;
  }

  @Override
  public int hashCode() {
    return Objects.hash(nameShowView, idAlbTag, eIsAlbTag);
  }
}
