/*
 * Answers whether a runtime permission request is still needed, using ContextCompat's
 * granted-or-not check.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks runtime permissions.
 */
public class PermissionHelper {

    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }

    /**
     * True when any of the given permissions is not granted yet.
     */
    public boolean needsPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array needs nothing and returns
        // false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
