/*
 * Subclasses bind a ConstraintTracker of state type T and answer two questions: appliesTo picks
 * the WorkSpecs the check covers, and isConstrained judges one tracker value. The constructor and
 * both hooks are package-private, so subclasses must sit in work.constraints.
 */
package work.constraints;

import androidx.annotation.NonNull;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * A constraint check over one tracker's state: which work specs it applies to, and whether a state holds them
 * back. (WorkManager's own ConstraintController keeps its constructor and these hooks package-private.)
 */
public abstract class BaseConstraintController<T> {
  private final ConstraintTracker<T> tracker;

  BaseConstraintController(@NonNull ConstraintTracker<T> tracker) {
    this.tracker = tracker;
  }

  abstract boolean appliesTo(@NonNull WorkSpec workSpec);

  abstract boolean isConstrained(@NonNull T value);
}
