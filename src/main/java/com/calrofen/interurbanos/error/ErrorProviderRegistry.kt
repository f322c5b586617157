package com.calrofen.interurbanos.error

import android.content.Context
import providers.ContextErrorProvider
import java.util.ArrayList

class ErrorProviderRegistry {

    /**
     * Adds the error providers used by this app to [errorProviders].
     */
    fun registerProviders(context: Context, errorProviders: ArrayList<ErrorReporter>) {
        // Appends without clearing, so a second call registers a second provider.
        errorProviders.add(ContextErrorProvider(context))
    }
}
