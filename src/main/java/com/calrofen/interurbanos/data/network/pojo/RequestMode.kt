package com.calrofen.interurbanos.data.network.pojo

/**
 * How the real-time times are asked for: "normal", or "refresh" when the user asks again.
 */
class RequestMode(val mode: String)
