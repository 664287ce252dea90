/*
 * Callback interface through which a caller receives a single Double value.
 */
package app.util

interface DoubleCallback {
    fun onValue(value: Double)
}
