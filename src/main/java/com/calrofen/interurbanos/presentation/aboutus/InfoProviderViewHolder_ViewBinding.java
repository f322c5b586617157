/*
 * Connects InfoProviderViewHolder's three view fields to the matching views in a row and
 * disconnects them again on unbind.
 */
package com.calrofen.interurbanos.presentation.aboutus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrofen.edinburghbustimes.R;

public class InfoProviderViewHolder_ViewBinding implements Unbinder {
  private InfoProviderViewHolder target;

  @UiThread
  public InfoProviderViewHolder_ViewBinding(InfoProviderViewHolder target, View source) {
    this.target = target;

    // Each lookup is required and typed. A row layout that lacks one of these ids, or holds a view
    // of another type there, fails here instead of at first use.
    target.providerIconImageView = Utils.findRequiredViewAsType(source, R.id.providerIconImageView, "field 'providerIconImageView'", ImageView.class);
    target.providerNameTextView = Utils.findRequiredViewAsType(source, R.id.providerNameTextView, "field 'providerNameTextView'", TextView.class);
    target.providerDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.providerDescriptionTextView, "field 'providerDescriptionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields are nulled makes a second unbind throw instead of passing
    // silently.
    InfoProviderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.providerIconImageView = null;
    target.providerNameTextView = null;
    target.providerDescriptionTextView = null;
  }
}
