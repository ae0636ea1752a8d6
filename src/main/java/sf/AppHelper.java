/*
 * Provides, through one shared instance, string checks (non-empty, non-blank, URL, server URL),
 * Base64 and id encoding, toasts and message dialogs, error reporting for exceptions and Tasks,
 * and a support-mail footer. The error helpers chain together: showTaskError passes to
 * showException, which logs through AppLogger and then toasts. showTaskDialog passes to
 * showErrorDialog, which ends in showMessage. Each step returns early on a null input.
 */
package sf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Spanned;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.HttpUrl;

/**
 * String checks, encodings and the app's toasts and message dialogs.
 */
public class AppHelper {
    /**
     * There is no generated BuildConfig in this build, so the version name shown in the menu lives
     * here.
     */
    private static final String VERSION_NAME = "1.0";

    /**
     * Volatile so double-checked locking in getInstance hands other threads a complete object.
     */
    private static volatile AppHelper instance;

    public static AppHelper getInstance() {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
        }
        return instance;
    }

    public boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * Blank text (only spaces) is not valid.
     */
    public boolean isValid(String text) {
        // trim drops leading and trailing whitespace, so "   " counts as empty while " a " is
        // valid.
        return text != null && !text.trim().isEmpty();
    }

    /**
     * An absolute http or https URL with a host.
     */
    public boolean isValidUrl(String url) {
        return isNotEmpty(url) && HttpUrl.parse(url) != null;
    }

    /**
     * A server is a valid URL ending in "/", as Retrofit requires of a base URL.
     */
    public boolean isValidServer(String server) {
        return isValidUrl(server) && server.endsWith("/");
    }

    /**
     * URL-safe Base64 without padding or line breaks, so the result can name a file.
     */
    public String encode(String text) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/'. NO_WRAP and NO_PADDING drop the
        // newlines and the trailing '=' characters, which would not belong in a file name.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Every character outside letters, digits, '.', '_' and '-' becomes '_'. An id made here is
     * returned unchanged, so models rebuilt from stored ids keep them.
     */
    public String encodeId(String text) {
        if (text == null) {
            return null;
        }
        // Example: "a b/c" becomes "a_b_c". The result holds only allowed characters, so running
        // it again changes nothing.
        return text.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public void showToast(Context context, String message) {
        // A null context, for example from a detached screen, simply shows nothing.
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(Activity activity, String message) {
        // No dialog is built for a missing or finishing activity, since its window is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new MaterialAlertDialogBuilder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showErrorDialog(Activity activity, Exception error) {
        // A null error shows no dialog.
        if (error == null) {
            return;
        }
        showMessage(activity, error.getMessage());
    }

    /**
     * Shows the task's exception in a dialog; a task without one shows nothing.
     */
    public void showTaskDialog(Activity activity, Task<?> task) {
        if (task == null) {
            return;
        }
        // A task without an exception passes null, which showErrorDialog ignores.
        showErrorDialog(activity, task.getException());
    }

    /**
     * Logs a failed task and shows its exception message as a toast.
     */
    public void showTaskError(Activity activity, Task<?> task) {
        if (task == null || task.getException() == null) {
            return;
        }
        showException(activity, task.getException());
    }

    public void showException(Context context, Exception exception) {
        if (exception == null) {
            return;
        }
        // The message is logged even when empty; formatMessage turns a null message into "" first.
        AppLogger.getInstance().log(formatMessage(exception.getMessage()));
        // The toast appears only for a non-empty message, so an exception without text is logged
        // but not shown.
        if (isNotEmpty(exception.getMessage())) {
            showToast(context, exception.getMessage());
        }
    }

    /**
     * No analytics service is wired in, so the screen view is only logged.
     */
    public void trackScreen(Activity activity, String screenName) {
        AppLogger.getInstance().logEvent("Screen: " + screenName);
    }

    /**
     * A null message becomes "".
     */
    public String formatMessage(String message) {
        // Lets callers log or show a message without checking for null first.
        return message == null ? "" : message;
    }

    public String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * The given text followed by app and device details, for support mails.
     */
    public String getContextText(Context context, String text) {
        StringBuilder builder = new StringBuilder();
        // Empty or null text adds nothing before the separator, so the result then begins with
        // "-----".
        if (isNotEmpty(text)) {
            builder.append(text).append("\n\n");
        }
        builder.append("-----\n");
        if (context != null) {
            // Without a context the app line is left out; the device, Android and language lines
            // always follow.
            builder.append("App: ").append(context.getPackageName())
                    .append(" v").append(getVersionName()).append('\n');
        }
        builder.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        builder.append("Android: ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        // Locale.toString gives a form such as "en_US".
        builder.append("Language: ").append(Locale.getDefault());
        return builder.toString();
    }

    /**
     * Renders the simple HTML markup (bold, italics, links) a text may carry.
     */
    public Spanned styleText(String text) {
        // LEGACY mode separates block elements such as paragraphs with blank lines.
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
