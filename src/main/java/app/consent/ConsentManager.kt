/*
 * Consent contract. Callers set or reset the EEA status and register listeners that are told of
 * status changes or errors. defaultOption can be read anywhere but set only within the companion.
 */
package app.consent

import app.options.ConsentOption

interface ConsentManager {

    fun setStatus(status: EeaStatus)

    val isConsentRequired: Boolean

    fun reset()
    fun addListener(listener: ConsentListener)

    interface ConsentListener {
        fun onStatusChanged(status: EeaStatus)
        fun onError()
    }

    companion object {
        var defaultOption: ConsentOption = ConsentOption.V1
            private set
    }

    enum class EeaStatus {
        NOT_EEA,
        UNKNOWN,
        NON_RELEVANT,
        RELEVANT
    }

}
