package values

/**
 * Marker item for the last row of the time list.
 */
class TimeListFooter
