/*
 * Stand-in for Google's ads consent library, which no registry serves (see ConsentInformation).
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

  void onConsentInfoUpdated(ConsentStatus consentStatus);

  void onFailedToUpdateConsentInfo(String reason);
}
