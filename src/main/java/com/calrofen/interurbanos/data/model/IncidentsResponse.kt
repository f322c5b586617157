/*
 * The incidents list as the server answers it, wrapped in one object.
 */
package com.calrofen.interurbanos.data.model

data class IncidentsResponse(val incidents: List<Incident>)
