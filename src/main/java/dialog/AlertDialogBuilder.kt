package dialog

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** The app's dialog builder: Material dialogs in the given theme overlay. */
class AlertDialogBuilder(context: Context, theme: Int) : MaterialAlertDialogBuilder(context, theme)
