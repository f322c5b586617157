/*
 * Built only through create, so its whole content is one ProgressBar; back and outside taps can't
 * cancel it, so the caller must dismiss it.
 */
package progress;

import android.app.Activity;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A modal dialog that shows only a spinning progress bar while the activity waits.
 */
public class ProgressDialogHelper extends AppCompatDialog {

  private ProgressDialogHelper(Activity activity) {
    super(activity);
    setCancelable(false);
    setContentView(new ProgressBar(activity));
  }

  public static ProgressDialogHelper create(Activity activity) {
    return new ProgressDialogHelper(activity);
  }
}
