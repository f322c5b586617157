package com.calrofen.interurbanos

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import app.analytics2.Analytics
import app.common.CrashHandler
import app.initialization.DatabaseIntegrityCheckStep
import app.initialization.InitializationStep
import app.initialization.InstallStopsDatabaseStep
import app.initialization.UpdateStopsDatabaseStep
import app.net.EdinburghApiClient
import app.prefs.ConsentPrefs
import com.calrofen.interurbanos.error.ErrorLogger
import com.google.firebase.FirebaseApp
import java.io.File
import remoteconfig.RemoteConfig

/** The app's Application: it runs the startup steps and holds what the screens share. */
class InterurbanosApplication : Application() {

    /** The one API client; made on first use, so the base-URL setting is read then. */
    val networkClient: EdinburghApiClient by lazy { EdinburghApiClient(this) }

    fun getApiClient(): EdinburghApiClient = networkClient

    companion object {
        /** The running application, for code that has no context of its own (timetable addresses). */
        @JvmStatic
        lateinit var instance: InterurbanosApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppCompatDelegate.setDefaultNightMode(
            when (getSharedPreferences(ConsentPrefs.USER_SETTINGS, MODE_PRIVATE).getString("THEME_SETTINGS", null)) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            })
        FirebaseApp.initializeApp(this)
        ErrorLogger.init(this)
        CrashHandler.installCrashHandler(this)
        Analytics.init(this)
        RemoteConfig.initialize(this)
    }

    /**
     * The startup steps of the stops database, which MainActivity's UpdateChecker runs before the first screen
     * reads it: the first start installs the asset, later ones update an older file; then the integrity check.
     */
    fun getDataSource(): List<InitializationStep> {
        val dataDir = filesDir.path
        val installed = File(dataDir, "StopsDatabase.sqlite").exists()
        return listOf(
            if (installed) UpdateStopsDatabaseStep(this, dataDir) else InstallStopsDatabaseStep(this, assets, dataDir),
            DatabaseIntegrityCheckStep(this, dataDir),
        )
    }
}
