/*
 * Lets the user pick a membership package, creates an H5 payment order for it, shows the payment
 * page in an embedded WebView and hands WeChat and Alipay scheme links to outside apps.
 * onFirstVisible defers loadGoods to an idle moment, and the view model's goods list comes back
 * through observeViewModel into showGoods. The buy button runs purchaseSelected, which asks the
 * view model for an order. The resulting pair reaches loadPaymentPage, which loads the page and
 * stores paymentUrl. Each later onVisibleAgain queries that order, and a user model that comes
 * back is posted to eventViewModel before the activity finishes.
 */
package com.altavio.android.tudodo.ui.payment

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.data.model.GoodsInfo
import com.altavio.android.tudodo.data.model.UserModel
import com.altavio.android.tudodo.databinding.DialogLoadingBinding
import com.altavio.android.tudodo.databinding.FragmentMemberPaymentBinding
import com.altavio.android.tudodo.event.EventViewModel
import com.altavio.android.tudodo.ui.protocol.ProtocolActivity
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import app.util.DisplayUtils
import app.util.SingleClickGuard
import com.dylanc.loadinghelper.LoadingHelper
import com.dylanc.loadinghelper.ViewType
import dialog.BindingDialog
import com.hjq.toast.ToastUtils
import player.cover.EmptyStateDelegate
import player.cover.ErrorStateDelegate
import player.cover.LoadingStateDelegate
import ui.extensions.ClickableTextSpan
import ui.extensions.DebouncedItemClickListener
import ui.extensions.IdleHandlerPoster
import ui.extensions.MainLooperIdleHandler
import ui.extensions.MainQueueIdleHandler
import ui.extensions.SingleClickListener

class MemberPaymentFragment : BaseFragment<FragmentMemberPaymentBinding>() {

    companion object {

        fun create(): MemberPaymentFragment {
            return MemberPaymentFragment()
        }

    }


    /**
     * Obtained through getAppFragmentViewModel, unlike the page's own view model; finishWithUser
     * posts the updated user model to its updateUserModelLiveData.
     */
    private val eventViewModel: EventViewModel by lazy { getAppFragmentViewModel(EventViewModel::class.java) }

    private val memberPaymentViewModel: MemberPaymentViewModel by lazy { getFragmentViewModel(MemberPaymentViewModel::class.java) }

    /**
     * Created on first use; row clicks are debounced by SingleClickGuard.interval and the clicked
     * position goes to selectGoods.
     */
    private val productAdapter: MemberProductInfoAdapter by lazy {
        MemberProductInfoAdapter().apply {
            setOnItemClickListener(
                DebouncedItemClickListener(
                    SingleClickGuard.interval
                ) { _, _, position ->
                    selectGoods(position)
                })
        }
    }

    /**
     * Assigned in createBinding around nestedScrollView, so it is null until then and every use
     * goes through a safe call.
     */
    private var statusController: LoadingHelper? = null

    private var loadingDialog: BindingDialog<DialogLoadingBinding>? = null

    /**
     * Set by showGoods from the row already marked selected, or by selectGoods on a tap; while it
     * is null, purchaseSelected only shows a toast.
     */
    private var selectedGoods: GoodsInfo? = null

    /**
     * Set by loadPaymentPage and cleared by handlePaymentError or a failed openUrl; while it is
     * non-null, each onVisibleAgain queries the order again.
     */
    private var paymentUrl: String? = null


    /**
     * 购买选中的会员
     */
    private fun purchaseSelected() {
        val goods = selectedGoods
        if (goods == null) {
            ToastUtils.show(R.string.payment_module_select_the_purchased_membership_package_text)
            return
        }
        // A package without an objectId gets the same toast as no selection, so no order is
        // requested for it.
        val goodsId = goods.objectId
        if (goodsId.isNullOrEmpty()) {
            ToastUtils.show(R.string.payment_module_select_the_purchased_membership_package_text)
            return
        }
        // The dialog stays up until openUrl, handlePaymentError or the next showLoading closes it.
        showLoading(R.string.payment_module_create_payment_order_text)
        memberPaymentViewModel.createH5PaymentUrlData(goodsId)
    }

