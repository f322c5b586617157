package app.common

import kotlin.jvm.internal.FunctionAdapter

class KeyWrapper(private val function: () -> Any) : f1.d.b, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        // Equal only to objects that implement both interfaces and wrap the same function
        // delegate. hashCode uses that same delegate, so the two stay consistent.
        return other is f1.d.b && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
