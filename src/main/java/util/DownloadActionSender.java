/*
 * Reuses WallpaperActionSender's download but targets the shared public Pictures folder with a
 * completion action of its own, so the receiver can tell these downloads from the files-dir ones.
 */
package util;

import android.content.Context;
import android.os.Environment;

import enums.WallpaperAction;

/**
 * Downloads an image into the public Pictures folder. MainActivity's receiver hears the result.
 */
public class DownloadActionSender {

    private static final DownloadActionSender instance = new DownloadActionSender();

    public static DownloadActionSender getInstance() {
        return instance;
    }

    public void send(Context context, String url, WallpaperAction action) {
        // download is package-private; this call works because both classes share the util
        // package.
        WallpaperActionSender.getInstance().download(context, url, action,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "tanu.anime.wallpaperImage_DM_PublicDir_Utils");
    }
}
