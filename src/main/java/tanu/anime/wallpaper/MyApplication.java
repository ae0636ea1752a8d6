/*
 * Starts app-wide services when the process launches: Firebase, vector drawables from resources,
 * OneSignal push handling, a global RxJava error handler and Crashlytics collection. A tapped
 * notification opens its launch URL if it has one, or else MainActivity when it carries additional
 * data.
 */
package tanu.anime.wallpaper;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;
import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickEvent;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import tanu.anime.wallpaper.activities.MainActivity;

public class MyApplication extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is set up before FirebaseCrashlytics.getInstance is called below, because that
        // call needs a default FirebaseApp to exist.
        FirebaseApp.initializeApp(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		setupNotificationHandling();

        // With a handler set, RxJava sends errors it cannot deliver here instead of to the
        // thread's uncaught-exception handler, which would end the process.
        RxJavaPlugins.setErrorHandler(throwable -> logError(throwable));

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
	
	public final void setupNotificationHandling() {
        final String appID = "YOUR_APP_ID";

        OneSignal.initWithContext(this, appID);

        OneSignal.getNotifications().addClickListener(notificationEvent -> {
            handleNotificationClick(notificationEvent);
        });
    }
    private void handleNotificationClick(INotificationClickEvent notificationEvent) {
        INotification pushNotification = notificationEvent.getNotification();

        String launchUrl = pushNotification.getLaunchURL();
        // An empty URL counts as no URL, so the click falls through to the additional-data check.
        // With neither, the click opens nothing.
        if (launchUrl != null && !launchUrl.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
            // NEW_TASK is required when starting an activity from an Application context, which
            // has no task of its own. CLEAR_TASK removes the activities already in that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (pushNotification.getAdditionalData() != null) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    // Errors passed to the global error handler are ignored.
    public static void logError(final Throwable throwable) {
    }
}
