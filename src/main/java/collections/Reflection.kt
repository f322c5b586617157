package collections

/**
 * Renders a lambda as the function type it implements, e.g. "Function1<java.lang.Integer, java.lang.String>"
 * (its class name when it implements no interface itself).
 */
internal object Reflection {
    fun renderLambdaToString(lambda: Arity<*>): String =
        (lambda.javaClass.genericInterfaces.firstOrNull()?.toString() ?: lambda.javaClass.name)
            .removePrefix("kotlin.jvm.functions.")
}
