// Part of the Bmob SDK stand-in (stubs/bmob): the "server" of this device. Each table is a JSON array of rows in
// <files dir>/bmob/<table>.json, so it outlives activities and restarts; a table the server ships with
// (tables/<table>.json next to this file, on the class path) is read from there until it is first written.
// The signed-in user is kept in <files dir>/bmob/_CurrentUser.json. Calls run on RxJava's io scheduler and
// answer on the main thread, as the SDK does.
package cn.bmob.v3

import cn.bmob.v3.exception.BmobException
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object LocalTables {
    const val USER = "_User"
    private const val CURRENT_USER = "_CurrentUser.json"
    val gson = Gson()
    val random = SecureRandom()

    fun dir(): File {
        val context = Bmob.getApplicationContext() ?: throw BmobException(9002, "Bmob is not initialized")
        return File(context.filesDir, "bmob").apply { mkdirs() }
    }

    @Synchronized
    fun rows(table: String): MutableList<JsonObject> {
        val file = File(dir(), "$table.json")
        val text = if (file.exists()) file.readText()
        else Bmob::class.java.getResourceAsStream("tables/$table.json")?.use { it.reader().readText() }
        return text?.let { JsonParser.parseString(it).asJsonArray.map { row -> row.asJsonObject }.toMutableList() }
            ?: mutableListOf()
    }

    /** Reads [table], lets [change] edit its rows and writes them back, all under one lock. */
    @Synchronized
    fun <R> edit(table: String, change: (MutableList<JsonObject>) -> R): R {
        val rows = rows(table)
        val result = change(rows)
        File(dir(), "$table.json").writeText(gson.toJson(rows))
        return result
    }

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    fun newRow() = JsonObject().apply {
        val chars = "abcdefghijklmnopqrstuvwxyz0123456789"
        addProperty("objectId", (1..10).map { chars[random.nextInt(chars.length)] }.joinToString(""))
        addProperty("createdAt", now())
        addProperty("updatedAt", now())
    }

    @Synchronized
    fun currentUser(): JsonObject? {
        if (Bmob.getApplicationContext() == null) return null
        val file = File(dir(), CURRENT_USER)
        return if (file.exists()) JsonParser.parseString(file.readText()).asJsonObject else null
    }

    @Synchronized
    fun setCurrentUser(row: JsonObject?) {
        if (row == null) {
            if (Bmob.getApplicationContext() != null) File(dir(), CURRENT_USER).delete()
        } else {
            File(dir(), CURRENT_USER).writeText(withoutPassword(row).toString())
        }
    }

    fun withoutPassword(row: JsonObject) = row.deepCopy().apply { remove("password") }

    /** The fields of [obj] that the caller set: those that differ from a new instance of its class. */
    fun setFields(obj: Any): JsonObject {
        val json = gson.toJsonTree(obj).asJsonObject
        val blank = runCatching { gson.toJsonTree(obj.javaClass.getDeclaredConstructor().newInstance()) }.getOrNull()
        blank?.asJsonObject?.entrySet()?.forEach { (key, value) -> if (json.get(key) == value) json.remove(key) }
        listOf("objectId", "createdAt", "updatedAt").forEach { json.remove(it) }
        return json
    }

    fun merge(row: JsonObject, fields: JsonObject) {
        fields.entrySet().forEach { (key, value) -> row.add(key, value) }
        row.addProperty("updatedAt", now())
    }

    /** Puts the values of [row] into the fields of [target], as the SDK does with the object it was called on. */
    fun copyInto(row: JsonObject, target: Any) {
        val fresh = gson.fromJson(row, target.javaClass)
        var type: Class<*>? = target.javaClass
        while (type != null && type != Any::class.java) {
            type.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.forEach {
                it.isAccessible = true
                it.set(target, it.get(fresh))
            }
            type = type.superclass
        }
    }

    /** The class a listener is declared for, such as GoodsInfo in FindListener<GoodsInfo>. */
    fun typeArgument(listener: Any): Class<*>? =
        (listener.javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.firstOrNull() as? Class<*>

    fun tableOf(type: Class<*>): String = if (BmobUser::class.java.isAssignableFrom(type)) USER else type.simpleName
}

internal fun JsonObject.text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

/** Runs [work] on the io scheduler and hands its result or its error to [done] on the main thread. */
internal fun <R : Any> background(work: () -> R, done: (R?, BmobException?) -> Unit): Disposable =
    Single.fromCallable(work)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ done(it, null) }, { done(null, it as? BmobException ?: BmobException(9015, it.message)) })
