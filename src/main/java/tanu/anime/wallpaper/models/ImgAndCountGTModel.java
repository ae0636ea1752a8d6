package tanu.anime.wallpaper.models;

import java.util.List;

import y9.c_2;

/**
 * Has no equals or hashCode, so two instances compare by identity only.
 */
public class ImgAndCountGTModel {
    @c_2("total")
    public int total;
    @c_2("data")
    public List<ImageMGModel> dataResponse;
}
