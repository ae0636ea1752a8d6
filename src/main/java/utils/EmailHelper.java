/*
 * Builds a mailto SENDTO intent with recipient, subject and body, and shows it through a chooser;
 * getInstance lazily creates one shared instance.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a mail composer addressed to the given recipient.
 */
public class EmailHelper {
    public static volatile EmailHelper instance;

    public static synchronized EmailHelper getInstance() {
        if (instance == null) {
            instance = new EmailHelper();
        }
        return instance;
    }

    /** Lets the user pick a mail app, with the chooser titled chooserTitle. */
    public void sendEmail(Activity activity, String chooserTitle, String to, String subject, String body) {
        // SENDTO with a mailto Uri keeps the choice to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
