/*
 * Keeps a nullable slot array and a count; subclasses read them, but only this class assigns them.
 */
package app.util

internal abstract class SlotTable<S : Slot<*>> {
    protected var slots: Array<S>? = null
        private set

    protected var size: Int = 0
        private set
}
