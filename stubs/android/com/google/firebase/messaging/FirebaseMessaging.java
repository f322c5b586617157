/*
 * Stand-in for Firebase Cloud Messaging's client, whose push token comes from Google Play services, which
 * Robolectric, the app's host here, does not have: getToken() answers a token made once per install and kept
 * on the device, in the app's private preferences. Only the members the app calls.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {

  private static final String PREFERENCES = "com.google.firebase.messaging";
  private static final String TOKEN = "token";

  private final Context context;

  private FirebaseMessaging(Context context) {
    this.context = context;
  }

  /**
   * This stub builds a new object on every call, unlike the SDK's single per-app instance. The
   * token still stays the same because it lives in the preferences.
   */
  public static FirebaseMessaging getInstance() {
    return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
  }

  public Task<String> getToken() {
    SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    String token = preferences.getString(TOKEN, null);
    if (token == null) {
      // A first token here triggers no FirebaseMessagingService.onNewToken, which the SDK calls
      // whenever it makes a new token.
      token = UUID.randomUUID().toString();
      preferences.edit().putString(TOKEN, token).apply();
    }
    return Tasks.forResult(token);
  }
}
