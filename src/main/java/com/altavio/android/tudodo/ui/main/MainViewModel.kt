/*
 * Supplies the main screen's state through LiveData: a fixed list of category entries, the result
 * of a material lookup or its preview address, and user-facing messages. loadData and initSdk each
 * run two steps in order on an IO coroutine in viewModelScope. parseAddress validates an address
 * and checks connectivity before it starts the lookup, and a non-null lookup subscription is kept
 * in disposables.
 */
package com.altavio.android.tudodo.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FetchUserInfoListener
import app.util.NetworkChecker
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import app.bootstrap.AnalyticsInit
import app.util.AppInfo
import app.util.UrlParser
import com.altavio.android.tudodo.common.viewmodel.RxJavaViewModel
import com.altavio.android.tudodo.data.helper.MaterialDataHelper
import com.altavio.android.tudodo.data.model.MainCategoryModel
import com.altavio.android.tudodo.data.model.MainCategoryType
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.data.model.UserModel
import com.tencent.smtt.sdk.QbSdk
import kotlinx.coroutines.Dispatchers
import app.AppContext
import kotlinx.coroutines.launch
import user.UserSession

class MainViewModel : RxJavaViewModel() {

    /**
     * Each factory object is a Function0 handed to lazy, so its LiveData is built on first access;
     * lazy's default synchronized mode makes that first creation happen once, even when IO
     * coroutines read these properties.
     */
    private object CategoryLiveDataFactory : Function0<UnPeekLiveData<List<MainCategoryModel>>> {
        override fun invoke(): UnPeekLiveData<List<MainCategoryModel>> {
            return UnPeekLiveData.Builder<List<MainCategoryModel>>().setAllowNullValue(false).create()
        }
    }

    val mainCategoryLiveData: UnPeekLiveData<List<MainCategoryModel>> by lazy(CategoryLiveDataFactory)

    private object MaterialInfoLiveDataFactory : Function0<UnPeekLiveData<MaterialInfoModel>> {
        override fun invoke(): UnPeekLiveData<MaterialInfoModel> {
            return UnPeekLiveData.Builder<MaterialInfoModel>().setAllowNullValue(false).create()
        }
    }

    private object UrlPathLiveDataFactory : Function0<UnPeekLiveData<String>> {
        override fun invoke(): UnPeekLiveData<String> {
            return UnPeekLiveData.Builder<String>().setAllowNullValue(false).create()
        }
    }

    private object MessageLiveDataFactory : Function0<MutableLiveData<String>> {
        override fun invoke(): MutableLiveData<String> {
            return MutableLiveData<String>()
        }
    }

    val materialInfoModelLiveData: UnPeekLiveData<MaterialInfoModel> by lazy(MaterialInfoLiveDataFactory)
    val urlPathLiveData: UnPeekLiveData<String> by lazy(UrlPathLiveDataFactory)

    /**
     * Carries the messages posted by parseAddress when validation or the connectivity check fails.
     */
    val messageLiveData: MutableLiveData<String> by lazy(MessageLiveDataFactory)

    fun loadData() {
        // Runs off the main thread, which is why every result is delivered with postValue;
        // loadCategories completes before fetchUser begins.
        viewModelScope.launch(Dispatchers.IO) {
            loadCategories()
            fetchUser()
        }
    }

    fun initSdk() {
        // initChannel runs after initX5 returns, within the same coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            initX5()
            initChannel()
        }
    }

    private fun initX5() {
        val applicationContext = AppContext.applicationContext
        // With no application context available, environment initialization is skipped entirely.
        if (applicationContext != null) {
            //x5内核初始化接口
            QbSdk.initX5Environment(applicationContext, object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {
                }

                /**
                 * 预初始化结束
                 * @param isX5 是否使用X5内核
                 */
                override fun onViewInitFinished(isX5: Boolean) {
                }
            })
        }
    }

    private fun initChannel() {
        val channel = AppInfo.getChannel(AppContext.applicationContext)
        AnalyticsInit.initAnalytics(AppContext.applicationContext, channel)
    }

    /**
     * Handed to fetchUserInfo, which delivers the fetched user or a BmobException to done.
     */
    private class UserInfoListener : FetchUserInfoListener<UserModel>() {
        override fun done(user: UserModel?, e: BmobException?) {
        }
    }

    private fun fetchUser() {
        // With no logged-in session there is no user to refresh, so no request is made.
        if (!UserSession.isLoggedIn()) {
            return
        }
        // Any exception thrown synchronously by fetchUserInfo is caught here, so it cannot fail
        // the loadData coroutine after the categories have been posted.
        try {
            BmobUser.fetchUserInfo(UserInfoListener())
        } catch (e: Exception) {

        }
    }

    private fun loadCategories() {

        // Five fixed entries, each pairing a MainCategoryType with a title and a subtitle; they
        // are posted in this order.
        val categories = listOf(
            MainCategoryModel(MainCategoryType.TYPE_TOP, "热搜榜", "全网热门搜索"),
            MainCategoryModel(MainCategoryType.TYPE_MD5, "视频md5", "修改视频文件"),
            MainCategoryModel(MainCategoryType.TYPE_SLICE, "九宫格切图", "切图利器"),
            MainCategoryModel(MainCategoryType.TYPE_COMPRESS, "图片压缩", "高保真的图片压缩"),
            MainCategoryModel(MainCategoryType.TYPE_TUTORIAL, "使用教程", "教你正确的使用姿势")
        )

        mainCategoryLiveData.postValue(categories)
    }

    /**
     * The first callback posts the loaded MaterialInfoModel, and the second posts the address
     * itself to urlPathLiveData.
     */
    private fun loadMaterialInfo(userId: String, authCode: String?, previewAddress: String) {
        val subscribe = MaterialDataHelper.loadMaterialInfoData(
            userId, authCode, previewAddress, {
                materialInfoModelLiveData.postValue(it)
            }, {
                urlPathLiveData.postValue(previewAddress)
            }
        )
        // Only a non-null subscription is added to disposables.
        if (subscribe != null) {
            // A new list is assigned only when there is none yet.
            disposables = disposables ?: mutableListOf()
            disposables?.add(subscribe)
        }
    }

    /**
     * The checks run in order, and each failure posts one message and ends the coroutine: a null
     * or empty input, then a null or empty UrlParser result, then no network. For example, an
     * input that UrlParser cannot turn into an address posts the second message, and no lookup
     * starts.
     */
    fun parseAddress(userId: String, authCode: String?, previewAddress: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            if (previewAddress.isNullOrEmpty()) {
                messageLiveData.postValue("需要解析的地址不能为空！")
                return@launch
            }

            // loadMaterialInfo receives this parsed address as previewAddress, not the raw input.
            val address = UrlParser.parse(previewAddress)
            if (address.isNullOrEmpty()) {
                messageLiveData.postValue("解析的地址不合法！")
                return@launch
            }

            if (!NetworkChecker.isConnected(AppContext.applicationContext)) {
                messageLiveData.postValue("无网络连接！")
                return@launch
            }

            loadMaterialInfo(userId, authCode, address)
        }
    }
}
