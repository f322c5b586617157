/*
 * Generic base type for the entries a SlotTable holds.
 */
package app.util

internal abstract class Slot<S>
