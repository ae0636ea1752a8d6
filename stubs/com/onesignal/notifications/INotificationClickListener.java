// Stand-in for the OneSignal SDK (not served): told when a push notification is tapped.
package com.onesignal.notifications;

public interface INotificationClickListener {
    void onClick(INotificationClickEvent event);
}
