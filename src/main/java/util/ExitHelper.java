/*
 * Builds VIEW intents for a store listing, trying the market scheme first and falling back to the
 * web listing on the Play site; getInstance lazily creates one shared instance under a class lock.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a store page: this app's own (to update or rate it) or that of another package.
 */
public class ExitHelper {
    public static volatile ExitHelper instance;

    public static synchronized ExitHelper getInstance() {
        if (instance == null) {
            instance = new ExitHelper();
        }
        return instance;
    }

    /** Opens this app's store page. */
    public void openAppStorePage(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    /** Opens the store page of the named package, in the web browser when no store app is there. */
    public void openStorePage(Activity activity, CharSequence packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // If no app can open the https link either, this second ActivityNotFoundException
            // propagates to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
