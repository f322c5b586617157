package com.calrofen.interurbanos.data.config.remote.error

import com.calrofen.interurbanos.error.ErrorWithParams

/** Reported when a remote config value can't be read and its fallback is used. */
class RemoteConfigError : ErrorWithParams()
