package user

import android.content.Context
import android.content.SharedPreferences
import cn.bmob.v3.Bmob

/**
 * The one-shot "test VIP" flag: while it is set, a signed-in non-member may save one download, and
 * the material screens clear it when they use it. Kept on the device; false until something sets it.
 * Before Bmob is initialised (it holds the application context) reads give false and writes are dropped.
 */
object MembershipManager {
    private const val KEY_TEST_VIP = "test_vip"

    private fun preferences(): SharedPreferences? =
        Bmob.getApplicationContext()?.getSharedPreferences("membership", Context.MODE_PRIVATE)

    fun isValid(): Boolean = preferences()?.getBoolean(KEY_TEST_VIP, false) ?: false

    fun setValid(valid: Boolean) {
        preferences()?.edit()?.putBoolean(KEY_TEST_VIP, valid)?.apply()
    }
}
