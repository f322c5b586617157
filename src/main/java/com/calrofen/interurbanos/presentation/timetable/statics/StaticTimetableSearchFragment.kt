/*
 * Lets the user search services by name and open a service's timetable. The adapter built over the
 * cursor reacts to a tapped service by asking for a direction. The dialog lists the service's
 * destination and then its origin. The choice is mapped to INBOUND or OUTBOUND and passed to
 * StaticTimetableFragment.openTimetable through the host activity's NavController. The style, the
 * cursor and the edit text come from the base class.
 */
package com.calrofen.interurbanos.presentation.timetable.statics

import android.database.Cursor
import android.os.Bundle
import android.view.View

import app.autocomplete.ServiceAdapter
import app.common.AppBarConfig
import app.cursor.CursorAdapterBase
import app.theme.isDarkTheme

import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.searchbyline.AbstractSearchServiceAutocompleteFragment

import app.util.KeyboardUtils

import transport.style.TransportStyle

class StaticTimetableSearchFragment :AbstractSearchServiceAutocompleteFragment(){

    override fun isLightStatusBar(): Boolean {
        return this.context?.let{ !it.isDarkTheme() }?:true
    }
    /**
     * Called with the search cursor. Each tap on a result opens the direction dialog instead of
     * navigating right away.
     */
    override fun createAdapter(cursor: Cursor): CursorAdapterBase<*> {
        val context = requireContext()
        val adapter = ServiceAdapter(context, cursor)
        adapter.setOnItemClickListener { service ->
            val searchType = style
            // style is dereferenced with !!, so a null style throws here before the dialog is
            // built.
            ErrorLogger.log("TimetableSearchFragment", "Open service list for timetables: " + getString(searchType!!.title) + " name: " + service.name)
            val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(requireActivity(), R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.dialog_title_search_service) + " (" + service.name + ")")
                .setCancelable(true)
                .setItems(arrayOf(service.destination, service.origin)) { di, i ->
                    val direction = if (i == 0) TransportStyle.Direction.INBOUND else if (i == 1) TransportStyle.Direction.OUTBOUND else TransportStyle.Direction.INBOUND
                    // Casts the host to MainActivity to reach its NavController, so this screen
                    // must be hosted by that activity.
                    StaticTimetableFragment.openTimetable((activity as MainActivity).navController, service, direction)
                    di.dismiss()
                }
            val dialog = builder.create()
            dialog.show()
            // Hides the soft keyboard so it does not cover the direction dialog.
            KeyboardUtils.hideKeyboard(this@StaticTimetableSearchFragment.context, getAutocompleteEditText())
        }



        return adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces the base class hint once the edit text exists. It is skipped if the edit text
        // is null.
        getAutocompleteEditText()?.let{it.hint = getString(R.string.hint_service_name)}
    }

    override fun getTransportHeader(): AppBarConfig? {
        // The badge comes from the style the base class holds.
        return style.createBadge()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getStatusBarColor(): Int {
        return R.color.window_background
    }

    override fun getToolbarTitle(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_autocomplete
    }

    override fun getScreenName(): String {
        return "schedules_search"
    }

    companion object {
    }


}
