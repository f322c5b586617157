package work.constraints;

import a2.p_2;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import s1.l_2;
import w1.b_2;
import config.WorkConfiguration;
import trackers.TrackerHolder;

/**
 * {@link BaseConstraintController} for unmetered networks.
 */

public class UnmeteredController extends BaseConstraintController<b_2> {

  public UnmeteredController(Context context, WorkConfiguration config) {
    super(TrackerHolder.getInstance(context, config).getNetworkStateTracker());
  }

  @Override
  boolean appliesTo(@NonNull p_2 workSpec) {
    // TEMPORARILY_UNMETERED work is handled here only from API 30 (R). On earlier versions this
    // controller ignores it.
    return workSpec.j.b() == l_2.UNMETERED
        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        && workSpec.j.b() == l_2.TEMPORARILY_UNMETERED);
  }

  @Override
  boolean isConstrained(@NonNull b_2 networkState) {
    // Constrained when a() fails or b() holds. There is no API check, unlike MeteredController.
    return !networkState.a() || networkState.b();
  }
}
