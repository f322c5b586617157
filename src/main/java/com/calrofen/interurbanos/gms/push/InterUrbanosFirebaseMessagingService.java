/*
 * Receives push messages and new push tokens and passes both to a NotificationHandler that is
 * built with this service as its context.
 */
package com.calrofen.interurbanos.gms.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import notification.NotificationHandler;

public class InterUrbanosFirebaseMessagingService extends FirebaseMessagingService {
    private NotificationHandler notificationHandler = new NotificationHandler(this);

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        final Map<String, String> data = remoteMessage.getData();
        // Only data messages that have a notification_type key reach showNotification. An empty
        // data map, or one without that key, is dropped silently.
        if (!data.isEmpty()) {
            if (data.get("notification_type") == null) {
                return;
            }
            notificationHandler.showNotification(data);
        }

    }

    @Override
    public void onNewToken(String token) {
        notificationHandler.refreshUser(token);
    }
}
