// Stand-in for the Bmob SDK's cn.bmob.v3.BmobSMS (stubs/bmob): no SMS is sent. Each request issues a new random
// six-digit code for the number, kept in the _SmsCode table, and writes it to the log (tag "BmobSMS") as the
// message that would reach the phone. BmobUser.signOrLogin accepts that code once.
package cn.bmob.v3

import android.util.Log
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener
import io.reactivex.disposables.Disposable

object BmobSMS {
    private const val TABLE = "_SmsCode"

    @JvmStatic
    fun requestSMSCode(phone: String?, template: String?, listener: QueryListener<Int?>): Disposable = background({
        if (phone.isNullOrEmpty()) throw BmobException(9018, "phone number is empty.")
        val code = "%06d".format(LocalTables.random.nextInt(1_000_000))
        val smsId = LocalTables.random.nextInt(Int.MAX_VALUE)
        LocalTables.edit(TABLE) { rows ->
            rows.removeAll { it.text("mobilePhoneNumber") == phone }
            rows.add(LocalTables.newRow().apply {
                addProperty("mobilePhoneNumber", phone)
                addProperty("code", code)
                addProperty("smsId", smsId)
            })
        }
        Log.i("BmobSMS", "[$template] $phone: $code")
        smsId
    }, { id, e -> listener.done(id, e) })

    /** True, and the code is used up, when [code] is the one issued for [phone]. */
    internal fun consumeCode(phone: String, code: String?): Boolean = code != null && LocalTables.edit(TABLE) { rows ->
        rows.removeAll { it.text("mobilePhoneNumber") == phone && it.text("code") == code }
    }
}
