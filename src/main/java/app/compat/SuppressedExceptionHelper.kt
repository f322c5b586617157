/*
 * Overrides Kotlin's internal platform hook for adding suppressed exceptions, calling
 * Throwable.addSuppressed directly on SDK 19 or later and deferring to the superclass otherwise;
 * the SDK level is read reflectively once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package app.compat

open class SuppressedExceptionHelper : kotlin.internal.PlatformImplementations() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private fun isAtLeastSdk(sdk: Int): Boolean {
        // When no positive SDK level could be read, the check returns true, so the direct call is
        // used.
        return BuildVersion.sdkInt?.let { it >= sdk } ?: return true
    }

    private object BuildVersion {
        // Read reflectively so that this also works where android.os.Build is absent; null then
        @JvmField
        val sdkInt: Int? = try {
            val sdkIntValue = Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int

            sdkIntValue?.takeIf { it > 0 }
        } catch (ignored: Throwable) {
            null
        }
    }
}
