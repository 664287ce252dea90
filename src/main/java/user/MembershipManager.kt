/*
 * Reads and writes a single boolean in KeyValueStore. Every call goes straight to the store, and
 * nothing is cached here.
 */
package user

import app.bootstrap.KeyValueStore

/**
 * The one-shot "test VIP" flag: while it is set, a signed-in non-member may save one download, and
 * the material screens clear it when they use it. Kept in the key-value store; false until
 * something sets it.
 */
object MembershipManager {
    private const val KEY_TEST_VIP = "test_vip"

    fun isValid(): Boolean = KeyValueStore.getBoolean(KEY_TEST_VIP, false)

    fun setValid(valid: Boolean) {
        KeyValueStore.putBoolean(KEY_TEST_VIP, valid)
    }
}
