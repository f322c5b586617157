package work.constraints;

import androidx.work.impl.model.WorkSpec;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.constraints.trackers.Trackers;

public class ConnectedController extends BaseConstraintController<NetworkState> {

  public ConnectedController(@NonNull Context context,
      @NonNull TaskExecutor taskExecutor) {
    super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
  }

  @Override
  boolean appliesTo(@NonNull WorkSpec workSpec) {
    // Only work whose required network type is CONNECTED is checked by this controller.
    return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
  }

  @Override
  boolean isConstrained(@NonNull NetworkState networkState) {
    // From API 26, isValidated() must also hold. Before that, only isConnected() decides.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return !(networkState.isConnected() && networkState.isValidated());
    } else {
      return !networkState.isConnected();
    }
  }
}
