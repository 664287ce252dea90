package app.util

import java.security.MessageDigest

/**
 * Makes the auth code a sign-in stores on the user: the MD5 digest of the given text, in hex.
 */
object AuthCodeCreator {

    fun create(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
