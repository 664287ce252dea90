/*
 * Drives phone-number login and SMS code requests for the account screen, and publishes outcomes
 * through three observable fields. message carries a string resource ID, smsSent reports whether a
 * code request went through, and loginResultLiveData carries the logged-in user or null on any
 * failure. login checks input and connectivity on the caller's thread, then routes either to an
 * SMS-code sign-in or, for the fixed test account, to a password login followed by a profile
 * update. Network work runs in viewModelScope on the IO dispatcher and reports back with
 * postValue, while early validation failures set values directly.
 */
package com.altavio.android.tudodo.ui.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.AppContext
import app.util.AppInfo
import app.util.AuthCodeCreator
import app.util.InputValidator
import app.util.NetworkChecker
import cn.bmob.v3.BmobSMS
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.viewmodel.RxJavaViewModel
import com.altavio.android.tudodo.data.model.UserModel
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import user.UserSession
import java.util.UUID

class AccountViewModel : RxJavaViewModel() {

    /**
     * Fixed credentials that login compares exactly, to divert into testLogin instead of the
     * SMS-code path; any other pair goes through innerLogin.
     */
    companion object {
        const val TEST_MOBILE = "13000000000"
        const val TEST_PASSWORD = "123456"
    }

    /**
     * Holds string resource IDs, not text, so the observer must resolve them before display.
     */
    val message: MutableLiveData<Int> by lazy { MutableLiveData() }
    /**
     * True once a code request returns without an exception; false after a local validation
     * failure or a send error.
     */
    val smsSent: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    /**
     * Null values are allowed because every failure branch of the login paths publishes null as
     * its failure signal, so observers must handle null.
     */
    val loginResultLiveData: UnPeekLiveData<UserModel> by lazy {
        UnPeekLiveData.Builder<UserModel>()
            .setAllowNullValue(true)
            .create()
    }

    /**
     * Checks run in order: mobile format, then code format, then network. The first failing check
     * sets its message, publishes null and returns, so only one message is shown. These steps use
     * setValue, so login must be called on the main thread.
     */
    fun login(
        mobile: String?,
        code: String?
    ) {
        //输入检验
        if (!InputValidator.isValidMobile(mobile)) {
            message.value = R.string.account_module_mobile_mistaken
            loginResultLiveData.value = null
            return
        }
        if (!InputValidator.isValidCode(code)) {
            message.value = R.string.account_module_code_mistaken
            loginResultLiveData.value = null
            return
        }
        if (!NetworkChecker.isConnected(AppContext)) {
            message.value = R.string.account_module_no_internet_connection
            loginResultLiveData.value = null
            return
        }
        // Both values must match exactly; for example, the test mobile with any other code still
        // goes to innerLogin as an ordinary SMS login.
        if (mobile == TEST_MOBILE && code == TEST_PASSWORD) {
            testLogin(mobile, code)
        } else {
            innerLogin(mobile, code)
        }
    }

