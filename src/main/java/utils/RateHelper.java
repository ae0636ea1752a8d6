/*
 * Delegates to ExitHelper, so rating opens this package's store listing, with the web listing used
 * when no store app handles it.
 */
package utils;

import android.app.Activity;

import util.ExitHelper;

/**
 * Sends the user to this app's store page to rate it.
 */
public class RateHelper {
    public static volatile RateHelper instance;

    public static synchronized RateHelper getInstance() {
        if (instance == null) {
            instance = new RateHelper();
        }
        return instance;
    }

    public void showRate(Activity activity) {
        ExitHelper.getInstance().openAppStorePage(activity);
    }
}
