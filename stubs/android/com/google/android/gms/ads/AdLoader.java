/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: ads are not rebuilt, no ad is ever served
 * (each load ends in onAdFailedToLoad with "no fill"). Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

  private final AdListener adListener;

  private AdLoader(Builder builder) {
    adListener = builder.adListener;
  }

  public void loadAds(AdRequest request, int maxNumberOfAds) {
    if (adListener != null) {
      // Fails within this call and ignores the request and the count, whereas the SDK reports its
      // result later.
      adListener.onAdFailedToLoad(new LoadAdError());
    }
  }

  public static class Builder {
    private AdListener adListener;

    public Builder(Context context, String adUnitId) {}

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      adListener = listener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(this);
    }
  }
}