    private fun innerLogin(mobile: String?, code: String?) {
        // The OAID arrives asynchronously, so the user record is built inside the getOaid callback
        // rather than directly in this coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                UMConfigure.getOaid(
                    AppContext.applicationContext,
                ) { oaid ->
                    UserSession.logout()
                    // Built after UserSession.logout() clears any earlier session; this fresh
                    // model carries the phone number plus app and device metadata for the
                    // sign-or-login request.
                    val user = UserModel()
                    user.mobilePhoneNumber = mobile
                    // The auth code seed joins the current millisecond time and a random UUID, so
                    // every login feeds AuthCodeCreator a different input.
                    val text = System.currentTimeMillis()
                        .toString() + UUID.randomUUID().toString()
                    user.authCode = AuthCodeCreator.create(text)
                    user.appName = AppInfo.appName(AppContext)
                    user.channelName = AppInfo.getChannel(AppContext)
                    user.deviceIp = NetworkChecker.getDeviceIp(true)
                    user.deviceId = oaid
                    // signOrLogin takes the SMS code as its credential, and the handle it returns
                    // is passed to addDisposable.
                    addDisposable(
                        user.signOrLogin(code, object : SaveListener<UserModel>() {
                            // Results are posted with postValue because this callback is not tied
                            // to the main thread. An exception and a null user are both reported
                            // as a failed login.
                            override fun done(loggedInUser: UserModel?, e: BmobException?) {
                                if (e != null) {
                                    message.postValue(R.string.account_module_login_failed)
                                    loginResultLiveData.postValue(null)
                                } else {
                                    if (loggedInUser == null) {
                                        message.postValue(R.string.account_module_login_failed)
                                        loginResultLiveData.postValue(null)
                                    } else {
                                        //登录成功
                                        message.postValue(R.string.account_module_login_successful)
                                        // Publishes the locally built model that was sent with the
                                        // request, not the callback's loggedInUser.
                                        loginResultLiveData.postValue(user)
                                    }
                                }
                            }
                        })
                    )
                }
            } catch (e: Exception) {
                message.postValue(R.string.account_module_login_failed)
                loginResultLiveData.postValue(null)
            }
        }
    }

    /**
     * An empty string gets the "cannot be empty" message, while null skips that check and is left
     * to InputValidator.isValidMobile. smsSent is posted, but message is set directly, so this
     * runs on the main thread.
     */
    fun sendSmsCode(mobile: String?) {
        if (mobile!=null&&mobile.isEmpty()){
            smsSent.postValue(false)
            message.value =R.string.account_module_mobile_can_not_be_empty
            return
        }
        if (!InputValidator.isValidMobile(mobile)) {
            smsSent.postValue(false)
            message.value = R.string.account_module_mobile_mistaken
            return
        }
        // Asks Bmob to send a code to the number using the named SMS template; the returned Int is
        // ignored and only the presence of an exception decides the outcome.
        addDisposable(
            BmobSMS.requestSMSCode(mobile, "注册验证码", object : QueryListener<Int?>() {
                override fun done(code: Int?, exception: BmobException?) {
                    if (exception != null) {
                        smsSent.postValue(false)
                        message.postValue(R.string.account_module_failed_to_send)
                    } else {
                        smsSent.postValue(true)
                        message.postValue(R.string.account_module_send_successfully)
                    }
                }
            })
        )
    }

    //测试用户登录
    private fun testLogin(
        mobile: String?,
        password: String?
    ) {
        // Logs in with a username and password instead of an SMS code. Success publishes nothing
        // here; it hands over to updateTestUserInfo, which publishes the result once the profile
        // update finishes.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                UserSession.logout()
                val user = UserModel()
                // Both the username and the mobile number are set to the test number.
                user.username = mobile
                user.mobilePhoneNumber = mobile
                user.password = password
                addDisposable(
                    user.login(object : SaveListener<UserModel>() {
                        override fun done(loggedInUser: UserModel?, e: BmobException?) {
                            if (e != null) {
                                message.postValue(R.string.account_module_login_failed)
                                loginResultLiveData.postValue(null)
                            } else {
                                if (loggedInUser == null) {
                                    message.postValue(R.string.account_module_login_failed)
                                    loginResultLiveData.postValue(null)
                                } else {
                                    //登录成功,测试用户信息要更新
                                    updateTestUserInfo()
                                }
                            }
                        }
                    }))
            } catch (e: Exception) {
                message.postValue(R.string.account_module_login_failed)
                loginResultLiveData.postValue(null)
            }
        }
    }

    private fun updateTestUserInfo() {
        // Reads the session user that the successful testLogin left behind; if there is none, the
        // login is reported as failed.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val user = UserSession.currentUser()
                if (user == null) {
                    message.postValue(R.string.account_module_login_failed)
                    loginResultLiveData.postValue(null)
                } else {
                    // Refreshes the same auth code and device metadata that innerLogin sets, then
                    // saves them with update, so the test account's record matches a normal login.
                    UMConfigure.getOaid(AppContext.applicationContext) {
                        val text = System.currentTimeMillis()
                            .toString() + UUID.randomUUID().toString()
                        user.authCode = AuthCodeCreator.create(text)
                        user.appName = AppInfo.appName(AppContext)
                        user.channelName = AppInfo.getChannel(AppContext)
                        user.deviceIp = NetworkChecker.getDeviceIp(true)
                        user.deviceId = it
                        user.update(object : UpdateListener() {
                            override fun done(e: BmobException?) {
                                if (e != null) {
                                    message.postValue(R.string.account_module_login_failed)
                                    loginResultLiveData.postValue(null)
                                } else {
                                    //登录成功
                                    message.postValue(R.string.account_module_login_successful)
                                    // The session user is published only after the update
                                    // succeeds; an update error turns the whole test login into a
                                    // failure.
                                    loginResultLiveData.postValue(user)
                                }
                            }
                        })
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while reading the session or starting the OAID lookup end here
                // and report a failed login.
                message.postValue(R.string.account_module_login_failed)
                loginResultLiveData.postValue(null)
            }
        }
    }
}
