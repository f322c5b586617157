package work.constraints;

import androidx.work.impl.model.WorkSpec;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.work.Logger;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.constraints.trackers.Trackers;

/**
 * {@link BaseConstraintController} for metered networks.
 */

public class MeteredController extends BaseConstraintController<NetworkState> {

  private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

  public MeteredController(Context context, TaskExecutor taskExecutor) {
    super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
  }

  @Override
  boolean appliesTo(@NonNull WorkSpec workSpec) {
    // Only work whose required network type is METERED is checked by this controller.
    return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
  }

  @Override
  boolean isConstrained(@NonNull NetworkState networkState) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // From API 26 both isConnected() and isMetered() must hold, the opposite isMetered() test to
      // UnmeteredController.
      return !networkState.isConnected() || !networkState.isMetered();
    } else {
      // Logged on every check below API 26. There isMetered() is ignored; isConnected() decides.
      Logger.get().debug(TAG, "Metered network constraint is not supported before API 26, only checking for "
          + "connected state.");
      return !networkState.isConnected();
    }
  }
}
