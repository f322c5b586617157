/*
 * Creates one LifecycleCoroutineScopeImpl per Lifecycle on first access and caches it in
 * mInternalScopeRef, so every later caller gets the same scope.
 */
package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * [CoroutineScope] tied to this [Lifecycle].
 *
 * This scope is bound to
 * [Dispatchers.Main][kotlinx.coroutines.MainCoroutineDispatcher.immediate]
 */
public val Lifecycle.coroutineScope: LifecycleCoroutineScope
    get() {
        // Retries until some scope is stored, either by this thread or by another one that raced
        // it.
        while (true) {
            val existing = mInternalScopeRef.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }
            val newScope = LifecycleCoroutineScopeImpl(
                this,
                SupervisorJob() + Dispatchers.Main.immediate
            )
            // Only the thread whose compare-and-set wins registers its scope; a losing thread
            // drops its unregistered scope and returns the stored one on the next pass.
            if (mInternalScopeRef.compareAndSet(null, newScope)) {
                newScope.register()
                return newScope
            }
        }
    }
