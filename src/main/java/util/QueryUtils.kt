/*
 * Wraps each GLOB wildcard in brackets, where it matches only itself, and turns null into an empty
 * string; sanitize and normalize just call escape.
 */
package util

import java.util.Locale

/**
 * Prepares typed text for a "lower(ZNAME) GLOB ?" pattern: lowercased, with GLOB's wildcards
 * taken literally. Callers use three names for this one operation.
 */
object QueryUtils {

    @JvmStatic
    fun escape(query: String?): String {
        if (query == null) return ""
        val escaped = StringBuilder()
        // Locale.ROOT keeps lowercasing the same on every device; "A*b?" becomes "a[*]b[?]".
        for (c in query.lowercase(Locale.ROOT)) {
            when (c) {
                '*', '?', '[' -> escaped.append('[').append(c).append(']')
                else -> escaped.append(c)
            }
        }
        return escaped.toString()
    }

    @JvmStatic
    fun sanitize(query: String?): String = escape(query)

    @JvmStatic
    fun normalize(query: String?): String = escape(query)
}
