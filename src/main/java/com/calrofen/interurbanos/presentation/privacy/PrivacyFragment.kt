/*
 * Hosts the same consent form as a fragment inside MainActivity's navigation. onViewCreated
 * creates the consent manager, registers the status listener and then wires the buttons, so the
 * listener exists before either button can fire. Saving stores the switch status and shows a toast
 * while staying on screen. The policy button navigates inside the nav graph to
 * PrivacyPolicyFragment. Calls on the manager use ?., so they do nothing if it is null.
 */
package com.calrofen.interurbanos.presentation.privacy

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import app.common.AppBarConfig
import app.common.BaseFragment
import app.consent.ConsentLocator
import app.consent.ConsentManager
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.MainActivity

class PrivacyFragment : BaseFragment() {

    private var consentManager: ConsentManager? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on each onViewCreated, so every recreated view gets a new manager and a new
        // listener.
        consentManager = ConsentLocator.FACTORY.createConsentManager(requireContext())
        initConsentState()
        requireView().findViewById<Button>(R.id.saveButton).setOnClickListener { view ->
            saveConsent(this, view)
        }
        requireView().findViewById<Button>(R.id.privacyPolicyButton).setOnClickListener { view ->
            openPrivacyPolicy(this, view)
        }
    }

    override fun getTransportHeader(): AppBarConfig? {
        return null
    }

    override fun isLightStatusBar(): Boolean {
        return false
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    override fun getStatusBarColor(): Int =
        R.color.top_bar

    override fun getLayoutId(): Int {
        return R.layout.fragment_privacy
    }

    override fun getScreenName(): String =
        "privacy"

    private fun initConsentState() {
        requireView().findViewById<TextView>(R.id.titleText).setText(R.string.title_gdrp)
        consentManager?.addListener(object : ConsentManager.ConsentListener {
            override fun onStatusChanged(status: ConsentManager.EeaStatus) {
                // Uses the same mapping as the activity: RELEVANT and UNKNOWN check the switch.
                if(status == ConsentManager.EeaStatus.RELEVANT || status == ConsentManager.EeaStatus.UNKNOWN) {
                    requireView().findViewById<SwitchCompat>(R.id.consentSwitch).isChecked = true
                }
                requireView().findViewById<RelativeLayout>(R.id.contentLayout).visibility = View.VISIBLE
            }

            override fun onError() {
                requireView().findViewById<RelativeLayout>(R.id.contentLayout).visibility = View.VISIBLE
            }
        })
    }

    private fun saveConsent(fragment: PrivacyFragment, view: View?) {
        val consent = if (fragment.requireView().findViewById<SwitchCompat>(R.id.consentSwitch).isChecked) {
            ConsentManager.EeaStatus.RELEVANT
        } else {
            ConsentManager.EeaStatus.NON_RELEVANT
        }
        // If the manager is null, nothing is stored, yet the saved toast below still appears.
        consentManager?.setStatus(consent)
        Toast.makeText(fragment.requireContext(), R.string.settings_message_saved, Toast.LENGTH_SHORT).show()
    }

    private fun openPrivacyPolicy(fragment: PrivacyFragment, view: View?) {
        // The cast requires the host to be MainActivity. Its navController may be null, in which
        // case navigateToPolicy does nothing.
        PrivacyPolicyFragment.navigateToPolicy(
            fragment.requireContext(),
            (fragment.activity as MainActivity).navController
        )
    }

}
