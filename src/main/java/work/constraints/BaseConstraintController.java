package work.constraints;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * A constraint check over one tracker's state: which work specs it applies to, and whether the current state holds
 * them back. (WorkManager's own ConstraintController keeps its constructor and these hooks package-private.)
 */
public abstract class BaseConstraintController<T> implements ConstraintListener<T> {
  private final ConstraintTracker<T> tracker;
  private volatile T currentValue;

  BaseConstraintController(@NonNull ConstraintTracker<T> tracker) {
    this.tracker = tracker;
  }

  abstract boolean appliesTo(@NonNull WorkSpec workSpec);

  abstract boolean isConstrained(@NonNull T value);

  /** Starts following the tracker's state; the tracker reports its current state at once. */
  public void start() {
    tracker.addListener(this);
  }

  public void stop() {
    tracker.removeListener(this);
  }

  @Override
  public void onConstraintChanged(@Nullable T newValue) {
    currentValue = newValue;
  }

  /** False while no state is known yet. */
  public boolean isWorkSpecConstrained(@NonNull WorkSpec workSpec) {
    T value = currentValue;
    return value != null && appliesTo(workSpec) && isConstrained(value);
  }
}
