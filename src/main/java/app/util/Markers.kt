/*
 * Three distinct Symbol instances, compared by identity, for use as sentinels that no ordinary
 * value can equal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import kotlinx.coroutines.internal.Symbol

internal object Markers {
    val NULL_MARKER = Symbol("NULL")
    val UNINITIALIZED_MARKER = Symbol("UNINITIALIZED")
    val DONE_MARKER = Symbol("DONE")
}
