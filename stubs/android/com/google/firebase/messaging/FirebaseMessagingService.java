/*
 * Stand-in for Firebase Cloud Messaging's service (see FirebaseMessaging): no messages arrive from a server;
 * the callbacks that the app's service overrides are called by whoever hands it a message or a token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

  public void onMessageReceived(RemoteMessage message) {
  }

  public void onNewToken(String token) {
  }

  @Override
  public IBinder onBind(Intent intent) {
    // This stub returns no binder, while the SDK's service answers binding with a binder of its
    // own.
    return null;
  }
}
