package com.altavio.android.tudodo

import android.os.Looper
import cn.bmob.v3.AsyncCustomEndpoints
import cn.bmob.v3.Bmob
import cn.bmob.v3.BmobSMS
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.CloudCodeListener
import cn.bmob.v3.listener.FetchUserInfoListener
import cn.bmob.v3.listener.QueryListener
import cn.bmob.v3.listener.SaveListener
import com.altavio.android.tudodo.data.model.UserModel
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The screens' tests' way to the backend stand-in: a signed-in user, and a paid membership. */
object TestBackend {

    /** Idles the main looper until [value] answers, for at most ten seconds. */
    fun <T> await(what: String, value: () -> T?): T {
        // The deadline is wall-clock time, because idling the looper does not move the real clock;
        // the sleep lets work on other threads go on between polls.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Idling first runs callbacks posted to the main thread, so a listener delivered there
            // has set its variable before value() reads it.
            shadowOf(Looper.getMainLooper()).idle()
            // A non-null answer ends the loop at once, while null means keep waiting, so a
            // legitimately null T can never be returned.
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** Bmob starts on a background thread: until then its tables are an earlier test's. */
    fun awaitStartup() {
        // Passes only once Bmob's stored context is this very application instance; the identity
        // check rejects a context left by an earlier test's app.
        await("Bmob") { Bmob.getApplicationContext()?.takeIf { it === RuntimeEnvironment.getApplication() } }
    }

    /** Signs in by SMS code as the login screen does, with the code the stand-in writes to the log. */
    fun signIn(phone: String = "13800000000", authCode: String = "device-auth-code"): UserModel {
        awaitStartup()
        // The log size is counted before the request so the wait below accepts only a line written
        // after it, not one from an earlier sign-in.
        val sent = ShadowLog.getLogsForTag("BmobSMS").size
        // The listener is empty because the code is read from the log, not from the callback.
        BmobSMS.requestSMSCode(phone, "login", object : QueryListener<Int?>() {
            override fun done(result: Int?, e: BmobException?) {}
        })
        await("the SMS code") { ShadowLog.getLogsForTag("BmobSMS").size.takeIf { it > sent } }
        // The code is the last six characters of the newest SMS log message.
        val code = ShadowLog.getLogsForTag("BmobSMS").last().msg.takeLast(6)
        var signedIn: UserModel? = null
        var error: BmobException? = null
        UserModel(authCode = authCode).apply { mobilePhoneNumber = phone }
            .signOrLogin(code, object : SaveListener<UserModel>() {
                override fun done(result: UserModel?, e: BmobException?) { signedIn = result; error = e }
            })
        // Either outcome ends the wait: a user is returned, while an error is rethrown as an
        // AssertionError naming the code, so a failed sign-in fails at once instead of timing out.
        return await("the sign-in") { signedIn ?: error?.let { throw AssertionError("sign-in with $code failed: $it") } }
    }

    /** Buys the 30-day package; only the billing stand-in's test-only call marks the order paid. */
    fun buyMembership(user: UserModel): UserModel {
        val params = JSONObject().put("userId", user.objectId).put("authCode", user.authCode).put("goodsId", "goods00030")
        var answer: Any? = null
        AsyncCustomEndpoints().callEndpoint("WxWapPay", params, object : CloudCodeListener() {
            // Whichever of result or error arrives is stored, so the await below also ends on
            // failure; an error's text then fails the JSON parse instead of timing out.
            override fun done(result: Any?, e: BmobException?) { answer = result ?: e }
        })
        // Only the outTradeNo field of the answer, parsed from its string form, is used.
        val outTradeNo = JSONObject(await("the order") { answer }.toString()).getString("outTradeNo")
        // Without this test-only call the order stays unpaid, so the refetched user would carry no
        // membership.
        assertTrue(AsyncCustomEndpoints.markOrderPaidForTest(outTradeNo))
        var fetched: UserModel? = null
        // Refetches the current user so the returned model reflects the paid order; an error
        // leaves fetched null and ends in await's timeout.
        BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserModel>() {
            override fun done(user: UserModel?, e: BmobException?) { fetched = user }
        })
        return await("the member") { fetched }
    }
}
