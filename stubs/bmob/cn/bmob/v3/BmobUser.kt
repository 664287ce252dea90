// Stand-in for the Bmob SDK's cn.bmob.v3.BmobUser (stubs/bmob): the _User table and the user signed in on this
// device, who stays signed in across restarts until logOut(). Rows live in LocalTables.
package cn.bmob.v3

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FetchUserInfoListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import com.google.gson.JsonObject
import io.reactivex.disposables.Disposable

open class BmobUser : BmobObject() {
    var username: String? = null
    var password: String? = null
    var mobilePhoneNumber: String? = null

    /** Signs in by mobilePhoneNumber and the code BmobSMS sent to it; the first sign-in creates the _User row. */
    @Suppress("UNCHECKED_CAST")
    fun <T> signOrLogin(smsCode: String?, listener: SaveListener<T>): Disposable = background({
        val phone = mobilePhoneNumber
        if (phone.isNullOrEmpty() || !BmobSMS.consumeCode(phone, smsCode)) {
            throw BmobException(207, "code error")
        }
        val row = LocalTables.edit(LocalTables.USER) { rows ->
            val fields = LocalTables.setFields(this)
            val row = rows.firstOrNull { it.text("mobilePhoneNumber") == phone }
                ?: LocalTables.newRow().also {
                    it.addProperty("username", phone)
                    rows.add(it)
                }
            LocalTables.merge(row, fields)
            row
        }
        signIn(row)
    }, { user, e -> listener.done(user as T?, e) })

    /** Signs in by username and password. */
    @Suppress("UNCHECKED_CAST")
    fun <T> login(listener: SaveListener<T>): Disposable = background({
        val row = LocalTables.rows(LocalTables.USER).firstOrNull {
            username != null && password != null && it.text("username") == username && it.text("password") == password
        } ?: throw BmobException(101, "username or password incorrect.")
        signIn(row)
    }, { user, e -> listener.done(user as T?, e) })

    /** Writes the fields set on this user to its row; only the signed-in user may change their row. */
    fun update(listener: UpdateListener): Disposable = background({
        val id = objectId
        if (id == null || LocalTables.currentUser()?.text("objectId") != id) {
            throw BmobException(206, "User cannot be altered without sessionToken Error.")
        }
        val row = LocalTables.edit(LocalTables.USER) { rows ->
            rows.firstOrNull { it.text("objectId") == id }?.also { LocalTables.merge(it, LocalTables.setFields(this)) }
        } ?: throw BmobException(101, "object not found for $id.")
        LocalTables.setCurrentUser(row)
    }, { _, e -> listener.done(e) })

    private fun signIn(row: JsonObject): BmobUser {
        LocalTables.setCurrentUser(row)
        LocalTables.copyInto(LocalTables.withoutPassword(row), this)
        return this
    }

    companion object {
        @JvmStatic
        fun isLogin(): Boolean = LocalTables.currentUser() != null

        @JvmStatic
        fun <T> getCurrentUser(type: Class<T>): T? = LocalTables.currentUser()?.let { LocalTables.gson.fromJson(it, type) }

        @JvmStatic
        fun logOut() = LocalTables.setCurrentUser(null)

        /** Reads the signed-in user's row again, keeps it as the current user and hands it over. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> fetchUserInfo(listener: FetchUserInfoListener<T>): Disposable = background({
            val id = LocalTables.currentUser()?.text("objectId") ?: throw BmobException(9024, "not logged in.")
            val row = LocalTables.rows(LocalTables.USER).firstOrNull { it.text("objectId") == id }
                ?: throw BmobException(101, "object not found for $id.")
            LocalTables.setCurrentUser(row)
            LocalTables.gson.fromJson(LocalTables.withoutPassword(row), LocalTables.typeArgument(listener) ?: BmobUser::class.java)
        }, { user, e -> listener.done(user as T?, e) })
    }
}
