/*
 * Declares an abstract coroutine scope type whose constructor only this module can call.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

abstract class LifecycleCoroutineScope internal constructor() : CoroutineScope
