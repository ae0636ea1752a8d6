// Stand-in for the OneSignal SDK (not served): no network, nothing is received. initWithContext
// starts with no click listeners; simulateNotificationClick (stand-in only, for tests) delivers a
// tap on a notification to the registered click listeners.
package com.onesignal;

import android.content.Context;

import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.INotificationsManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OneSignal {
    private static final List<INotificationClickListener> clickListeners = new ArrayList<>();
    private static final INotificationsManager notifications = clickListeners::add;

    public static void initWithContext(Context context, String appId) {
        // The app id is ignored here; the SDK uses it to register the device for push
        // notifications.
        clickListeners.clear();
    }

    public static INotificationsManager getNotifications() {
        return notifications;
    }

    /** Stand-in only: delivers a tap on a notification with this launch URL and additional data. */
    public static void simulateNotificationClick(final String launchUrl, final JSONObject additionalData) {
        final INotification notification = new INotification() {
            @Override
            public String getLaunchURL() {
                return launchUrl;
            }

            @Override
            public JSONObject getAdditionalData() {
                return additionalData;
            }
        };
        INotificationClickEvent event = () -> notification;
        for (INotificationClickListener listener : new ArrayList<>(clickListeners)) {
            listener.onClick(event);
        }
    }
}
