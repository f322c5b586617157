/*
 * Starts or resumes coroutines through their context's dispatcher in cancellable mode. If that
 * step throws, the exception is delivered to the waiting continuation as a failure and then
 * rethrown to the caller.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

object CoroutineResumes {
    // Hands the failure to the caller, then rethrows it
    private fun resumeWithException(caller: Continuation<*>, exception: Throwable): Nothing {
        caller.resumeWith(Result.failure(exception))
        throw exception
    }

    /**
     * The caller continuation only hears of errors raised while block is being resumed with Unit.
     */
    fun resumeWithUnit(block: Continuation<Unit>, caller: Continuation<*>) = try {
        block.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(caller, e)
    }

    fun <R, T> launchCoroutine(
        block: suspend R.() -> T?,
        receiver: R,
        completion: Continuation<T?>,
        onCancellation: ((cause: Throwable) -> Unit)? = null,
    ) = try {
        block.createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}
