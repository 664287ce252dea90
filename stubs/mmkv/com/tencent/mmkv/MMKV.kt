// Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV), whose store lives in a native library that
// can't load here. The same members that KeyValueStore calls, kept in Android's SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

class MMKV private constructor(private val mmapId: String) {

    private fun prefs(): SharedPreferences =
        checkNotNull(rootContext) { "MMKV.initialize() first" }.getSharedPreferences(mmapId, Context.MODE_PRIVATE)

    private fun put(block: SharedPreferences.Editor.() -> Unit): Boolean = prefs().edit().apply(block).commit()

    fun encode(key: String, value: String?): Boolean = put { putString(key, value) }
    fun encode(key: String, value: Set<String>?): Boolean = put { putStringSet(key, value) }
    fun encode(key: String, value: Boolean): Boolean = put { putBoolean(key, value) }
    fun encode(key: String, value: Float): Boolean = put { putFloat(key, value) }
    fun encode(key: String, value: Int): Boolean = put { putInt(key, value) }
    fun encode(key: String, value: Long): Boolean = put { putLong(key, value) }
    fun encode(key: String, value: Double): Boolean = put { putLong(key, value.toRawBits()) }
    fun encode(key: String, value: ByteArray?): Boolean =
        put { putString(key, value?.let { Base64.encodeToString(it, Base64.NO_WRAP) }) }

    fun encode(key: String, value: Parcelable?): Boolean {
        if (value == null) return put { remove(key) }
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            return encode(key, parcel.marshall())
        } finally {
            parcel.recycle()
        }
    }

    /**
     * SharedPreferences keeps each value's type, so decoding a key as another type than it was
     * encoded with throws ClassCastException. Real MMKV stores untyped bytes and does not throw
     * there.
     */
    fun decodeString(key: String, defaultValue: String?): String? = prefs().getString(key, defaultValue)
    fun decodeStringSet(key: String, defaultValue: Set<String>?): Set<String>? = prefs().getStringSet(key, defaultValue)
    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs().getBoolean(key, defaultValue)
    fun decodeFloat(key: String, defaultValue: Float): Float = prefs().getFloat(key, defaultValue)
    fun decodeInt(key: String, defaultValue: Int): Int = prefs().getInt(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long): Long = prefs().getLong(key, defaultValue)

    fun decodeDouble(key: String, defaultValue: Double): Double =
        if (prefs().contains(key)) Double.fromBits(prefs().getLong(key, 0L)) else defaultValue

    fun decodeBytes(key: String, defaultValue: ByteArray?): ByteArray? =
        prefs().getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) } ?: defaultValue

    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        val bytes = decodeBytes(key, null) ?: return null
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            val creator = tClass.getField("CREATOR").get(null) as Parcelable.Creator<T>
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    fun removeValueForKey(key: String) {
        put { remove(key) }
    }

    fun clearAll() {
        put { clear() }
    }

    companion object {
        private const val DEFAULT_MMAP_ID = "mmkv.default"

        @Volatile
        private var rootContext: Context? = null

        /** Returns the store's root folder. */
        @JvmStatic
        fun initialize(context: Context): String {
            rootContext = context.applicationContext ?: context
            // Nothing is written under this path. The values live in SharedPreferences files,
            // while real MMKV keeps them in this folder.
            return context.filesDir.absolutePath + "/mmkv"
        }

        /** The default store, or null before initialize(). */
        @JvmStatic
        fun defaultMMKV(): MMKV? = if (rootContext == null) null else MMKV(DEFAULT_MMAP_ID)
    }
}
