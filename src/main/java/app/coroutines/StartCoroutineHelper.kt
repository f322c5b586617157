/*
 * Runs a suspend block with a receiver at once on the current thread, without dispatching, while
 * the completion context's thread-local elements are installed; they are restored afterwards. A
 * result returned without suspending resumes the continuation directly. If the block suspends, it
 * resumes the continuation itself later. A throw becomes a failure resumption.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

object StartCoroutineHelper {

    fun <R, T> invokeAndResume(block: suspend R.() -> T?, receiver: R, completion: Continuation<T?>) {
        val continuation = probeCoroutineCreated(completion)
        val result = try {
            val context = completion.context
            val oldValue = updateThreadContext(context, null)
            try {
                block.startCoroutineUninterceptedOrReturn(receiver, continuation)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            continuation.resumeWithException(e)
            return
        }
        if (result !== COROUTINE_SUSPENDED) continuation.resume(result as T)
    }

}
