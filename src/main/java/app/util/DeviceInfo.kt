package app.util

import android.os.Build

/**
 * The device's maker and model, as sent with a payment order.
 */
object DeviceInfo {

    fun brand(): String = Build.BRAND

    fun model(): String = Build.MODEL
}
