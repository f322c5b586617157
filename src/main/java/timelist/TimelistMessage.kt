/*
 * Names which status row a time list shows; type holds one of the companion constants, 0 to 7, and
 * starts as LOADING.
 */
package timelist

class TimelistMessage {
    var type: Int = 0

    companion object {
        const val LOADING: Int = 0
        const val ERROR: Int = 2
        const val ERROR_PROVIDER: Int = 4
        const val LOADING_BETTER_LOCATION: Int = 1
        const val NO_CONNECTION: Int = 3
        const val NO_REALTIMES_AVAILABLE: Int = 5
        const val NO_SCHEDULED_TIMES_AVAILABLE: Int = 6
        const val NO_TIMELIST_AVAILABLE: Int = 7
    }
}
