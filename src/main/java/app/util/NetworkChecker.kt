package app.util

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface

/**
 * Whether the device is online, and its own IP address.
 */
object NetworkChecker {

    @Suppress("DEPRECATION")
    fun isConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /** The first address of an interface that is up and not loopback, IPv4 or IPv6; null when none. */
    fun getDeviceIp(useIPv4: Boolean): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && if (useIPv4) it is Inet4Address else it is Inet6Address }
            ?.hostAddress?.substringBefore('%')
    } catch (e: Exception) {
        null
    }
}
