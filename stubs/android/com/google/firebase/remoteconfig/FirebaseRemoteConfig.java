/*
 * Stand-in for Firebase Remote Config, which no registry serves: no remote fetch; it answers from the defaults
 * that the app sets (an XML defaults map resource of <entry><key/><value/></entry> items), as the real one does
 * before any fetched values exist. Only the members the app calls.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

  private static FirebaseRemoteConfig instance;

  private final Context context;
  private final Map<String, String> values = new HashMap<>();

  private FirebaseRemoteConfig(Context context) {
    this.context = context;
  }

  public static synchronized FirebaseRemoteConfig getInstance() {
    if (instance == null) {
      instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
    }
    return instance;
  }

  public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    return Tasks.forResult(null);
  }

  public Task<Void> setDefaultsAsync(int resourceId) {
    try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
      String key = null;
      String tag = null;
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          tag = parser.getName();
        } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
          key = parser.getText().trim();
        } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
          // In this stub, a later call adds its defaults on top of earlier ones, while the SDK's
          // setDefaultsAsync replaces the whole set of defaults.
          values.put(key, parser.getText().trim());
        } else if (event == XmlPullParser.END_TAG) {
          tag = null;
        }
      }
      return Tasks.forResult(null);
    } catch (Exception e) {
      return Tasks.forException(e);
    }
  }

  /** No server to fetch from: the defaults stay the active values. */
  public Task<Boolean> fetchAndActivate() {
    return Tasks.forResult(false);
  }

  public boolean getBoolean(String key) {
    // In this stub only "true", in any letter case, gives true. The SDK's getBoolean also reads 1,
    // t, yes, y and on as true.
    return Boolean.parseBoolean(getString(key));
  }

  public long getLong(String key) {
    try {
      return Long.parseLong(getString(key));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  public String getString(String key) {
    String value = values.get(key);
    return value == null ? "" : value;
  }
}
