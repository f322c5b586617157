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
 * {@link BaseConstraintController} for not-roaming networks.
 */

public class NotRoamingController extends BaseConstraintController<b_2> {

  private static final String TAG = k_2.f("NetworkNotRoamingCtrlr");

  public NotRoamingController(Context context, WorkConfiguration config) {
    super(TrackerHolder.getInstance(context, config).getNetworkStateTracker());
  }

  @Override
  boolean appliesTo(@NonNull p_2 workSpec) {
    // Only work whose j.b() is NOT_ROAMING is checked by this controller.
    return workSpec.j.b() == l_2.NOT_ROAMING;
  }

  @Override
  boolean isConstrained(@NonNull b_2 networkState) {
    // The cutoff here is API 24, not 26 as in the metered and connected controllers.
    if (Build.VERSION.SDK_INT >= 24) {
      return !networkState.a() || !networkState.c();
    } else {
      // Logged on every check below API 24. There c() is ignored, so only a() decides.
      k_2.c().a(
          TAG, "Not-roaming network constraint is not supported before API 24, only checking for "
              + "connected state.");
      return !networkState.a();
    }
  }
}
