/*
 * Holds a total and a list of SearchMGModel values, and two instances are equal only when both
 * match.
 */
package tanu.anime.wallpaper.models;

import java.util.List;
import java.util.Objects;

import tanu.anime.wallpaper.models.table_room.SearchMGModel;

public class SearchAndCountSQLModel {
  public int total;
  public List<SearchMGModel> dataResponse;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SearchAndCountSQLModel that = (SearchAndCountSQLModel) o;
    // Element order matters, and each pair of entries is compared through SearchMGModel.equals.
    return total == that.total && Objects.equals(dataResponse, that.dataResponse);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dataResponse, total);
  }
}
