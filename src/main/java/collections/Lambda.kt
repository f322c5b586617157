package collections

/**
 * The base class for lambda expressions.
 * By default provides a toString implementation that renders the same string as Kotlin lambdas,
 * override only if you want a custom format.
 */
abstract class Lambda<out R>(private val arity: Int) : Arity<R>, java.io.Serializable {
    /**
     * The arity is fixed by the constructor argument.
     */
    override fun getArity(): Int = arity
    override fun toString(): String = Reflection.renderLambdaToString(this)
}
