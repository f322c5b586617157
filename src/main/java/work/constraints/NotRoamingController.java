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
 * {@link BaseConstraintController} for not-roaming networks.
 */

public class NotRoamingController extends BaseConstraintController<NetworkState> {

  private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

  public NotRoamingController(Context context, TaskExecutor taskExecutor) {
    super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
  }

  @Override
  boolean appliesTo(@NonNull WorkSpec workSpec) {
    // Only work whose required network type is NOT_ROAMING is checked by this controller.
    return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
  }

  @Override
  boolean isConstrained(@NonNull NetworkState networkState) {
    // The cutoff here is API 24, not 26 as in the metered and connected controllers.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return !networkState.isConnected() || !networkState.isNotRoaming();
    } else {
      // Logged on every check below API 24. There isNotRoaming() is ignored; isConnected() decides.
      Logger.get().debug(
          TAG, "Not-roaming network constraint is not supported before API 24, only checking for "
              + "connected state.");
      return !networkState.isConnected();
    }
  }
}
