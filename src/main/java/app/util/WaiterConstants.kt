/*
 * One shared empty array of continuations, reusable wherever no waiters are held.
 */
package app.util

import kotlin.coroutines.Continuation

internal object WaiterConstants {
    val EMPTY_WAITERS: Array<Continuation<Unit>?> = emptyArray()
}
