/*
 * Holds an integer id and a search string and has no behaviour of its own.
 */
package tanu.anime.wallpaper.models.table_room;

public class Fts4_SearchMGModel {
    public int id;
    public String n_search;
}
