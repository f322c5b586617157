/*
 * Stand-in for Google's ads consent library, which no registry serves. There is no consent server: the request
 * answers with the status stored on this device (UNKNOWN until one is set), and the user counts as in the EEA,
 * so the app asks for consent. Only the members the app calls.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

  private static final String STATUS = "consentStatus";

  private final SharedPreferences prefs;

  private ConsentInformation(Context context) {
    prefs = context.getSharedPreferences("adsConsentStandIn", Context.MODE_PRIVATE);
  }

  public static ConsentInformation getInstance(Context context) {
    return new ConsentInformation(context.getApplicationContext());
  }

  public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
    // The listener hears back within this call and publisherIds go unused, whereas the real
    // library answers after a network request.
    listener.onConsentInfoUpdated(getConsentStatus());
  }

  public ConsentStatus getConsentStatus() {
    return ConsentStatus.valueOf(prefs.getString(STATUS, ConsentStatus.UNKNOWN.name()));
  }

  public void setConsentStatus(ConsentStatus status) {
    prefs.edit().putString(STATUS, status.name()).apply();
  }

  public boolean isRequestLocationInEeaOrUnknown() {
    return true;
  }
}
