/*
 * Shows a code entry screen for one transport style, and on submit opens the time list for the
 * typed code across a main service id plus any extra ids. navigateToCodeQuery passes the ids as
 * arguments, and onCreate reads them and resolves the TransportStyle from the main id.
 * onViewCreated then tints the labels, fills two rows of action buttons from the style and wires
 * the input. The keyboard action and the query button both funnel into submitQuery, which logs the
 * code, formats it with the style and navigates. style is lateinit, so every view step relies on
 * onCreate having run first.
 */
package com.calrofen.interurbanos.presentation.transportdetail

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import app.analytics2.Analytics
import app.analytics2.AnalyticsEvent
import app.common.AppBarConfig
import app.common.BaseFragment
import app.common.navigateIfExists
import app.analytics3.TimeListAccessEvent
import app.theme.isDarkTheme

import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.timelist.TimeListFragment
import com.calrofen.interurbanos.presentation.transportdetail.view.CodeQueryMenuButton
import com.calrofen.interurbanos.presentation.transportdetail.view.TransportDetailButton
import com.calrofen.interurbanos.view.ClearableEditText

import transport.style.StyleProvider
import transport.style.StyleRegistry
import transport.style.TransportStyle

import app.util.KeyboardUtils

/**
 * Screen with a code search field that opens the time list of a transport.
 * Action buttons styled for the transport are shown alongside the search field.
 */
class CodeTransportDetailFragment : BaseFragment() {

    /**
     * Used both as the key for resolving the style and as the first id passed to the time list.
     */
    private var serviceId = 0
    /**
     * Replaced in onCreate by the argument array; buildServiceIds appends its contents after
     * serviceId.
     */
    private var additionalServices: IntArray? = IntArray(0)
    private var styleResolver: StyleProvider = StyleRegistry()
    private lateinit var style: TransportStyle

    /**
     * Used by submitQuery so that submitting an empty input does nothing.
     */
    private fun hasQueryText(): Boolean {
        val editText = view?.findViewById<ClearableEditText>(
                R.id.codeQueryInput
        )
        return editText?.text.toString().isNotEmpty()
    }

    /**
     * Dark theme uses the lighter accentColor10 tint; light theme, and the no-context case, use
     * accentColor15.
     */
    private fun getButtonBackgroundColor(): Int {
        return context?.let {
            if (it.isDarkTheme()) resources.getColor(style.accentColor10)
            else resources.getColor(style.accentColor15)
        } ?: resources.getColor(style.accentColor15)
    }

    /**
     * Icons are white on dark theme and the style's primary color otherwise.
     */
    private fun getButtonIconColor(): Int {
        return context?.let {
            if (it.isDarkTheme()) Color.WHITE
            else resources.getColor(style.primaryColor)
        } ?: resources.getColor(style.primaryColor)

    }

    /**
     * Main id first, then the extras in order: for example, serviceId 3 with extras [7, 9] gives
     * [3, 7, 9].
     */
    private fun buildServiceIds(): IntArray {
        val services = IntArray(additionalServices!!.size + 1)
        services[0] = serviceId
        additionalServices!!.forEachIndexed { index, i -> services[index + 1] = i }
        return services
    }

    private fun submitQuery() {
        // Skips submission when the fragment is not added or is being removed, so nothing
        // navigates from a fragment that is leaving.
        if (!isAdded || isRemoving) return
        if (hasQueryText()) {
            val editText = requireView().findViewById<ClearableEditText>(R.id.codeQueryInput)
            val query = editText.text.toString()
            Analytics.logEvent(
                TimeListAccessEvent(
                    AnalyticsEvent.ScreenType.code_query,
                    query,
                )
            )
            ErrorLogger.log("CodeQuery", "Open timelist transport: ${getString(style.title)} code: $query")
            KeyboardUtils.hideKeyboard(context, editText)
            // The ids are spread into TimeListFragment.navigateToTimeList's vararg parameter.
            TimeListFragment.navigateToTimeList(
                    NavHostFragment.findNavController(this),
                    style.formatServiceName(query),
                    *buildServiceIds()
            )
        }
    }

