/*
 * Connects BaseCardFragment's panel views and refresh button to a layout and undoes that on
 * unbind.
 */
package com.calrofen.interurbanos.presentation.card;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrofen.edinburghbustimes.R;

public class BaseCardFragment_ViewBinding implements Unbinder {
  private BaseCardFragment target;

  private View refreshCardButtonView;

  @UiThread
  public BaseCardFragment_ViewBinding(final BaseCardFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup is required, so the layout must contain all of these ids, and
    // fetchCardErrorText must also be a TextView.
    target.cardEmptyView = Utils.findRequiredView(source, R.id.cardEmptyView, "field 'cardEmptyView'");
    target.cardInfoView = Utils.findRequiredView(source, R.id.cardInfoView, "field 'cardInfoView'");
    target.cardErrorView = Utils.findRequiredView(source, R.id.cardErrorView, "field 'cardErrorView'");
    target.cardLoadingView = Utils.findRequiredView(source, R.id.cardLoadingView, "field 'cardLoadingView'");
    target.fetchCardErrorView = Utils.findRequiredView(source, R.id.fetchCardErrorView, "field 'fetchCardErrorView'");
    target.fetchCardErrorText = Utils.findRequiredViewAsType(source, R.id.fetchCardErrorText, "field 'fetchCardErrorText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refreshCardButton, "method 'onRefreshCardButtonClicked'");
    // The button is kept in a field so that unbind can remove its listener.
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first one is handled,
    // so a quick double tap starts one refresh.
    refreshCardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshCardButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first makes a second unbind throw. The click listener is removed after the
    // fields are cleared, so the button stops calling into the fragment.
    BaseCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardEmptyView = null;
    target.cardInfoView = null;
    target.cardErrorView = null;
    target.cardLoadingView = null;
    target.fetchCardErrorView = null;
    target.fetchCardErrorText = null;

    refreshCardButtonView.setOnClickListener(null);
    refreshCardButtonView = null;
  }
}
