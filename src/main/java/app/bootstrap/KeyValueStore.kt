package app.bootstrap

import android.content.Context
import android.os.Parcelable
import com.tencent.mmkv.MMKV
import java.util.Collections

/**
 * 本地键值存储 MMKV 封装。
 */
object KeyValueStore {

    /**
     * Whatever the first access returns is kept for the life of the process. A null obtained
     * before initMmkv is not replaced later.
     */
    private val mmkvLazy = lazy { MMKV.defaultMMKV() }

    fun getMmkv(): MMKV? = mmkvLazy.value

    /**
     * Exceptions are swallowed. Every accessor below checks for null, so an unavailable store
     * turns writes into no-ops and reads into defaults.
     */
    fun initMmkv(context: Context) {
        try {
            MMKV.initialize(context.applicationContext)
        } catch (e: Exception) {
            // 初始化失败不影响启动
        }
    }

    // ---- 通用 API ----

    fun getString(key: String, defaultValue: String? = null): String? =
        getMmkv()?.decodeString(key, defaultValue)

    /**
     * The write is silently dropped when getMmkv() is null.
     */
    fun putString(key: String, value: String) {
        getMmkv()?.encode(key, value)
    }

    fun putStringSet(key: String, set: Set<String>) {
        getMmkv()?.encode(key, set)
    }

    /**
     * A null result means the store itself is unavailable. The empty set is only the fallback
     * passed along.
     */
    fun getStringSet(key: String): Set<String>? =
        getMmkv()?.decodeStringSet(key, Collections.emptySet<String>())

    fun remove(key: String) {
        getMmkv()?.removeValueForKey(key)
    }

    fun clearAll() {
        getMmkv()?.clearAll()
    }

    // ---- 类型化读写 ----

    fun putBoolean(key: String, value: Boolean) {
        getMmkv()?.encode(key, value)
    }

    fun putFloat(key: String, value: Float) {
        getMmkv()?.encode(key, value)
    }

    fun putInt(key: String, value: Int) {
        getMmkv()?.encode(key, value)
    }

    fun putLong(key: String, value: Long) {
        getMmkv()?.encode(key, value)
    }

    fun putDouble(key: String, value: Double) {
        getMmkv()?.encode(key, value)
    }

    fun putBytes(key: String, byteArray: ByteArray) {
        getMmkv()?.encode(key, byteArray)
    }

    fun <T : Parcelable> putParcelable(key: String, value: T) {
        getMmkv()?.encode(key, value)
    }

    /** 读 Boolean，MMKV 不可用时返回默认值。 */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        // With the store unavailable, this returns the caller's default, which is false unless
        // given.
        val mmkv = getMmkv()
        return if (mmkv != null) {
            mmkv.decodeBool(key, defaultValue)
        } else defaultValue
    }

    /** 读 Float，MMKV 不可用时返回默认值。 */
    fun getFloat(key: String, defaultValue: Float = -1f): Float {
        val mmkv = getMmkv()
        return if (mmkv != null) {
            mmkv.decodeFloat(key, defaultValue)
        } else defaultValue
    }

    /** 读 Int，MMKV 不可用时返回默认值。 */
    fun getInt(key: String, defaultValue: Int = -1): Int {
        // The default of -1 keeps an absent key or unavailable store apart from a stored 0. A
        // stored -1 can't be told apart from either.
        val mmkv = getMmkv()
        return if (mmkv != null) {
            mmkv.decodeInt(key, defaultValue)
        } else defaultValue
    }

    /** 读 Long，MMKV 不可用时返回默认值。 */
    fun getLong(key: String, defaultValue: Long = -1L): Long {
        val mmkv = getMmkv()
        return if (mmkv != null) {
            mmkv.decodeLong(key, defaultValue)
        } else defaultValue
    }

    /** 读 Double，MMKV 不可用时返回默认值。 */
    fun getDouble(key: String, defaultValue: Double = -1.0): Double {
        val mmkv = getMmkv()
        return if (mmkv != null) {
            mmkv.decodeDouble(key, defaultValue)
        } else defaultValue
    }

    /** 读 ByteArray，MMKV 不可用时返回 null。 */
    fun getBytes(key: String, defaultValue: ByteArray? = null): ByteArray? =
        getMmkv()?.decodeBytes(key, defaultValue)

    /** 读 Parcelable，MMKV 不可用时返回 null。 */
    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>): T? =
        getMmkv()?.decodeParcelable(key, tClass)
}
