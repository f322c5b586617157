/*
 * Abstract base activity that sets the subclass layout, creates an ad host, binds views with
 * ButterKnife and creates a progress dialog, all in onCreate. It also offers helpers for that
 * progress dialog and for Material alert dialogs. The message helpers funnel into two methods:
 * showMessage and showAlertMessage(String) reach showAlertDialog with an empty title, and
 * showAlertMessage(int) reaches showMessageDialog with no listener. progressDialog and adHelper
 * stay null until onCreate runs, so every helper that uses them must be called after it.
 */
package app.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.consent.AdHost;
import app.consent.AdHostLocator;
import progress.ProgressDialogHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.calrofen.edinburghbustimes.R;

public abstract class BaseActivity extends AppCompatActivity {

  private Unbinder unbinder;
  /**
   * Package-private and created in onCreate. The isShowing checks in showProgressDialog and
   * hideProgressDialog make repeated show or hide calls harmless.
   */
  ProgressDialogHelper progressDialog;

  protected AdHost adHelper;

  public void hideProgressDialog() {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  public void showItemsDialog(String title, String[] items,
      DialogInterface.OnClickListener listener) {

    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MyAlertDialogStyle);
    builder.setTitle(title);
    builder.setItems(items, listener);
    builder.show();
  }

  public void showMessageDialog(int messageResourceId, DialogInterface.OnClickListener listener) {
    // Nothing is shown once the activity is finishing, so no dialog is attached to a window that
    // is being torn down.
    if (isFinishing()) {
      return;
    }
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MyAlertDialogStyle);
    // Not cancelable, so only the OK button closes it. A null listener still lets that button
    // dismiss the dialog.
    AlertDialog dialog = builder.setMessage(messageResourceId)
        .setPositiveButton(R.string.ok_button, listener)
        .setCancelable(false)
        .create();
    dialog.show();
  }

  public void showProgressDialog() {
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  public void showAlertDialog(String title, String message) {
    if (isFinishing()) {
      return;
    }
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MyAlertDialogStyle);
    AlertDialog dialog = builder.setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.ok_button, null)
        .setCancelable(false)
        .create();
    dialog.show();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before ButterKnife.bind, which looks up views in it. The layout must
    // also contain adContainerView for loadAd to find it.
    setContentView(getLayoutId());
    adHelper = AdHostLocator.Companion.createAdHost(this);
    unbinder = ButterKnife.bind(this);
    progressDialog = ProgressDialogHelper.create(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when onCreate never reached the bind step.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  public abstract int getLayoutId();

  protected void loadAd() {
    // Needs onCreate to have run, so that adHelper exists.
    adHelper.loadBanner((FrameLayout) findViewById(R.id.adContainerView));
  }

  public void showMessage(String message) {
    showAlertMessage(message);
  }

  public void showAlertMessage(String message) {
    showAlertDialog("", message);
  }

  public void showAlertMessage(int messageResId) {
    showMessageDialog(messageResId, null);
  }
}
