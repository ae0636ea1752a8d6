/*
 * Holds a total and a list of AlbumMGModel values, and two instances are equal only when both
 * match.
 */
package tanu.anime.wallpaper.models;

import java.util.List;
import java.util.Objects;

public class AlbAndCountSQLModel {
  public int total;
  public List<AlbumMGModel> dataResponse;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AlbAndCountSQLModel that = (AlbAndCountSQLModel) o;
    // List equality runs in order through each AlbumMGModel's equals, so the same albums in a
    // different order do not match.
    return total == that.total && Objects.equals(dataResponse, that.dataResponse);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dataResponse, total);
  }
}
