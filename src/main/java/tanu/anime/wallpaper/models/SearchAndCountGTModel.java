package tanu.anime.wallpaper.models;

import java.util.List;

import tanu.anime.wallpaper.models.table_room.SearchMGModel;

import y9.c_2;

/**
 * Has no equals or hashCode, so two instances compare by identity only.
 */
public class SearchAndCountGTModel {
    @c_2("total")
    public int total;
    @c_2("data")
    public List<SearchMGModel> dataResponse;
}
