package navigation

import androidx.navigation.NavController

/** The screens' navigation host: MainActivity's NavController, under the name the screens use. */
typealias MapHost = NavController