    private fun setupInput() {
        val editText = requireView().findViewById<ClearableEditText>(R.id.codeQueryInput)
        // The listener returns true for every action id, so all editor actions are consumed; only
        // GO, NEXT and DONE submit.
        editText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_DONE -> {
                    submitQuery()
                }
            }
            return@setOnEditorActionListener true
        }
        // Above API 21 the button gets a plain background color; at 21 and below, a background
        // tint list is used instead.
        if (Build.VERSION.SDK_INT > 21) {
            requireView().findViewById<Button>(
                    R.id.codeQueryButton
            ).setBackgroundColor(
                    ResourcesCompat.getColor(requireContext().resources, style.primaryColor, null)
            )
        } else {
            requireView().findViewById<Button>(
                    R.id.codeQueryButton
            ).setBackgroundTintList(
                    ColorStateList.valueOf(
                            ResourcesCompat.getColor(requireContext().resources, style.primaryColor, null)
                    )
            )
        }
        requireView().findViewById<Button>(
                R.id.codeQueryButton
        ).setOnClickListener {
            submitQuery()
        }
        // Focus and the keyboard are requested at once, so the user can type without tapping the
        // field.
        editText.requestFocus()
        KeyboardUtils.showKeyboard(requireContext(), editText)
    }

    override fun isLightStatusBar(): Boolean = context?.let { !it.isDarkTheme() } ?: true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, serviceId stays 0 and the style is resolved for id 0.
        arguments?.run {
            serviceId = requireArguments().getInt("KEY_ARGUMENT_SERVICE")
            additionalServices = requireArguments().getIntArray("KEY_ARGUMENT_ADDITIONAL_SERVICES")
        }
        styleResolver = StyleRegistry()
        style = styleResolver.getStyle(serviceId)
        ErrorLogger.log("CodeQuery", "Open for ${getString(style.title)}")
    }

    /**
     * Hides the keyboard when the screen stops, for example when another screen is opened on top
     * of it.
     */
    override fun onStop() {
        super.onStop()
        context?.let {
            val editText = view?.findViewById<ClearableEditText>(R.id.codeQueryInput)
            KeyboardUtils.hideKeyboard(it, editText)
        }
    }

    private fun applyStyle() {
        requireView().findViewById<TextView>(R.id.serviceLabel)?.backgroundTintList = ResourcesCompat.getColorStateList(
                requireContext().resources,
                style.accentColor15,
                null
        )
        requireView().findViewById<TextView>(R.id.transportLabel)?.backgroundTintList = ResourcesCompat.getColorStateList(
                requireContext().resources,
                style.accentColor15,
                null
        )
        val primaryColor = ColorStateList.valueOf(ResourcesCompat.getColor(requireContext().resources, style.primaryColor, null))
        // A null extraActions hides the whole transportMenuCard. Otherwise child i of
        // transportMenu shows action i, and any child past the last action is hidden; with three
        // actions and four buttons, the fourth is set to GONE. Every child must be a
        // TransportDetailButton, or the cast throws.
        style.extraActions?.let { actions ->
            val list = requireView().findViewById<LinearLayout>(
                    R.id.transportMenu
            )
            for (listItem in list.children) {
                listItem as TransportDetailButton

                val index = list.indexOfChild(listItem)

                // Hide buttons that have no matching action
                if (index > actions.size - 1) {
                    listItem.visibility = View.GONE
                    continue
                }

                listItem.setIcon(actions[index].icon)
                listItem.setTitle(actions[index].title)
                listItem.setBackgroundColors(getButtonBackgroundColor())
                listItem.setIconColor(getButtonIconColor())
                listItem.setOnClickListener(
                    actions[index].createClickListener((activity as MainActivity).getNavigationController()!!)
                )
            }
        } ?: run {
            requireView().findViewById<CardView>(
                    R.id.transportMenuCard
            ).visibility = View.GONE
        }
        // menuActions is used without a null check and fills codeQueryOptionsMenu by the same
        // index rule: each child must be a CodeQueryMenuButton, and buttons beyond the list are
        // hidden.
        val menuActions = style.menuActions
        val list = requireView().findViewById<LinearLayout>(
                R.id.codeQueryOptionsMenu
        )
        for (menuItem in list.children) {
            menuItem as CodeQueryMenuButton
            val index = list.indexOfChild(menuItem)
            // Hide buttons that have no matching action
            if (index > menuActions.size - 1) {
                menuItem.visibility = View.GONE
                continue
            }
            menuItem.setIcon(menuActions[index].icon)
            menuItem.setTitle(menuActions[index].title)
            menuItem.setIconColor(resources.getColor(style.primaryColor))

            menuItem.setOnClickListener(menuActions[index].createClickListener(
                (activity as MainActivity).getNavigationController()!!
            ))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout is shared with other screens, so the header is hidden and the code query card
        // is shown explicitly.
        requireView().findViewById<RelativeLayout>(
                R.id.headerLayout
        ).visibility = View.GONE
        requireView().findViewById<CardView>(
                R.id.codeQueryCard
        ).visibility = View.VISIBLE
        // applyStyle runs before setupInput; both read the lateinit style set in onCreate.
        applyStyle()
        setupInput()
    }

    /**
     * The app bar badge comes from the style, so it reflects the main service id.
     */
    override fun getTransportHeader(): AppBarConfig = style.createBadge()

    override fun getLayoutId(): Int = R.layout.fragment_transport_detail

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getStatusBarColor(): Int = R.color.window_background

    override fun getToolbarTitle(): String = ""

    override fun getScreenName(): String = "code_query"

    companion object {

        /**
         * The vararg arrives as an IntArray and is stored under the key that onCreate reads;
         * nothing happens when navHost is null.
         */
        fun navigateToCodeQuery(navHost: NavController?, serviceId: Int, vararg additionalServices: Int) {
            navHost?.navigateIfExists(
                R.id.actionToCodeQuery,
                Bundle().apply {
                    putInt("KEY_ARGUMENT_SERVICE", serviceId)
                    putIntArray("KEY_ARGUMENT_ADDITIONAL_SERVICES", additionalServices)
                }
            )
        }
    }
}
