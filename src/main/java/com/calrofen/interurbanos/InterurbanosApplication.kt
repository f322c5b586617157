package com.calrofen.interurbanos

import android.app.Application
import app.net.EdinburghApiClient

/** The app's Application: it runs the startup steps and holds what the screens share. */
class InterurbanosApplication : Application() {

    /** The one API client; made on first use, so the base-URL setting is read then. */
    val networkClient: EdinburghApiClient by lazy { EdinburghApiClient(this) }

    fun getApiClient(): EdinburghApiClient = networkClient
}
