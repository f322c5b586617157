/*
 * Wraps an ACTION_SEND plain-text intent in a chooser with no title; a null context does nothing.
 */
package sharing

import android.content.Context
import android.content.Intent

/** Hands a text (a link) to the apps the user picks to share it with. */
object ShareUtils {

    @JvmStatic
    fun share(context: Context?, text: String) {
        context ?: return
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, null))
    }
}
