package app.common

/**
 * The toolbar header of a transport screen: title text, icon, title colour and an optional icon tint (resource
 * ids). BaseFragment shows it in place of the app title.
 */
data class AppBarConfig(val title: Int, val icon: Int, val titleColor: Int, val iconTint: Int?)
