package app.privacy

import app.bootstrap.KeyValueStore

/**
 * Whether the user has agreed to the privacy notice, kept in the key-value store.
 */
object PrivacyConsent {

    private const val KEY_AGREED = "privacy_agreed"

    fun isAgreed(): Boolean = KeyValueStore.getBoolean(KEY_AGREED, false)

    fun setAgreed(agreed: Boolean) {
        KeyValueStore.putBoolean(KEY_AGREED, agreed)
    }
}
