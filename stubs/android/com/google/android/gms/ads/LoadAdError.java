/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: ads are not rebuilt, no ad is ever served
 * (each load ends in onAdFailedToLoad with "no fill"). Only the members the app calls.
 */
package com.google.android.gms.ads;

public class LoadAdError {

  /** "No fill": no ad to show. */
  public LoadAdError() {
  }
}
