/*
 * Joins a relative image path from the JSON with a base URL, through a single shared instance.
 */
package imageurl;

/**
 * Builds full image URLs from the server base URL and the relative paths the JSON carries.
 */
public class ImageUrlHelper {
    private static volatile ImageUrlHelper instance;

    public static ImageUrlHelper getInstance() {
        if (instance == null) {
            synchronized (ImageUrlHelper.class) {
                if (instance == null) {
                    instance = new ImageUrlHelper();
                }
            }
        }
        return instance;
    }

    /**
     * "img/a_n.jpg" on "http://host/" gives "http://host/img/a_n.jpg". A path that is already a
     * full URL, or an empty base, leaves the path as it is.
     */
    public String buildUrl(String path, String baseUrl) {
        if (path == null) {
            return null;
        }
        // An absolute http or https path is returned unchanged. A null or empty base leaves the
        // path relative, because there is nothing to join.
        if (path.startsWith("http://") || path.startsWith("https://")
                || baseUrl == null || baseUrl.isEmpty()) {
            return path;
        }
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        String relative = path.startsWith("/") ? path.substring(1) : path;
        return base + "/" + relative;
    }
}
