/*
 * Finds the bus and tram shortcut views in the source view and points their click listeners at the
 * handler's two click methods, keeping the views so unbind can detach them later.
 * DebouncingOnClickListener drops a click that arrives right after another one, so a double tap
 * navigates once. unbind may run only once, because a second call finds the handler already
 * cleared and throws.
 */
package com.calrofen.interurbanos.presentation.floatingmenu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrofen.edinburghbustimes.R;

public class BannerMenuHandler_ViewBinding implements Unbinder {
  private BannerMenuHandler handler;

  private View busButton;

  private View tramButton;

  public BannerMenuHandler_ViewBinding(final BannerMenuHandler handler, View source) {
    this.handler = handler;

    View view;
    // findRequiredView throws if the id is missing, and the text names the method that needed the
    // view.
    view = Utils.findRequiredView(source, R.id.bannerShortcutBus, "method 'onFabBusClicked'");
    busButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        handler.onFabBusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bannerShortTram, "method 'onFabTramClicked'");
    tramButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        handler.onFabTramClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.handler == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.handler = null;

    // Each anonymous listener captured the handler, so removing the listeners lets the views stop
    // holding it.
    this.busButton.setOnClickListener(null);
    this.busButton = null;
    this.tramButton.setOnClickListener(null);
    this.tramButton = null;
  }
}
