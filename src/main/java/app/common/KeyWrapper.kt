/*
 * Adapts a Kotlin function to OnNavigateUpListener. onNavigateUp casts the function's result to
 * Boolean and throws ClassCastException otherwise. Wrappers of the same function compare and hash
 * as equal.
 */
package app.common

import androidx.navigation.ui.AppBarConfiguration
import kotlin.jvm.internal.FunctionAdapter

class KeyWrapper(private val function: () -> Any) : AppBarConfiguration.OnNavigateUpListener, FunctionAdapter {

    override fun onNavigateUp(): Boolean = function() as Boolean

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        return other is AppBarConfiguration.OnNavigateUpListener && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
