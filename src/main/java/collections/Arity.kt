/*
 * Function type that can report how many parameters it takes.
 */
package collections

interface Arity<out R> : Function<R> {
    fun getArity(): Int
}
