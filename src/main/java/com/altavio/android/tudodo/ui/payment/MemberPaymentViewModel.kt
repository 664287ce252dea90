/*
 * Drives the membership purchase flow against Bmob cloud endpoints and reports each outcome
 * through UnPeekLiveData fields that the screen observes. loadMemberGoods fetches the product
 * list, and createH5PaymentUrlData asks the WxWapPay endpoint for an H5 payment URL and a trade
 * number. queryPaymentOrderInfo sends a trade number to WxQueryPayStatus, and a paid order for the
 * same user triggers a refresh of the user record. Every failure path ends in a prompt message
 * instead of a thrown exception, and each Bmob request's disposable goes to addDisposable.
 */
package com.altavio.android.tudodo.ui.payment

import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import user.UserSession
import cn.bmob.v3.AsyncCustomEndpoints
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.CloudCodeListener
import cn.bmob.v3.listener.FetchUserInfoListener
import cn.bmob.v3.listener.FindListener
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.viewmodel.RxJavaViewModel
import com.altavio.android.tudodo.data.model.GoodsInfo
import com.altavio.android.tudodo.data.model.UserModel
import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.util.AppInfo
import app.util.DeviceInfo

class MemberPaymentViewModel : RxJavaViewModel() {

    // 将数据发送到消息面板进行展示
    val promptMessageLiveData: UnPeekLiveData<String> by lazy(PromptMessageLiveDataInitializer)

    // 当前会员的套餐列表
    val memberInfoModelLiveData: UnPeekLiveData<List<GoodsInfo>?> by lazy(MemberInfoLiveDataInitializer)

    // 支付信息
    val paymentOrderInfoLiveData: UnPeekLiveData<Pair<String, String>?> by lazy(PaymentOrderInfoLiveDataInitializer)

    // 更新用户数据
    val updateUserModelLiveData: UnPeekLiveData<UserModel?> by lazy (UpdateUserModelLiveDataInitializer)

    /**
     * Shared by the order, parsing and refresh steps, so those failures all show the same
     * localized text.
     */
    private fun postPaymentFailedMessage() {
        val message = AppContext.getString(R.string.payment_module_payment_failed_text)
        promptMessageLiveData.postValue(message)
    }

    private fun postMessageByResId(@StringRes resId: Int) {
        val message = AppContext.getString(resId)
        postPromptMessage(message)
    }

    private fun postPromptMessage(message: String) {
        promptMessageLiveData.postValue(message)
    }

    /**
     * 获取可选的会员信息
     */
    fun loadMemberGoods() {
        val disposable = BmobQuery<GoodsInfo>()
            .findObjects(object : FindListener<GoodsInfo>() {

                // If the result is non-empty, only its last item is preselected; with three plans,
                // only the third is marked. On success the raw list is published even when it is
                // empty, and on error null is published.
                override fun done(data: MutableList<GoodsInfo>?, error: BmobException?) {
                    if (error == null) {
                        val list = data?.takeIf { it.isNotEmpty() }
                        list?.takeLast(1)?.forEach { it.selected = true }
                        memberInfoModelLiveData.value = data
                    } else {
                        memberInfoModelLiveData.value = null
                    }
                }
            })

        // Hands the query's disposable to the base class through addDisposable; a null return
        // registers nothing.
        disposable?.also(this::addDisposable)
    }

    fun createH5PaymentUrlData(goodsId: String) {
        // The session lookup runs on the IO dispatcher. A missing user or a blank objectId fails
        // early, before any network call.
        viewModelScope.launch(Dispatchers.IO) {
            val currentUser = UserSession.currentUser()
            if (currentUser != null && !currentUser.objectId.isNullOrEmpty()) {
                requestWxWapPay(currentUser.objectId!!, currentUser.authCode, goodsId)
            } else {
                postPaymentFailedMessage()
            }
        }
    }

    /**
     * Reached only after a paid order for the same user. A successful fetch posts the success text
     * together with the new user, and every failure, whether reported or thrown, posts null
     * alongside the failure text.
     */
    private fun refreshUserInfo() {
        try {
            BmobUser.fetchUserInfo(object : FetchUserInfoListener<UserModel>() {

                override fun done(data: UserModel?, error: BmobException?) {
                    if (error == null) {
                        // 获取最新的用户数据成功，此时用户已经升级为会员
                        postMessageByResId(R.string.payment_module_payment_open_member_success_text)
                        updateUserModelLiveData.postValue(data)
                    } else {
                        postPaymentFailedMessage()
                        updateUserModelLiveData.postValue(null)
                    }
                }
            })
        } catch (throwable: Exception) {
            postPaymentFailedMessage()
            updateUserModelLiveData.postValue(null)
        }
    }

