// Stand-in for the OneSignal SDK (not served): a received push notification.
package com.onesignal.notifications;

import org.json.JSONObject;

public interface INotification {
    String getLaunchURL();

    JSONObject getAdditionalData();
}
