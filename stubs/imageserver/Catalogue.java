// Stand-in for the image server's content: a small fixed catalogue from which imageserver.ImageServer
// computes every JSON file it serves. Tests read the expected data from here.
package imageserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalogue {
    /** Images 0..119 are in the first album, the rest spread over the other four (30 each). */
    public static final List<String> ALBUMS = Arrays.asList("Sky", "Ocean", "Forest", "City", "Night");
    /** Every fifth image. */
    public static final List<String> TAGS_SPECIAL = Arrays.asList("Featured");
    /** Image i carries tag i % 3. */
    public static final List<String> TAGS_NORMAL = Arrays.asList("Blue", "Calm", "Bright");

    public static final int IMAGES = 240;
    public static final int RANDOM_PAGES = 299;
    public static final int TREND_PAGES = 31;
    /** Images on a random or trending page. */
    public static final int PAGE_SIZE = 60;
    /** Images on an album or tag page. */
    public static final int TAG_PAGE_SIZE = 100;

    private static final int[] HEIGHTS = {1280, 1440, 1600, 1080};

    private Catalogue() {
    }

    public static String id(int image) {
        return "img" + image;
    }

    public static String album(int image) {
        return image < 120 ? ALBUMS.get(0) : ALBUMS.get(1 + image % 4);
    }

    public static List<String> tagsNormal(int image) {
        return Arrays.asList(TAGS_NORMAL.get(image % 3));
    }

    public static List<String> tagsSpecial(int image) {
        return image % 5 == 0 ? Arrays.asList(TAGS_SPECIAL.get(0)) : new ArrayList<>();
    }

    public static int width(int image) {
        return 720;
    }

    public static int height(int image) {
        return HEIGHTS[image % HEIGHTS.length];
    }

    /** Full image path, relative to the base URL. Thumbnails end in "_n." (and "_l." when enlarged). */
    public static String link(int image) {
        return "images/" + image + ".png";
    }

    public static String thumb(int image) {
        return "images/" + image + "_n.png";
    }

    /** Images of random page p (0..298): 60 distinct images, a different run on every page. */
    public static List<Integer> randomPage(int page) {
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < PAGE_SIZE; i++) images.add((page * 37 + i * 7) % IMAGES);
        return images;
    }

    /** Images of trending page p (0..30). */
    public static List<Integer> trendingPage(int page) {
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < PAGE_SIZE; i++) images.add((page * 11 + i) % IMAGES);
        return images;
    }

    /** Every image in the album or under the tag of that name, in catalogue order. */
    public static List<Integer> imagesOf(String name) {
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < IMAGES; i++) {
            if (album(i).equals(name) || tagsNormal(i).contains(name) || tagsSpecial(i).contains(name)) {
                images.add(i);
            }
        }
        return images;
    }

    /** Page p of imagesOf(name), 100 a page; null past the last page. */
    public static List<Integer> namePage(String name, int page) {
        List<Integer> all = imagesOf(name);
        int from = page * TAG_PAGE_SIZE;
        if (page < 0 || from >= all.size()) return null;
        return all.subList(from, Math.min(all.size(), from + TAG_PAGE_SIZE));
    }

    /** One image as the app's ImageMGModel reads it. */
    public static Map<String, Object> image(int image) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id_img", id(image));
        json.put("i_newest", IMAGES - 1 - image);
        json.put("i_sgg", (image * 7) % IMAGES);
        json.put("i_top", (image * 11) % IMAGES);
        json.put("lik", link(image));
        json.put("thub", thumb(image));
        json.put("w_img", width(image));
        json.put("h_img", height(image));
        json.put("albl", Arrays.asList(album(image)));
        json.put("norl", tagsNormal(image));
        json.put("spel", tagsSpecial(image));
        json.put("date_img_modified", 1700000000000L + image * 3600000L);
        return json;
    }

    /** One album or tag as the app's AlbumMGModel and SearchMGModel read it (name key given). */
    public static Map<String, Object> group(String nameKey, String name, int index) {
        int first = imagesOf(name).get(0);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put(nameKey, name);
        json.put("i_newest", index);
        json.put("i_sgg", index);
        json.put("i_top", index);
        json.put("thub", thumb(first));
        json.put("total", imagesOf(name).size());
        json.put("w_img", String.valueOf(width(first)));
        json.put("h_img", String.valueOf(height(first)));
        return json;
    }
}
