/*
 * Holds a total and a list of ImageMGModel values, and two instances are equal only when both
 * match.
 */
package tanu.anime.wallpaper.models;

import java.util.List;
import java.util.Objects;

public class ImgAndCountSQLModel {
  public int total;
  public List<ImageMGModel> dataResponse;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ImgAndCountSQLModel that = (ImgAndCountSQLModel) o;
    // The lists are compared element by element, in order, through ImageMGModel.equals.
    return total == that.total && Objects.equals(dataResponse, that.dataResponse);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dataResponse, total);
  }
}
