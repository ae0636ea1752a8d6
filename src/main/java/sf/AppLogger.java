/*
 * Sends debug messages and app events to logcat under one tag, through a single shared instance.
 */
package sf;

import android.util.Log;

/**
 * Debug log and app events, both to logcat.
 */
public class AppLogger {
    private static final String TAG = "AnimeWallpaper";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built logger.
     */
    private static volatile AppLogger instance;

    public static AppLogger getInstance() {
        if (instance == null) {
            synchronized (AppLogger.class) {
                if (instance == null) {
                    instance = new AppLogger();
                }
            }
        }
        return instance;
    }

    public void log(String message) {
        // String.valueOf turns a null message into the text "null", so a message is always passed.
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * No analytics service is wired in, so events only go to the log.
     */
    public void logEvent(String event) {
        // Events use the info level, so they stand apart from log's debug output.
        Log.i(TAG, String.valueOf(event));
    }
}
