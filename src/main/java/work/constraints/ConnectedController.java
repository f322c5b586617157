package work.constraints;

import a2.p_2;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import s1.l_2;
import w1.b_2;
import config.WorkConfiguration;
import trackers.TrackerHolder;

public class ConnectedController extends BaseConstraintController<b_2> {

  public ConnectedController(@NonNull Context context,
      @NonNull WorkConfiguration workConfiguration) {
    super(TrackerHolder.getInstance(context, workConfiguration).getNetworkStateTracker());
  }

  @Override
  boolean appliesTo(@NonNull p_2 workSpec) {
    // Only work whose j.b() is CONNECTED is checked by this controller.
    return workSpec.j.b() == l_2.CONNECTED;
  }

  @Override
  boolean isConstrained(@NonNull b_2 networkState) {
    // From API 26, d() must also hold. Before that, only a() decides.
    if (Build.VERSION.SDK_INT >= 26) {
      return !(networkState.a() && networkState.d());
    } else {
      return !networkState.a();
    }
  }
}
