/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: ads are not rebuilt, no ad is ever served
 * (each load ends in onAdFailedToLoad with "no fill"). Only the members the app calls.
 */
package com.google.android.gms.ads;

public class LoadAdError {

  public static final int ERROR_CODE_NO_FILL = 3;

  private final int code;
  private final String message;

  public LoadAdError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
