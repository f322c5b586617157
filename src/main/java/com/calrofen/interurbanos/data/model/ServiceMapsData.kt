package com.calrofen.interurbanos.data.model

/**
 * The service maps of one transport type code.
 */
data class ServiceMapsData(val serviceId: Int, val maps: List<ServiceMap>)
