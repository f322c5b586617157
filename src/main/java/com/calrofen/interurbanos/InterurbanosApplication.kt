package com.calrofen.interurbanos

import android.app.Application

/** The app's Application: it runs the startup steps and holds what the screens share. */
class InterurbanosApplication : Application()
