/*
 * Gson target that pairs the count under key total with SearchMGModel entries read from key data.
 */
package tanu.anime.wallpaper.models;

import java.util.List;

import tanu.anime.wallpaper.models.table_room.SearchMGModel;

import com.google.gson.annotations.SerializedName;

public class SearchAndCountGTModel {
    @SerializedName("total")
    public int total;
    @SerializedName("data")
    public List<SearchMGModel> dataResponse;
}
