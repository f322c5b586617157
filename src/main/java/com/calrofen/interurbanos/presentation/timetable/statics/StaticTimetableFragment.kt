/*
 * Shows the timetable image for one service in one direction and lets the user zoom it and switch
 * to the other direction. openTimetable packs the service fields and the direction ordinal into
 * arguments, and onCreate reads them back. onViewCreated then either loads the timetable for the
 * direction it was given, or first asks the user to choose inbound or outbound. Each load disables
 * the invert-direction menu item until Picasso reports success or failure. The callbacks touch
 * views only while the fragment is still attached. A failed load shows a message whose button
 * leaves the screen.
 */
package com.calrofen.interurbanos.presentation.timetable.statics

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import app.common.AppBarConfig
import app.common.BaseFragment
import app.common.navigateIfExists
import app.theme.isDarkTheme

import androidx.navigation.NavController

import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Service

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import transport.style.StyleRegistry
import transport.style.TransportStyle

class StaticTimetableFragment : BaseFragment() {

    private var serviceName: String?=null
    private var serviceCode: String?=null

    private var origin: String?=null
    private var destination: String?=null
    /**
     * Index into TransportStyle.Direction values, normally 0 or 1. onCreate sets it to -1 when the
     * arguments lack a direction, which means the user has not chosen one yet.
     */
    private var direction: Int = 0

    /**
     * Stays null until onCreateOptionsMenu runs. A load can start before the menu exists, which is
     * why every use checks for null.
     */
    private var invertDirectionItem: MenuItem?=null

    private var imageViewer: SubsamplingScaleImageView?=null

    // Picasso holds a Target only weakly, so the one loading now is kept here.
    private var imageTarget: com.squareup.picasso.Target?=null

    /**
     * Replaced by the style from the arguments. Bundle.getInt returns 0 when the key is missing.
     */
    private var style: Int = -1
    private var urlBuilder:StyleRegistry=StyleRegistry()

    /**
     * The direction must be a valid ordinal. With -1, values()[direction] throws, which is why
     * onViewCreated never calls this until a direction is known.
     */
    private fun loadTimetable(direction: Int) {
        showLoading()
        if (invertDirectionItem!=null) {
            invertDirectionItem!!.isEnabled = false
        }
        // The ordinal is turned back into the enum and combined with serviceCode to build the URL.
        // For example, 1 picks the second Direction value.
        val imageUrl = urlBuilder.formatDirection(TransportStyle.Direction.values()[direction], serviceCode)
        imageTarget = object:com.squareup.picasso.Target {
                    override fun onBitmapLoaded(bitmap: android.graphics.Bitmap, from: com.squareup.picasso.Picasso.LoadedFrom) {
                        // A download can finish after the view is destroyed or the fragment is
                        // detached. Without this check, requireActivity and the view updates could
                        // throw.
                        if (view!=null && isAdded && !isRemoving) {
                            hideLoading()
                            if (imageViewer != null) {
                                imageViewer!!.setImage(ImageSource.bitmap(bitmap))
                            }
                            if (invertDirectionItem!=null)
                                invertDirectionItem!!.isEnabled = true
                            val actionBar = (requireActivity() as AppCompatActivity).supportActionBar!!
                            // Resets the toolbar title to getToolbarTitle, which is empty here.
                            actionBar.setTitle(this@StaticTimetableFragment.getToolbarTitle())
                        }
                    }

                    override fun onBitmapFailed(e: Exception, errorDrawable: android.graphics.drawable.Drawable?) {
                        if (view!=null && isAdded && !isRemoving) {
                            hideLoading()
                            // There is no image to show, so pressing the dialog's button goes back
                            // off this screen.
                            showMessageDialog(R.string.service_not_available) { _, _->
                                activity!!.onBackPressed()
                            }
                            if (invertDirectionItem!=null) {
                                invertDirectionItem!!.isEnabled = true
                            }
                        }
                    }

                    override fun onPrepareLoad(placeHolderDrawable: android.graphics.drawable.Drawable?) {}
                }
        com.squareup.picasso.Picasso
                .get()
                .load(imageUrl)
                .into(imageTarget!!)
    }
    override fun isLightStatusBar(): Boolean {
        // Assumes a light status bar when there is no context.
        return this.context?.let{ !it.isDarkTheme() }?:true
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            serviceName = requireArguments().getString("KEY_ARGUMENT_SERVICE_NAME")
            serviceCode = requireArguments().getString("KEY_ARGUMENT_SERVICE_CODE")

            origin = requireArguments().getString("KEY_ARGUMENT_SERVICE_ORIGIN")
            destination = requireArguments().getString("KEY_ARGUMENT_SERVICE_DESTINATION")

            style=requireArguments().getInt("KEY_ARGUMENT_SERVICE_STYLE")

            // The -1 sentinel is only set when arguments exist. With no arguments, direction keeps
            // 0 and the first direction loads at once.
            direction=-1
            if (requireArguments().containsKey("KEY_ARGUMENT_SERVICE_DIRECTION")) {
                direction = requireArguments().getInt("KEY_ARGUMENT_SERVICE_DIRECTION")
            }
        }
        // Needed so that onCreateOptionsMenu is called and the invert item is found.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.schedule, menu)
        invertDirectionItem = menu.findItem(R.id.action_invert_direction)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_invert_direction) {
            // Toggles 0 to 1 and 1 to 0. Any other value becomes 1.
            direction = if (direction == 1) 0 else 1
            loadTimetable(direction)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageViewer = view.findViewById(R.id.timetable_image)
        // No direction was passed in: let the user pick one first
        if (direction==-1) {
            // The dialog cannot be cancelled, so the screen never stays without a direction. Its
            // item index is used directly as the direction ordinal, so the item order must match
            // the order of TransportStyle.Direction.
            val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(requireActivity(), R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.dialog_title_choose_direction))
                    .setCancelable(false)
                    .setItems(arrayOf(
                            getString(R.string.dialog_choose_direction_inbound),
                            getString(R.string.dialog_choose_direction_outbound))) { dialog, which ->
                        onDirectionSelected(dialog, which)
                    }

            val dialog = builder.create()
            dialog.show()
        } else {
            loadTimetable(direction)
        }
    }

    private fun onDirectionSelected(dialog: DialogInterface, which: Int) {
        direction = which
        loadTimetable(which)
        // The load starts before the dialog is dismissed. Its result arrives later through the
        // Picasso target.
        dialog.dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_timetable
    }

    override fun getScreenName(): String {
        return "schedules"
    }

    override fun getTransportHeader(): AppBarConfig? {
        // Resolves the integer style from the arguments through the registry into the app bar
        // badge.
        return urlBuilder.getStyle(style).createBadge()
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
    companion object {
        /**
         * Sends the direction as its ordinal, which loadTimetable maps back with values(). Nothing
         * happens when navController is null.
         */
        fun openTimetable(navController: NavController?,
                          service: Service,
                          direction: TransportStyle.Direction) {
            val args = Bundle()
            args.putString("KEY_ARGUMENT_SERVICE_NAME", service.name)
            args.putString("KEY_ARGUMENT_SERVICE_CODE", service.scheduleCode)
            args.putInt("KEY_ARGUMENT_SERVICE_STYLE", service.style)
            args.putInt("KEY_ARGUMENT_SERVICE_DIRECTION", direction.ordinal)
            args.putString("KEY_ARGUMENT_SERVICE_ORIGIN", service.origin)
            args.putString("KEY_ARGUMENT_SERVICE_DESTINATION", service.destination)
            if (navController != null) {
                navController.navigateIfExists(R.id.action_to_timetableDetail, args)
            }
        }

    }

}
