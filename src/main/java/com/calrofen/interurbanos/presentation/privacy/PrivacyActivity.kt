/*
 * Shows the consent settings as a standalone activity. onCreate creates the consent manager, tints
 * the status bar and the toolbar's up arrow, wires the save and policy buttons, then registers a
 * listener that reveals the content once the stored status arrives. Saving maps the switch to a
 * status, stores it and closes the activity. Because consentManager is dereferenced with !!,
 * initConsentState and saveConsent must only run after onCreate assigns it.
 */
package com.calrofen.interurbanos.presentation.privacy

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.common.BaseActivity
import app.consent.ConsentLocator
import app.consent.ConsentManager
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.presentation.WebViewActivity
import transport.style.DefaultStyle
import transport.style.TransportStyle

class PrivacyActivity : BaseActivity() {

    /**
     * Stays null until onCreate, so nothing may touch it before then.
     */
    private var consentManager: ConsentManager? = null

    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacyActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before initConsentState runs at the end of onCreate, because that method
        // registers its listener on this manager.
        consentManager =
            ConsentLocator.FACTORY.createConsentManager(this)
        val style: TransportStyle = DefaultStyle()
        getWindow().setStatusBarColor(ContextCompat.getColor(this, style.getSecondaryColor()))
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        // The icon is read after the up arrow is enabled. If it is null, no white tint is applied.
        val unwrappedDrawable: Drawable? = findViewById<Toolbar>(R.id.toolbar).navigationIcon
        if (unwrappedDrawable != null) {
            unwrappedDrawable.setColorFilter(
                ResourcesCompat.getColor(getResources(), R.color.white, null),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        findViewById<Button>(R.id.saveButton).setOnClickListener { view: View? ->
            saveConsent(
                this,
                view
            )
        }
        findViewById<Button>(R.id.privacyPolicyButton).setOnClickListener { view: View? ->
            openPrivacyPolicy(
                this,
                view
            )
        }
        initConsentState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    private fun initConsentState() {
        findViewById<TextView>(R.id.titleText).setText(R.string.title_gdrp)
        consentManager!!.addListener(object : ConsentManager.ConsentListener {
            override fun onStatusChanged(status: ConsentManager.EeaStatus) {
                // Both RELEVANT and UNKNOWN pre-check the switch, and NON_RELEVANT leaves it as
                // the layout sets it. For example, with an UNKNOWN status, pressing save without
                // touching the switch stores RELEVANT.
                if(status == ConsentManager.EeaStatus.RELEVANT || status == ConsentManager.EeaStatus.UNKNOWN) {
                    findViewById<SwitchCompat>(R.id.consentSwitch).isChecked = true
                }
                // The content is revealed in both callbacks, so the form still appears after an
                // error, with the switch untouched.
                findViewById<RelativeLayout>(R.id.contentLayout).visibility = View.VISIBLE
            }

            override fun onError() {
                findViewById<RelativeLayout>(R.id.contentLayout).visibility = View.VISIBLE
            }
        })
    }

    private fun saveConsent(activity: PrivacyActivity, view: View?) {
        val consent: ConsentManager.EeaStatus
        // The switch can only yield RELEVANT or NON_RELEVANT, so UNKNOWN is never written from
        // this screen.
        consent = if (activity.findViewById<SwitchCompat>(R.id.consentSwitch).isChecked) ConsentManager.EeaStatus.RELEVANT else ConsentManager.EeaStatus.NON_RELEVANT
        consentManager!!.setStatus(consent)
        // Closes the screen straight after saving, with no confirmation shown.
        finish()
    }

    private fun openPrivacyPolicy(activity: PrivacyActivity, view: View?) {
        // Opens the policy URL from resources in a separate WebViewActivity.
        WebViewActivity.start(activity, getString(R.string.privacy_url))
    }
}
