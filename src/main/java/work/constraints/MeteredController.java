package work.constraints;

import a2.p_2;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import s1.k_2;
import s1.l_2;
import w1.b_2;
import config.WorkConfiguration;
import trackers.TrackerHolder;

/**
 * {@link BaseConstraintController} for metered networks.
 */

public class MeteredController extends BaseConstraintController<b_2> {

  private static final String TAG = k_2.f("NetworkMeteredCtrlr");

  public MeteredController(Context context, WorkConfiguration config) {
    super(TrackerHolder.getInstance(context, config).getNetworkStateTracker());
  }

  @Override
  boolean appliesTo(@NonNull p_2 workSpec) {
    // Only work whose j.b() is METERED is checked by this controller.
    return workSpec.j.b() == l_2.METERED;
  }

  @Override
  boolean isConstrained(@NonNull b_2 networkState) {
    if (Build.VERSION.SDK_INT >= 26) {
      // From API 26 both a() and b() must hold, which is the opposite b() condition to
      // UnmeteredController.
      return !networkState.a() || !networkState.b();
    } else {
      // Logged on every check below API 26. There b() is ignored, so only a() decides.
      k_2.c().a(TAG, "Metered network constraint is not supported before API 26, only checking for "
          + "connected state.");
      return !networkState.a();
    }
  }
}
