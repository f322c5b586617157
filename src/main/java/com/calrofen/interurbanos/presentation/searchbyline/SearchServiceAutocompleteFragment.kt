/*
 * When a service row is tapped, opens a dialog that asks which way to travel, then navigates to
 * tract search with the service and a direction code. The adapter's click listener builds and
 * shows the dialog and hides the keyboard. The dialog's item callback maps the chosen index to a
 * Direction value and hands it to handleOptionSelected.
 */
package com.calrofen.interurbanos.presentation.searchbyline

import android.database.Cursor
import app.autocomplete.ServiceAdapter
import app.common.AppBarConfig
import app.cursor.CursorAdapterBase
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Service
import com.calrofen.interurbanos.error.ErrorLogger
import com.calrofen.interurbanos.presentation.MainActivity
import com.calrofen.interurbanos.presentation.timetables.SearchTractAutocompleteFragment
import app.util.KeyboardUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SearchServiceAutocompleteFragment : AbstractSearchServiceAutocompleteFragment() {

    override fun createAdapter(data: Cursor): CursorAdapterBase<*> {
        val adapter = ServiceAdapter(requireContext(), data)
        adapter.setOnItemClickListener { service ->
            ErrorLogger.log(
                "SearchServiceAutocomplete",
                "Open stops list for service transport: ${getString(style.title)} name: ${service.name}"
            )
            val dialogBuilder = MaterialAlertDialogBuilder(requireActivity(), R.style.MyAlertDialogStyle)
            dialogBuilder.setTitle(getString(R.string.dialog_title_search_service) + " (" + service.name + ")")
            dialogBuilder.setCancelable(true)
            // The order matters: index 0 (destination) maps to INBOUND and index 1 (origin) maps
            // to OUTBOUND, so swapping the items would swap the directions.
            val items = arrayOf(service.destination, service.origin)
            dialogBuilder.setItems(
                items
            ) { dialog, which ->
                val direction: Int = when (which) {
                    0 -> Direction.INBOUND.value
                    1 -> Direction.OUTBOUND.value
                    else -> 0
                }
                handleOptionSelected(service, direction)
                dialog.dismiss()
            }
            val dialog = dialogBuilder.create()
            dialog.show()

            // Hides the keyboard once the dialog is shown, so it does not cover the direction
            // choices.
            KeyboardUtils.hideKeyboard(context, getAutocompleteEditText())
        }
        return adapter
    }

    /**
     * Casts the host to MainActivity to reach its navController, so this works only when hosted by
     * that activity.
     */
    private fun handleOptionSelected(service: Service, direction: Int) {
        SearchTractAutocompleteFragment.navigateToSearchTract(
            (activity as MainActivity).navController,
            service,
            direction
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returning null means no transport badge is shown in the app bar for this screen.
     */
    override fun getTransportHeader(): AppBarConfig? {
        return null
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.title_code_query_by_service)
    }

    override fun getScreenName(): String {
        return "tract_service_search"
    }
}
