/*
 * Wraps an image file in a FileProvider content Uri and sends it through the system share chooser.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the share sheet for a downloaded image.
 */
public class ShareHelper {

    private static final ShareHelper instance = new ShareHelper();

    public static ShareHelper getInstance() {
        return instance;
    }

    /**
     * @param uri file Uri (or bare path) of an image under the app's files or cache dir
     */
    public void shareImage(Activity activity, Uri uri, String title) {
        // Only the Uri's path is used; a file outside the paths configured for this authority
        // makes getUriForFile throw IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(activity, "tanu.anime.wallpaper.provider",
                new File(uri.getPath()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // Lets the receiving app read the content Uri, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
