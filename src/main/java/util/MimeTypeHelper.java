/*
 * Derives a file extension from a path with MimeTypeMap, defaulting to jpg.
 */
package util;

import android.content.Context;
import android.webkit.MimeTypeMap;

/**
 * File extensions of image paths.
 */
public class MimeTypeHelper {

    private static final MimeTypeHelper instance = new MimeTypeHelper();

    public static MimeTypeHelper getInstance() {
        return instance;
    }

    /**
     * The extension of the path's file name; "jpg" when it has none.
     */
    public String getFileExtension(Context context, String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // MimeTypeMap gives an empty string when there is no extension: "/a/b.png" gives "png",
        // while "/a/b" gives "jpg".
        return extension.isEmpty() ? "jpg" : extension;
    }
}
