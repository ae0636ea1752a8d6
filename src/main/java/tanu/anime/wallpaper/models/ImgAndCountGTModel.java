/*
 * Gson target that pairs the count under key total with image entries read from key data.
 */
package tanu.anime.wallpaper.models;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ImgAndCountGTModel {
    @SerializedName("total")
    public int total;
    @SerializedName("data")
    public List<ImageMGModel> dataResponse;
}
