/*
 * Startup step that compares the built-in version code with the remote minimum and reports the
 * result in the Message's what field: NEEDS_TO_UPDATE_VERSION when the remote minimum is higher,
 * NO_PROBLEM_FOUND otherwise, including when the two are equal.
 */
package app.startup

import android.os.Message
import com.calrofen.interurbanos.error.ErrorLogger
import remoteconfig.RemoteConfig
import app.initialization.InitializationStep

class CheckMinVersionStep : InitializationStep() {

    private val remoteConfig = RemoteConfig()

    override fun run(): Message {
        ErrorLogger.log("CheckMinVersionStep", "running")

        val message = Message()
        // 77 is the version code of this build
        if (77 < remoteConfig.getMinVersionCode()) {
            ErrorLogger.log("CheckMinVersionStep", "current version lower than minimum version")
            message.what = NEEDS_TO_UPDATE_VERSION
        } else {
            ErrorLogger.log("CheckMinVersionStep", "Version OK")
            message.what =NO_PROBLEM_FOUND
        }
        return message
    }

    companion object {

        val NO_PROBLEM_FOUND = 0
        val NEEDS_TO_UPDATE_VERSION = 2
    }

}
