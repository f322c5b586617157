/*
 * A stop incident, as a short title and its full description text.
 */
package com.calrofen.interurbanos.data.model

data class Incident(val title: String, val description: String)
