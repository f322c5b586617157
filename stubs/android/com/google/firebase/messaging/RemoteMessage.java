/*
 * Stand-in for Firebase Cloud Messaging's message (see FirebaseMessaging): its data, and the Builder that
 * makes one.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

  private final Map<String, String> data;

  private RemoteMessage(Map<String, String> data) {
    this.data = data;
  }

  public Map<String, String> getData() {
    return data;
  }

  public static class Builder {

    private final Map<String, String> data = new HashMap<>();

    /**
     * This stub drops the recipient, while the SDK's Builder keeps it for the message's getTo().
     */
    public Builder(String to) {
    }

    public Builder setData(Map<String, String> data) {
      this.data.clear();
      this.data.putAll(data);
      return this;
    }

    public RemoteMessage build() {
      return new RemoteMessage(new HashMap<>(data));
    }
  }
}
