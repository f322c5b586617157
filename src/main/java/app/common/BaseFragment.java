/*
 * Abstract base fragment that inflates the subclass layout, binds views with ButterKnife and logs
 * a screen view on each start. On each resume it reconfigures the host activity's window and
 * toolbar from subclass hooks: status-bar color and lightness, whether the toolbar shows, an
 * optional transport header and an optional title. Message dialogs go through the activity cast to
 * FragmentHost in onAttach. onResume casts the same activity to MainActivity and
 * AppCompatActivity, so a hosting activity must be all three. The host layout must contain every
 * toolbar view id that onResume looks up.
 */
package app.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.core.content.res.ResourcesCompat;

import com.calrofen.edinburghbustimes.R;
import com.calrofen.interurbanos.InterurbanosApplication;
import com.calrofen.interurbanos.presentation.MainActivity;

import app.analytics2.Analytics;
import app.net.EdinburghApiClient;

public abstract class BaseFragment extends Fragment {

  private Unbinder unbinder;
  /**
   * Assigned in onAttach from the activity. It is null before attach, and the cast fails there if
   * the activity does not implement FragmentHost.
   */
  protected FragmentHost host;

  public void showMessage(int messageId) {
    showMessageDialog(messageId, null);
  }

  public void hideLoading() {
    if (getView() != null) {
      // loadingProgress is optional in the layout. Both checks make hideLoading and showLoading do
      // nothing before the view exists or when the layout lacks it.
      View loading = getView().findViewById(R.id.loadingProgress);
      if (loading != null) {
        loading.setVisibility(View.GONE);
      }
    }
  }

  public void showMessageDialog(int messageResourceId, DialogInterface.OnClickListener listener) {
    // The dialog is dropped silently if the fragment is being removed, has no context, or the host
    // reports it inactive. Checking getContext first means host is only used once attached.
    if (!isRemoving() && getContext() != null && host.isFragmentActive(this)) {
      host.showMessageDialog(messageResourceId, listener);
    }
  }

  public void showAlertDialog(String message, String buttonText, DialogInterface.OnClickListener listener) {
    // A null button text falls back to the platform OK string.
    if (!isDetached() && getContext() != null) {
      // Unlike showMessageDialog, this checks isDetached and builds its own dialog rather than
      // delegating to the host.
      new AlertDialog.Builder(requireContext(), R.style.MyAlertDialogStyle)
          .setMessage(message)
          .setPositiveButton(buttonText == null ? getString(android.R.string.ok) : buttonText, listener)
          .create()
          .show();
    }
  }

  public void showLoading() {
    if (getView() != null) {
      View loading = getView().findViewById(R.id.loadingProgress);
      if (loading != null) {
        loading.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    host = (FragmentHost) getActivity();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(getLayoutId(), container, false);
    // The view can be destroyed while the fragment lives, for example on the back stack. So
    // bindings are released in onDestroyView and made again here.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Window window = requireActivity().getWindow();
    // getStatusBarColor returns a color resource id, resolved to a color here.
    window.setStatusBarColor(getResources().getColor(getStatusBarColor()));

    // Only selected bits of the current flags are changed, so other flags survive. For example,
    // flags with LIGHT_STATUS_BAR set and isLightStatusBar false lose that bit, giving light
    // icons, and the navigation icon is tinted white.
    int uiOptions = window.getDecorView().getSystemUiVisibility();
    if (isLightStatusBar()) {
      ((MainActivity)requireActivity()).tintNavigationIcon(R.color.toolbar_icon);
      uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    } else {
      ((MainActivity)requireActivity()).tintNavigationIcon(R.color.white);
      uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    // Cleared on every resume so content is not laid out under the status bar after an earlier
    // screen set the flag.
    uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    window.getDecorView().setSystemUiVisibility(uiOptions);

    // The action bar background uses the status bar color, so both bars match.
    if (shouldShowToolbar()) {
      if (((AppCompatActivity) requireActivity()).getSupportActionBar() != null) {
        ((AppCompatActivity) requireActivity())
            .getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(getStatusBarColor())));
      }
      requireActivity().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
    } else {
      requireActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);
    }

    // getTransportHeader is called twice, so it must return the same result each time. A header
    // replaces the app title, and the action bar title becomes a single space to blank it.
    if (getTransportHeader() != null) {
      requireActivity().findViewById(R.id.transportToolbarHeader).setVisibility(View.VISIBLE);
      requireActivity().findViewById(R.id.toolbarAppTitle).setVisibility(View.GONE);
      AppBarConfig appBarConfig = getTransportHeader();
      ((TextView) requireActivity().findViewById(R.id.transportToolbarTitle))
          .setText(appBarConfig.getTitle());
      ((TextView) requireActivity().findViewById(R.id.transportToolbarTitle))
          .setTextColor(ResourcesCompat.getColor(getResources(), appBarConfig.getTitleColor(), null));
      ((ImageView) requireActivity().findViewById(R.id.transportToolbarIcon))
          .setImageResource(appBarConfig.getIcon());
      // A null tint clears any tint left by an earlier header, so the icon shows its own colors.
      if (appBarConfig.getIconTint() != null) {
        ((ImageView) requireActivity().findViewById(R.id.transportToolbarIcon))
            .setImageTintList(ColorStateList.valueOf(
                ResourcesCompat.getColor(getResources(), appBarConfig.getIconTint(), null)));
      } else {
        ((ImageView) requireActivity().findViewById(R.id.transportToolbarIcon))
            .setImageTintList(null);
      }
      ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(" ");
    } else {
      // Without a header, the title decides the mode. A non-null title goes to the action bar and
      // hides the app title and rounded frame; null blanks the action bar title and shows them.
      requireActivity().findViewById(R.id.transportToolbarHeader).setVisibility(View.GONE);

      String title = getToolbarTitle();
      if (title != null) {
        if (((AppCompatActivity) requireActivity()).getSupportActionBar() != null) {
          ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(title);
        }

        requireActivity().findViewById(R.id.toolbarAppTitle).setVisibility(View.GONE);
        requireActivity().findViewById(R.id.roundedFrame).setVisibility(View.GONE);
      } else {
        if (((AppCompatActivity) requireActivity()).getSupportActionBar() != null) {
          ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(" ");
        }

        // show titles
        requireActivity().findViewById(R.id.toolbarAppTitle).setVisibility(View.VISIBLE);
        requireActivity().findViewById(R.id.roundedFrame).setVisibility(View.VISIBLE);
      }
    }
  }

  protected abstract boolean isLightStatusBar();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs each time the fragment starts, so returning from the back stack or background logs the
    // screen again.
    Analytics.logScreen(getScreenName());
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Clears FLAG_LAYOUT_NO_LIMITS so the window is laid out within the system bars again.
    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
  }

  protected String getLanguage() {
    // From API 24 the first entry of the locale list is used; older versions read the single
    // locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return getContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
    } else {
      return getResources().getConfiguration().locale.getLanguage();
    }
  }

  /**
   * Return null to use the plain title mode in onResume.
   */
  protected abstract AppBarConfig getTransportHeader();

  public abstract int getLayoutId();

  public abstract int getStatusBarColor();

  /**
   * The default null keeps the app title and rounded frame visible.
   */
  public String getToolbarTitle() {
    return null;
  }

  public EdinburghApiClient getApiClient() {
    return ((InterurbanosApplication) getActivity().getApplication()).getApiClient();
  }

  protected boolean shouldShowToolbar() {
    return true;
  }

  protected abstract String getScreenName();
}
