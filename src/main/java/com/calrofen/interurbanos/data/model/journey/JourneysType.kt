/*
 * Whether a journey list goes straight through or needs a change of vehicle.
 */
package com.calrofen.interurbanos.data.model.journey

enum class JourneysType { DIRECT, TRANSFER }
