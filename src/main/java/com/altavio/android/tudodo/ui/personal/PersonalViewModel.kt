/*
 * Provides the personal screen's state through four lazily created UnPeekLiveData streams:
 * category rows, the current user, version text and prompt messages. loadData builds the
 * categories, resolves the login state and formats the version info on one IO coroutine. logout
 * sends the session user's id and authCode to the DeleteAccount cloud endpoint, and
 * parseDeleteResult checks the reply. On success the session is cleared and a null user is posted.
 * Every result goes out through postValue, so any thread can deliver it.
 */
package com.altavio.android.tudodo.ui.personal

import androidx.lifecycle.viewModelScope
import app.AppContext
import cn.bmob.v3.AsyncCustomEndpoints
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.CloudCodeListener
import cn.bmob.v3.listener.FetchUserInfoListener
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.viewmodel.RxJavaViewModel
import com.altavio.android.tudodo.data.model.PersonalCategoryModel
import com.altavio.android.tudodo.data.model.PersonalCategoryType
import com.altavio.android.tudodo.data.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import user.UserSession
import app.util.AppInfo

class PersonalViewModel : RxJavaViewModel() {
    /**
     * Each stream is created on first access by its initializer object below, and of these
     * builders only the user stream's allows null values.
     */
    val personalCategoryLiveData by lazy(PersonalCategoryInitializer)
    val userModelLiveData by lazy(UserModelInitializer)
    val versionInfoLiveData by lazy(VersionInfoInitializer)
    val messagePromptLiveData by lazy(MessagePromptInitializer)

