// Stand-in for Firebase Crashlytics (not served): only records whether collection is enabled.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // The SDK also persists this setting across app launches and acts on it; here the flag is
        // only stored.
        collectionEnabled = enabled;
    }
}
