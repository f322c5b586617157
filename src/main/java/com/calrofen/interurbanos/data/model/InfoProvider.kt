package com.calrofen.interurbanos.data.model

/** A data provider shown on the about screen: its icon, name and description (resource ids). */
class InfoProvider(val iconId: Int, val name: Int, val description: Int)