    /**
     * If the server fetch fails, either through a callback exception or a thrown one, the user
     * falls back to whatever UserSession.currentUser() holds locally.
     */
    fun fetchUserInfo() {
        try {
            BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserModel>() {
                override fun done(userModel: UserModel?, exception: BmobException?) {
                    if (exception == null) {
                        userModelLiveData.postValue(userModel)
                    } else {
                        val model = UserSession.currentUser()
                        userModelLiveData.postValue(model)
                    }
                }
            })
        } catch (e: Exception) {
            val model = UserSession.currentUser()
            userModelLiveData.postValue(model)
        }
    }

    /**
     * Success needs code 200 and the same userId echoed back. For userId "a",
     * {"code":200,"userId":"a"} logs out, while a missing code (optInt gives 0), another id or
     * unparseable text posts failure.
     */
    fun parseDeleteResult(userId: String, result: Any) {
        try {
            val json = JSONObject(result.toString())
            val code = json.optInt("code")
            val respUserId = json.optString("userId")
            if (code == 200 && userId == respUserId) {
                // The session is cleared before null is posted, so observers of the logged-out
                // user see a matching session.
                UserSession.logout()
                userModelLiveData.postValue(null)
                postLogoutSuccess()
            } else {
                postLogoutFailure()
            }
        } catch (e: Exception) {
            postLogoutFailure()
        }
    }

    fun callDeleteAccount(userId: String, authCode: String) {
        // This is the name of the cloud function that receives the userId and authCode below.
        val cloudCodeName = "DeleteAccount"
        val param = JSONObject().apply {
            put("userId", userId)
            put("authCode", authCode)
        }
        val disposable =
            AsyncCustomEndpoints().callEndpoint(cloudCodeName, param, object : CloudCodeListener() {
                override fun done(result: Any?, exception: BmobException?) {
                    // A callback exception and a null result are both reported as failure, and
                    // only a non-null result reaches parsing.
                    if (exception != null) {
                        postLogoutFailure()
                        return
                    }
                    if (result == null) {
                        postLogoutFailure()
                        return
                    }
                    parseDeleteResult(userId, result)
                }
            })
        // The returned subscription is stored in the inherited disposables list, which is created
        // here if it is still null.
        disposable?.let {
            if (disposables == null) {
                disposables = mutableListOf()
            }
            disposables?.add(it)
        }
    }

    /**
     * Builds the six fixed rows in display order. Only the version row passes a third argument,
     * the version name, which the adapter shows as its content.
     */
    fun buildCategories() {
        val app = AppContext
        val customerServiceText =
            app.getString(R.string.personal_module_type_contact_customer_service_text)
        val userAgreementText = app.getString(R.string.personal_module_type_user_agreement_text)
        val privacyAgreementText =
            app.getString(R.string.personal_module_type_privacy_agreement_text)
        val versionInfoText = app.getString(R.string.personal_module_type_version_info_text)
        val logoutText = app.getString(R.string.personal_module_type_logout_text)
        val signOutText = app.getString(R.string.personal_module_type_sign_out_text)
        val versionName = AppInfo.getVersionName(app)
        val categories = listOf<PersonalCategoryModel>(
            PersonalCategoryModel(PersonalCategoryType.TYPE_CONTACT_CUSTOMER_SERVICE, customerServiceText),
            PersonalCategoryModel(PersonalCategoryType.TYPE_USER_AGREEMENT, userAgreementText),
            PersonalCategoryModel(PersonalCategoryType.TYPE_PRIVACY_AGREEMENT, privacyAgreementText),
            PersonalCategoryModel(PersonalCategoryType.TYPE_VERSION_INFO, versionInfoText, versionName),
            PersonalCategoryModel(PersonalCategoryType.TYPE_LOGOUT, logoutText),
            PersonalCategoryModel(PersonalCategoryType.TYPE_SIGN_OUT, signOutText),
        )
        personalCategoryLiveData.postValue(categories)
    }

    fun loadData() {
        // The three steps run in order on one IO coroutine. checkLoginState may only start a
        // fetch, and its user result can arrive after the version info.
        viewModelScope.launch(Dispatchers.IO) {
            buildCategories()
            checkLoginState()
            buildVersionInfo()
        }
    }

    fun buildVersionInfo() {
        val app = AppContext
        val versionName = AppInfo.getVersionName(app)
        val channelName = AppInfo.getChannel(app)
        // The version name and the channel fill the two format arguments of
        // personal_module_version_info_text.
        val versionInfo = app.getString(
            R.string.personal_module_version_info_text,
            versionName,
            channelName
        )
        versionInfoLiveData.postValue(versionInfo)
    }

    fun logout() {
        // Logging out deletes the account. A missing session user, or an empty objectId or
        // authCode, posts failure without any network call.
        viewModelScope.launch(Dispatchers.IO) {
            val user = UserSession.currentUser()
            if (user == null) {
                postLogoutFailure()
                return@launch
            }
            var userId = user.objectId
            val authCode = user.authCode
            if (userId.isNullOrEmpty() || authCode.isNullOrEmpty()) {
                postLogoutFailure()
                return@launch
            }
            callDeleteAccount(userId, authCode)
        }
    }

    /**
     * Both prompt methods post a non-null string, which the message stream requires.
     */
    fun postLogoutFailure() {
        val app = AppContext
        val message = app.getString(R.string.personal_module_logout_fail_text)
        messagePromptLiveData.postValue(message)
    }

    fun postLogoutSuccess() {
        val app = AppContext
        val message = app.getString(R.string.personal_module_logout_success_text)
        messagePromptLiveData.postValue(message)
    }

    fun checkLoginState() {
        // When no one is logged in, null is posted directly and no server fetch is made.
        if (!UserSession.isLoggedIn()) {
            userModelLiveData.postValue(null)
            return
        }
        fetchUserInfo()
    }

    /**
     * Each initializer is a Function0 so it can be passed to lazy. Its invoke runs once per
     * ViewModel instance, when that property is first read.
     */
    private object MessagePromptInitializer : Function0<UnPeekLiveData<String?>> {
        override fun invoke(): UnPeekLiveData<String?> {
            return UnPeekLiveData.Builder<String?>().setAllowNullValue(false).create()
        }
    }

    private object PersonalCategoryInitializer : Function0<UnPeekLiveData<List<PersonalCategoryModel>>> {
        override fun invoke(): UnPeekLiveData<List<PersonalCategoryModel>> {
            return UnPeekLiveData.Builder<List<PersonalCategoryModel>>().setAllowNullValue(false).create()
        }
    }

    /**
     * Only this builder allows null, which stands for "no user" as posted by checkLoginState and
     * parseDeleteResult.
     */
    private object UserModelInitializer : Function0<UnPeekLiveData<UserModel?>> {
        override fun invoke(): UnPeekLiveData<UserModel?> {
            return UnPeekLiveData.Builder<UserModel?>().setAllowNullValue(true).create()
        }
    }

    private object VersionInfoInitializer : Function0<UnPeekLiveData<String>> {
        override fun invoke(): UnPeekLiveData<String> {
            return UnPeekLiveData.Builder<String>().setAllowNullValue(false).create()
        }
    }
}
