/*
 * Constraint controller for work that needs an unmetered network, and from API 30 also temporarily
 * unmetered work. It uses the shared network-state tracker from Trackers. It keeps that work
 * waiting until a connected, non-metered network is reported.
 */
package work.constraints;

import androidx.work.impl.model.WorkSpec;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.constraints.trackers.Trackers;

/**
 * {@link BaseConstraintController} for unmetered networks.
 */

public class UnmeteredController extends BaseConstraintController<NetworkState> {

  public UnmeteredController(Context context, TaskExecutor taskExecutor) {
    super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
  }

  @Override
  boolean appliesTo(@NonNull WorkSpec workSpec) {
    // Below API 30 a TEMPORARILY_UNMETERED requirement does not match, so this controller never
    // checks such work there.
    return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED
        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED);
  }

  @Override
  boolean isConstrained(@NonNull NetworkState networkState) {
    // Constrained when isConnected() fails or isMetered() holds; no API check, unlike Metered.
    return !networkState.isConnected() || networkState.isMetered();
  }
}
