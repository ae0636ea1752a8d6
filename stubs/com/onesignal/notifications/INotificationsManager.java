// Stand-in for the OneSignal SDK (not served): the notification manager's click listeners.
package com.onesignal.notifications;

public interface INotificationsManager {
    void addClickListener(INotificationClickListener listener);
}
