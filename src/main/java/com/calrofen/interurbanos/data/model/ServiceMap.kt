package com.calrofen.interurbanos.data.model

import com.google.gson.JsonObject

/**
 * One service map: name holds one string per language code ("en", "es", ...).
 */
data class ServiceMap(val name: JsonObject, val thumbUrl: String, val imgUrl: String)
