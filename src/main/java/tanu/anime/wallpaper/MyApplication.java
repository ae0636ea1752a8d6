package tanu.anime.wallpaper;

import android.content.Intent;
import android.net.Uri;

import i1.b_2;

import j8.e_2;

import tanu.anime.wallpaper.activities.MainActivity;

import vb.f_2;
import vb.g_2;

import vd.a_2;

/**
 * Application entry point: sets up notification click handling and sends every globally reported
 * throwable to logError.
 */
public class MyApplication extends b_2 {


    @Override
    public void onCreate() {
        super.onCreate();
        e_2.p(this);
        g.e_2.I(true);

		setupNotificationHandling();

        a_2.s(throwable -> logError(throwable));

        r8.g_2.a().d(true);
    }
	
	public final void setupNotificationHandling() {
        final String appID = "YOUR_APP_ID";

        da.b_2.d(this, appID);

        da.b_2.a().addClickListener(notificationEvent -> {
            handleNotificationClick(notificationEvent);
        });
    }
    /**
     * A launch URL takes priority over additional data. A notification with neither opens nothing.
     */
    private void handleNotificationClick(g_2 notificationEvent) {
        f_2 pushNotification = notificationEvent.getNotification();

        String launchUrl = pushNotification.getLaunchURL();
        if (launchUrl != null && !launchUrl.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
            // NEW_TASK is required because this starts an activity from the Application context.
            // CLEAR_TASK replaces any existing task.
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
