package com.calrofen.interurbanos.data.model.journey

/**
 * An extra property of a transfer leg, as the server lists it; nothing reads one.
 */
class Property
