package com.calrofen.interurbanos.data.model

/**
 * The user the server registered; callers only need the call to succeed.
 */
class User
