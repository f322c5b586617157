/*
 * Pairs a service map with the transport style that colours its cell.
 */
package app.servicemap

import com.calrofen.interurbanos.data.model.ServiceMap

import transport.style.TransportStyle

data class ServiceMapViewModel(
    val style: TransportStyle,
    val serviceMap: ServiceMap
)
