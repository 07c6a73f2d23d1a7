package com.google.firebase.sessions

import java.security.MessageDigest

/**
 * Adds a value to a cache key: the value's bytes are fed to the digest that builds the key
 * (keyBytes is the option's own key, digested first).
 */
interface u_2 {
    fun updateKey(keyBytes: ByteArray?, value: Any?, digest: MessageDigest?)
}