    private fun handleH5PaymentResponse(data: Any?) {
        try {
            // Any parse failure, including a response whose toString is not JSON, falls to the
            // catch and posts the generic failure.
            val jsonObject = JSONObject(data.toString())
            val paymentUrl = jsonObject.optString("h5_url")
            val outTradeNo = jsonObject.optString("outTradeNo")

            // optString returns an empty string for missing keys, so both fields must be present
            // before the pair is published.
            if (paymentUrl.isNotEmpty() && outTradeNo.isNotEmpty()) {
                paymentOrderInfoLiveData.value = paymentUrl to outTradeNo
            } else {
                postPaymentFailedMessage()
            }
        } catch (throwable: Exception) {
            postPaymentFailedMessage()
        }
    }

    private fun handlePaymentStatus(id: String, data: Any?) {
        try {
            val jsonObject = JSONObject(data.toString())
            val code = jsonObject.optInt("code")
            val message = jsonObject.optString("msg")
            val payStatus = jsonObject.optInt("payStatus")
            val userId = jsonObject.optString("userId")

            // Checks run in order. A non-200 code reports a query failure, an unpaid status shows
            // the server's msg, and a userId different from the caller's id fails. Only code 200,
            // payStatus 1 and a matching userId reach refreshUserInfo.
            when {
                code != 200 -> postMessageByResId(R.string.payment_module_query_payment_order_failed_text)
                payStatus != 1 -> postPromptMessage(message)
                id != userId -> postPaymentFailedMessage()
                else -> refreshUserInfo()
            }
        } catch (throwable: Exception) {
            postMessageByResId(R.string.payment_module_query_payment_order_failed_text)
        }
    }

    /**
     * 请求H5支付地址，让用户来进行付款
     */
    private fun requestWxWapPay(objectId: String, authCode: String?, goodsId: String) {
        // The request body carries the user, the chosen goods, and the app name, channel and
        // device for the WxWapPay cloud function.
        val jsonObject = JSONObject().apply {
            put("userId", objectId)
            put("authCode", authCode)
            put("goodsId", goodsId)
            put("appName", AppInfo.appName(AppContext))
            put("appChannel", AppInfo.getChannel(AppContext))
            put("device", "${DeviceInfo.brand()} ${DeviceInfo.model()}")
            put("platform", "0")
        }

        val disposable = AsyncCustomEndpoints().callEndpoint("WxWapPay", jsonObject,
            object : CloudCodeListener() {

                override fun done(data: Any?, error: BmobException?) {
                    // A transport error and an empty response both count as payment failure; only
                    // non-null data is parsed.
                    when {
                        error != null -> postPaymentFailedMessage()
                        data == null -> postPaymentFailedMessage()
                        else -> handleH5PaymentResponse(data)
                    }
                }
            })

        disposable?.also(this::addDisposable)
    }

    /**
     * 从服务器查询用户的交易状态
     */
    private fun queryWxPayStatus(objectId: String, authCode: String?, outTradeNo: String) {
        // Sends the caller's trade number with the user identity to the WxQueryPayStatus cloud
        // function.
        val jsonObject = JSONObject().apply {
            put("userId", objectId)
            put("authCode", authCode)
            put("outTradeNo", outTradeNo)
        }

        val disposable = AsyncCustomEndpoints().callEndpoint("WxQueryPayStatus", jsonObject,
            object : CloudCodeListener() {

                override fun done(data: Any?, error: BmobException?) {
                    // Errors here use the query-failed text, not the payment-failed one. objectId
                    // is passed on so the response's userId can be compared with it.
                    when {
                        error != null -> postMessageByResId(R.string.payment_module_query_payment_order_failed_text)
                        data == null -> postMessageByResId(R.string.payment_module_query_payment_order_failed_text)
                        else -> handlePaymentStatus(objectId, data)
                    }
                }
            })

        disposable?.also(this::addDisposable)
    }

    /**
     * 查询支付订单信息
     */
    fun queryPaymentOrderInfo(orderNumber: String) {
        // Uses the same user guard as createH5PaymentUrlData; without a valid user, the status is
        // never queried.
        viewModelScope.launch(Dispatchers.IO) {
            val currentUser = UserSession.currentUser()
            if (currentUser != null && !currentUser.objectId.isNullOrEmpty()) {
                queryWxPayStatus(currentUser.objectId!!, currentUser.authCode, orderNumber)
            } else {
                postPaymentFailedMessage()
            }
        }
    }
}