    /**
     * 打开Url
     * @param url
     */
    private fun openUrl(url: String, callback: (Boolean) -> Unit = {}) {
        // Any loading dialog is closed before leaving the app, whether or not the launch works.
        dismissLoading()
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            callback(true)
        } catch (e: Exception) {
            paymentUrl = null
            callback(false)
        }
    }

    /**
     * 选中商品
     * @param position
     */
    private fun selectGoods(position: Int) {
        val goodsList: MutableList<GoodsInfo> = productAdapter.data
        // Positions outside the list are ignored. Single choice: with row 0 selected and row 2
        // tapped, row 0 is cleared and notified, row 2 is set and notified, and row 1 is left
        // alone; tapping row 2 again notifies nothing.
        if (position in 0 until goodsList.size) {
            for (index in goodsList.indices) {
                val goods = goodsList[index]
                if (index == position) {
                    this.selectedGoods = goods
                    if (!goods.selected) {
                        goods.selected = true
                        productAdapter.notifyItemChanged(position)
                    }
                } else {
                    if (goods.selected) {
                        goods.selected = false
                        productAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * 显示商品信息
     * @param goodsList
     */
    private fun showGoods(goodsList: List<GoodsInfo>?) {
        // Null means the load failed and shows the error view; an empty list shows the empty view
        // instead.
        if (goodsList == null) {
            statusController?.showErrorView()
        } else if (goodsList.isEmpty()) {
            statusController?.showEmptyView()
        } else {
            // The package shown selected is the purchase target, so buying works without a tap.
            selectedGoods = goodsList.firstOrNull { it.selected }
            productAdapter.setList(goodsList)
            statusController?.showContentView()
        }
    }

    /**
     * finish
     * @param userModel
     */
    private fun finishWithUser(userModel: UserModel?) {
        // A null user model is ignored and the page stays open.
        if (userModel == null) return
        eventViewModel.updateUserModelLiveData.postValue(userModel)
        activity?.let { context ->
            context.finish()
            // Same slide-out animation as the back button.
            context.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
        }
    }

    /**
     * 加载商品
     */
    private fun loadGoods() {
        // The loading view goes up before the request; the reload listener in createBinding also
        // comes here.
        statusController?.showLoadingView()
        memberPaymentViewModel.loadMemberGoods()
    }

    /**
     * 查询支付订单信息
     */
    private fun queryPaymentOrder() {
        // A local copy lets the nullable field be used after the null check; with no order under
        // way nothing is queried.
        val paymentUrl = this.paymentUrl
        if (paymentUrl != null) {
            showLoading(R.string.payment_module_query_payment_order_text)
            memberPaymentViewModel.queryPaymentOrderInfo(paymentUrl)
        }
    }

    /**
     * 设置View
     */
    private fun setupViews() {
        binding.backView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            activity?.let { context ->
                context.finish()
                context.overridePendingTransition(
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right
                )
            }
        })

        //会员福利
        binding.memberBenefitsItemView.text = buildBenefitsText()

        //商品信息
        binding.recyclerView.apply {
            // Packages are laid out side by side in one horizontal row.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = productAdapter
        }

        //购买会员
        binding.buyMemberView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            purchaseSelected()
        })

        //说明
        binding.purchaseNotesContentView.movementMethod = LinkMovementMethod.getInstance()
        binding.purchaseNotesContentView.highlightColor =
            ContextCompat.getColor(binding.purchaseNotesContentView.context, R.color.color_00000000)
        binding.purchaseNotesContentView.text = buildPurchaseNotes()

        setupWebView()
    }

    /**
     * 监听ViewModel
     */
    private fun observeViewModel() {
        // Every prompt message is handled as a failure: paymentUrl is cleared, the dialog closes
        // and the message is toasted.
        memberPaymentViewModel.promptMessageLiveData.observe(viewLifecycleOwner) {
            handlePaymentError(it)
        }

        memberPaymentViewModel.memberInfoModelLiveData.observe(viewLifecycleOwner) {
            handleGoodsList(it)
        }

        // Null order info is skipped; a pair goes on to loadPaymentPage.
        memberPaymentViewModel.paymentOrderInfoLiveData.observe(viewLifecycleOwner) {
            it?.let(::handleOrderStatus)
        }

        memberPaymentViewModel.updateUserModelLiveData.observe(viewLifecycleOwner) {
            handleUserModel(it)
        }
    }

    /**
     * 处理支付失败
     * @param errorMessage
     */
    private fun handlePaymentError(errorMessage: String?) {
        paymentUrl = null
        dismissLoading()
        ToastUtils.show(errorMessage)
    }

    /**
     * 处理商品列表
     * @param goodsList
     */
    private fun handleGoodsList(goodsList: List<GoodsInfo>?) {
        showGoods(goodsList)
    }

    /**
     * 处理当前的订单信息
     * @param orderStatus
     */
    private fun handleOrderStatus(orderStatus: Pair<String, String>) {
        loadPaymentPage(orderStatus)
    }

    /**
     * 处理用户信息
     * @param userModel
     */
    private fun handleUserModel(userModel: UserModel?) {
        finishWithUser(userModel)
    }

    /**
     * Runs when the page shows again, for example after the user comes back from a payment app,
     * and re-checks the stored order.
     */
    override fun onVisibleAgain() {
        queryPaymentOrder()
    }

    override fun onFirstVisible() {
        // loadGoods is put off until the main queue is idle, so it runs after pending main-thread
        // work; if there is no view yet, nothing is scheduled. On the main thread the current
        // queue is used; elsewhere, API 23+ reaches the main looper's queue through
        // Looper.getQueue, which needs that level, and older versions fall back to view.post.
        this.view?.let { view ->
            if (Looper.myLooper() == Looper.getMainLooper()) {
                val handler = Looper.myQueue()
                handler.addIdleHandler(MainLooperIdleHandler {
                    loadGoods()
                })
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val handler = Looper.getMainLooper().queue
                    handler.addIdleHandler(MainQueueIdleHandler { loadGoods() })
                } else {
                    view.post(IdleHandlerPoster { loadGoods() })
                }
            }
        }
    }


    /**
     * 设置WebView
     */
    private fun setupWebView() {
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                webView: WebView?,
                sslErrorHandler: SslErrorHandler,
                sslError: SslError?
            ) {
                // Any SSL error cancels the load instead of proceeding.
                sslErrorHandler.cancel()
            }

            override fun shouldInterceptRequest(
                webView: WebView,
                url: String
            ): WebResourceResponse? {

                // WeChat scheme links are opened outside the WebView; if no app handles them, the
                // toast says WeChat is not installed. Returning null leaves the request to the
                // WebView's own handling.
                if (url.startsWith("weixin://")) {
                    openUrl(url) {
                        if (!it) {
                            ToastUtils.show(R.string.payment_module_wechat_is_not_installed_text)
                        }
                    }
                    return null
                }

                // Any URL beginning with "alipay" is sent out the same way, with an Alipay toast
                // on failure.
                if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                    openUrl(url) {
                        if (!it) {
                            ToastUtils.show(R.string.payment_module_alipay_is_not_installed_text)
                        }
                    }
                    return null
                }

                return super.shouldInterceptRequest(webView, url)
            }
        }
    }

    /**
     * 显示Loading
     * @param message
     */
    private fun showLoading(@StringRes message: Int) {
        // A dialog still showing, e.g. the order's when the user left before the hand-over, is closed first.
        dismissLoading()
        // Each call builds a new dialog of 120 by 120 dp with the given message.
        loadingDialog = BindingDialog.Builder<DialogLoadingBinding>(
            requireContext(),
            DialogLoadingBinding.inflate(layoutInflater)
        ).apply {
            setWidth(DisplayUtils.dpToPx(context, 120))
            setHeight(DisplayUtils.dpToPx(context, 120))
        }.build().apply {
            binding.messageView.setText(message)
            if (!this.isShowing) this.show()
        }
    }

    /**
     * 隐藏Loading
     */
    private fun dismissLoading() {
        // Dismissed only while showing, but the reference is always dropped, so the next
        // showLoading builds a fresh dialog.
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        loadingDialog = null
    }

    /**
     * 构造会员福利
     */
    private fun buildBenefitsText(): String {
        val tab = "\t"
        val newline = "\n"
        // Four benefit lines, each led by a tab and joined by newlines, with no newline after the
        // last.
        return "$tab${getString(R.string.payment_module_member_benefits_item_one_text)}" +
                "$newline$tab${getString(R.string.payment_module_member_benefits_item_two_text)}" +
                "$newline$tab${getString(R.string.payment_module_member_benefits_item_three_text)}" +
                "$newline$tab${getString(R.string.payment_module_member_benefits_item_four_text)}"
    }

    /**
     * 构造购买说明
     */
    private fun buildPurchaseNotes(): SpannedString {
        val tab = "\t"
        // Result: tab, note one, the agreement text (coloured and clickable), note two, newline,
        // tab, note three.
        val builder = SpannableStringBuilder().apply {
            append(tab)
            append(getString(R.string.payment_module_purchase_notes_item_one_text))

            val memberProtocolClickSpan = ClickableTextSpan(
                SingleClickGuard.interval,
                {
                    showMemberProtocol()
                }, null
            )
            // memberStart and textStart both take the length before the agreement text is
            // appended, so both spans cover exactly that text.
            val memberStart = length
            val memberProtocolColorSpan = ForegroundColorSpan(
                ContextCompat.getColor(requireContext(), R.color.color_FFFF4D4F)
            )
            val textStart = length
            append(getString(R.string.payment_module_member_agreement_text))
            setSpan(
                memberProtocolColorSpan,
                textStart,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                memberProtocolClickSpan,
                memberStart,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            append(getString(R.string.payment_module_purchase_notes_item_two_text))
            append("\n")

            append(tab)
            append(getString(R.string.payment_module_purchase_notes_item_three_text))
        }

        // Copied into an immutable SpannedString before it is set on the view.
        return SpannedString(builder)
    }


    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMemberPaymentBinding {
        // Inflated without attaching to the container; the status views are registered right after
        // on the same binding.
        val binding = FragmentMemberPaymentBinding.inflate(inflater, container, false)

        statusController = LoadingHelper(binding.nestedScrollView).apply {
            register(ViewType.LOADING, LoadingStateDelegate())
            register(ViewType.ERROR, ErrorStateDelegate())
            register(ViewType.EMPTY, EmptyStateDelegate())
            // The reload action on the error and empty views runs loadGoods again.
            setOnReloadListener { loadGoods() }
        }

        return binding
    }

    /**
     * 跳转会员协议
     */
    private fun showMemberProtocol() {
        val title = getString(R.string.protocol_module_member_protocol_text)
        // Opens ProtocolActivity with the fixed agreement address and the localized title.
        ProtocolActivity.start(requireContext(), "http://www.member-site.example/vip_agreement.html", title)
    }

    /**
     * 加载H5支付页
     */
    private fun loadPaymentPage(orderStatus: Pair<String, String>) {
        val headers: MutableMap<String, String> = mutableMapOf()
        // The Referer header is sent only with this first page load.
        headers["Referer"] = "http://www.member-site.example/"
        // First is the address loaded in the WebView, second is kept as paymentUrl; onVisibleAgain
        // later queries the order with it, so it must be set before the page can send the user out
        // to a payment app.
        val (inputBody, paymentUrl) = orderStatus
        this.paymentUrl = paymentUrl
        // The page is loaded only after paymentUrl is stored, as the existing comment requires.
        binding.webView.loadUrl(inputBody, headers)
    }

    override fun onDestroyView() {
        // The WebView is released and any loading dialog closed before super.onDestroyView(), so
        // the dialog does not outlive the view.
        binding.webView.release()
        dismissLoading()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views, adapter and WebView client are set up before the observers start, so any LiveData
        // value that arrives finds them ready.
        setupViews()
        observeViewModel()
    }
}
