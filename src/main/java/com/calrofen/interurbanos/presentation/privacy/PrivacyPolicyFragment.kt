/*
 * Shows the privacy policy in the shared web view fragment, with no transport header and the
 * top_bar status bar color. The companion's navigateToPolicy puts the policy URL into a bundle and
 * follows the actionToPrivacyPolicy navigation action.
 */
package com.calrofen.interurbanos.presentation.privacy

import android.content.Context
import android.os.Bundle
import androidx.navigation.NavController
import app.common.AppBarConfig
import app.common.WebViewFragment
import app.common.navigateIfExists
import com.calrofen.edinburghbustimes.R

class PrivacyPolicyFragment : WebViewFragment() {

    companion object Navigator {
        fun navigateToPolicy(context: Context, navController: NavController?) {
            // A null controller makes the call a no-op.
            if (navController != null) {
                val bundle = Bundle()
                // The URL is passed in the navigation arguments under the key RESOURCE_URL.
                bundle.putString("RESOURCE_URL", context.getString(R.string.privacy_url))
                navController.navigateIfExists(R.id.actionToPrivacyPolicy, bundle)
            }
        }
    }

    override fun getTransportHeader(): AppBarConfig? {
        return null
    }

    override fun isLightStatusBar(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int =
        R.color.top_bar

    override fun getScreenName(): String? =
        "privacy_policy"

}
