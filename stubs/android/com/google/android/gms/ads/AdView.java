/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: ads are not rebuilt, no ad is ever served
 * (each load ends in onAdFailedToLoad with "no fill"). Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

  private AdListener adListener;

  public AdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdSize(AdSize adSize) {
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest request) {
    // Fails within this call; the unit id and size, dropped above, are never checked.
    if (adListener != null) {
      adListener.onAdFailedToLoad(new LoadAdError());
    }
  }
}
