/*
 * Hashes the text of device signals. Sha256Hasher gives the lower-case hex SHA-256 of its UTF-8 bytes.
 */
package com.lanrato.riversdk.hash

import java.security.MessageDigest

interface Hasher {
    fun hash(input: String): String
}

class Sha256Hasher : Hasher {
    override fun hash(input: String): String = MessageDigest.getInstance("SHA-256")
        .digest(input.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
