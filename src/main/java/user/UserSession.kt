/*
 * Wraps the Bmob SDK's current-user calls and adds a membership check that combines login state,
 * vipType and an expiry timestamp.
 */
package user

import android.content.Context
import cn.bmob.v3.BmobUser
import com.altavio.android.tudodo.data.model.UserModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The user signed in on this device: Bmob's current user, which the SDK keeps across restarts.
 */
object UserSession {

    fun isLoggedIn(): Boolean = BmobUser.isLogin()

    /** A fresh copy of the cached user on each call; change it and call update() to write it back. */
    fun currentUser(): UserModel? = BmobUser.getCurrentUser(UserModel::class.java)

    fun logout() {
        BmobUser.logOut()
    }

    /**
     * A member is a signed-in user whose vipType marks a membership (above 0) and whose vipTime
     * ("yyyy-MM-dd HH:mm:ss") lies in the future.
     */
    fun isMember(context: Context, user: UserModel?): Boolean {
        if (user == null || !isLoggedIn() || user.vipType <= 0) return false
        // A missing vipTime, or a missing date inside it, means no membership.
        val expiry = user.vipTime?.date ?: return false
        // A new formatter is made on each call. Locale.US keeps the digits ASCII, and the time is
        // read in the device's default time zone. Text that does not parse gives null and so
        // false.
        val end = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(expiry) }.getOrNull()
        // The check compares against the device clock now, so an expiry equal to now already
        // counts as lapsed.
        return end != null && end.after(Date())
    }
}
