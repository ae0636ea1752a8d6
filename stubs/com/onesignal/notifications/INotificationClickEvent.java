// Stand-in for the OneSignal SDK (not served): the event of a tapped push notification.
package com.onesignal.notifications;

public interface INotificationClickEvent {
    INotification getNotification();
}
