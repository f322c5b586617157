/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves: ads are not rebuilt, no ad is ever served
 * (each load ends in onAdFailedToLoad with "no fill"). Only the members the app calls.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

  private View headlineView;
  private View callToActionView;
  private View iconView;
  private View bodyView;
  private View starRatingView;

  public NativeAdView(Context context) {
    super(context);
  }

  public NativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public View getHeadlineView() {
    return headlineView;
  }

  public void setHeadlineView(View view) {
    headlineView = view;
  }

  public View getCallToActionView() {
    return callToActionView;
  }

  public void setCallToActionView(View view) {
    callToActionView = view;
  }

  public View getIconView() {
    return iconView;
  }

  public void setIconView(View view) {
    iconView = view;
  }

  public View getBodyView() {
    return bodyView;
  }

  public void setBodyView(View view) {
    bodyView = view;
  }

  public View getStarRatingView() {
    return starRatingView;
  }

  public void setStarRatingView(View view) {
    starRatingView = view;
  }

  /**
   * Does nothing here, whereas the SDK's setNativeAd binds the ad to this view for its clicks and
   * impressions.
   */
  public void setNativeAd(NativeAd ad) {
  }
}
