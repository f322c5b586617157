package app.common;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the activity a BaseFragment attaches to. isFragmentActive gates which fragment
 * may show message dialogs.
 */
public interface FragmentHost {

  void hideProgress();

  void showProgress();

  void showMessage(int messageId);

  void showAlertDialog(String title, String message);

  void showMessageDialog(int messageId, DialogInterface.OnClickListener listener);

  boolean isFragmentActive(Fragment fragment);

  void removeBadge(int itemId);

  /** Marks the bottom-navigation item of the screen shown and clears its badge. */
  void selectItem(int itemId);
}
