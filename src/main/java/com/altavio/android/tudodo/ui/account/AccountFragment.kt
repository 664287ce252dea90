/*
 * A sign-in screen where the user types a mobile number, requests an SMS code and logs in, but
 * only once the agreement box is ticked. Clicks go through submit and sendCode to
 * accountViewModel, and the results come back through three LiveData streams that
 * observeViewModels routes to showToast, onSmsCodeSent and onLoginSuccess. The loading dialog, the
 * agreement dialog and the countdown timer are shared state: each is created on first need and
 * reused, and onDestroyView releases all three. initViews must create the timer before any
 * sent-code result can start it.
 */
package com.altavio.android.tudodo.ui.account

import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.lifecycle.Observer
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.data.model.UserModel
import com.altavio.android.tudodo.databinding.DialogCommonBinding
import com.altavio.android.tudodo.databinding.DialogLoadingBinding
import com.altavio.android.tudodo.databinding.FragmentAccountBinding
import com.altavio.android.tudodo.event.EventViewModel
import com.altavio.android.tudodo.ui.protocol.ProtocolActivity
import ui.extensions.ClickableTextSpan
import ui.extensions.SingleClickListener
import app.util.SingleClickGuard
import app.util.DisplayUtils
import com.hjq.toast.ToastUtils
import dialog.BindingDialog
import player.cover.ProgressCountDownTimer

class AccountFragment : BaseFragment<FragmentAccountBinding>() {

    /**
     * Resolved lazily, so it is first touched in onLoginSuccess when the user model is posted.
     */
    private val eventViewModel by lazy { getAppFragmentViewModel(EventViewModel::class.java) }
    private val accountViewModel by lazy { getFragmentViewModel(AccountViewModel::class.java) }

    /**
     * Created in initViews and started after a code is sent. onDestroyView cancels it and sets it
     * to null, so a later startCountDown does nothing through the safe call.
     */
    private var countDownTimer: ProgressCountDownTimer? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAccountBinding {
        return FragmentAccountBinding.inflate(inflater, container, false)
    }

    /**
     * Only called from the agree button of the protocol dialog, so the next submit passes the
     * agreement check.
     */
    private fun checkAgreementBox() {
        binding.protocolCheckBox.isChecked = true
    }

    /**
     * Both dialogs are built once and reused across shows; their references are dropped only when
     * the view is destroyed.
     */
    private var loadingDialog: BindingDialog<DialogLoadingBinding>? = null
    private var commonDialog: BindingDialog<DialogCommonBinding>? = null
    /**
     * The default false keeps the instance for the next show. True also clears the field, so the
     * next view builds a new dialog instead of reusing one made for the old view.
     */
    private fun dismissCommonDialog(isDismissCommonDialog: Boolean = false) {
        commonDialog?.let {
            //弹窗显示才取消
            if (it.isShowing) {
                it.dismiss()
            }
        }
        if (isDismissCommonDialog) {
            commonDialog = null
        }
    }

    private fun dismissLoadingDialog(isDismissLoadingDialog: Boolean = false) {
        loadingDialog?.let {
            //弹窗显示才取消
            if (it.isShowing) {
                it.dismiss()
            }
        }
        if (isDismissLoadingDialog) {
            loadingDialog = null
        }
    }

    private fun onLoginSuccess(userModel: UserModel?) {
        // Runs before the null check, so the code field is unlocked even when no user model
        // arrives.
        binding.codeEditView.isEnabled = true // 恢复编辑状态
        userModel?.let {
            // The user is posted before the activity finishes. A null model leaves the screen
            // open.
            eventViewModel.updateUserModelLiveData.postValue(it)
            activity?.apply { // 友好退出当前界面
                finish()
                //动画效果
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
            }
        }
    }

    /**
     * Messages arrive as string resource ids, and any of them ends the "logging in" state by
     * closing the loading dialog.
     */
    private fun showToast(@StringRes stringId: Int) {
        dismissLoadingDialog() // 隐藏提交中的弹窗
        ToastUtils.show(stringId)
    }

    private fun submit() {
        // The agreement is checked first, so nothing is sent and no field is locked until the box
        // is ticked.
        if (!binding.protocolCheckBox.isChecked) {
            // 如果协议没勾选，弹窗提示
            showProtocolDialog()
            return // 直接返回，不继续执行
        }
        // The raw, possibly null text is passed on unchanged; no input is checked here.
        val mobileData = binding.mobileEditView.text?.toString()
        val codeData = binding.codeEditView.text?.toString()
        // The code field stays locked while the request runs, and onLoginSuccess unlocks it.
        binding.codeEditView.isEnabled = false
        showLoadingDialog()
        login(mobileData, codeData)
    }

    private fun sendCode() {
        val mobileData = binding.mobileEditView.text?.toString()
        requestCode(mobileData)
    }

    private fun onSmsCodeSent(sent: Boolean) {
        // True locks the number and the send button for the countdown. False unlocks them so the
        // user can request a code again.
        if (sent) {
            binding.mobileEditView.isEnabled = false
            binding.sendCodeView.isEnabled = false
            startCountDown()
        } else {
            binding.mobileEditView.isEnabled = true
            binding.sendCodeView.isEnabled = true
        }
    }

    private fun showWechatLoginToast() {
        ToastUtils.show("你点击了微信登录按钮")
    }

    private fun login(mobile: String?, code: String?) {
        accountViewModel.login(mobile, code)
    }

    private fun requestCode(mobile: String?) {
        accountViewModel.sendSmsCode(mobile)
    }

    private fun initCountDownTimer() {
        // The first lambda gets the remaining seconds on each tick and writes them into the resend
        // label through String.format. The second runs once when the countdown ends.
        countDownTimer = ProgressCountDownTimer(
            { second ->
                binding.sendCodeView.text = String.format(getString(R.string.account_module_resend_code_text), second)
            }, {
                // When the countdown finishes, the same inputs that onSmsCodeSent(true) locked
                // are unlocked again and the button label is restored.
                binding.mobileEditView.isEnabled = true
                binding.sendCodeView.isEnabled = true
                binding.sendCodeView.setText(R.string.account_module_send_code_text)
            }
        )
    }

    /**
     * Every click handler is wrapped in SingleClickListener with the shared
     * SingleClickGuard.interval, so rapid repeat taps do not send duplicate requests.
     */
    private fun initViews() {
        // 设置返回按钮点击事件
        binding.backView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            activity?.apply {
                finish()
                // 设置左滑出效果
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
            }
        })

        // 设置提示文字的大小
        binding.mobileEditView.setHintTextSize(14, R.string.account_module_mobile_edit_hint_text)
        binding.codeEditView.setHintTextSize(14, R.string.account_module_code_edit_hint_text)
        binding.sendCodeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) { sendCode() })
        binding.mobileLoginView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) { submit() })
        binding.wechatLoginView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) { showWechatLoginToast() })
        binding.protocolMessageView.apply {
            // The ClickableTextSpans built by buildProtocolHeaderText only react to taps when
            // LinkMovementMethod is set.
            movementMethod = LinkMovementMethod.getInstance()
            // 设置点击文本是高亮颜色
            highlightColor = ContextCompat.getColor(requireContext(), R.color.color_00000000)
            text = buildProtocolHeaderText()
        }
        // Called last so the timer exists before observeViewModels can deliver a sent-code result.
        initCountDownTimer()
    }

    private fun observeViewModels() {
        // Bound to viewLifecycleOwner, so the observers stop with the view and never touch a
        // destroyed binding.
        accountViewModel.message.observe(viewLifecycleOwner, Observer { stringId -> showToast(stringId) })
        accountViewModel.smsSent.observe(viewLifecycleOwner, Observer { sent -> onSmsCodeSent(sent) })
        accountViewModel.loginResultLiveData.observe(viewLifecycleOwner, Observer { userModel -> onLoginSuccess(userModel) })
    }

    private fun showLoadingDialog() {
        // The dialog is sized to 120 dp by 120 dp, converted to pixels for the current display.
        if (null == loadingDialog) {
            val builder = BindingDialog.Builder(requireContext(), DialogLoadingBinding.inflate(layoutInflater)).apply {
                setWidth(DisplayUtils.dp2px(context, 120))
                setHeight(DisplayUtils.dp2px(context, 120))
            }
            loadingDialog = builder.build().apply {
                binding.messageView.setText(R.string.loading_dialog_logging_in_text)
            }
        }
        // takeUnless skips show() when the dialog is already visible, for example after a repeated
        // submit.
        loadingDialog?.takeUnless { it.isShowing }?.show()
    }

    private fun openPrivacyPage() {
        ProtocolActivity.start(
            context = requireContext(),
            url = "http://www.app-provider.example/privacy_agreement.html",
            title = getString(R.string.protocol_module_privacy_protocol_text)
        )
    }

    private fun openUserPage() {
        ProtocolActivity.start(
            context = requireContext(),
            url = "http://www.app-provider.example/user_agreement.html",
            title = getString(R.string.protocol_module_user_protocol_text)
        )
    }

    /**
     * The result is the header text, then the user-agreement link, then the joining word, then the
     * privacy link. Each link span runs from the length before its label is appended to the length
     * after. For example, a 10-character header and a 4-character label give a span over 10 to 14.
     * INCLUSIVE_EXCLUSIVE means text inserted at a span's start joins the link, but text inserted
     * at its end does not.
     */
    private fun buildProtocolHeaderText(): SpannedString {
        return buildSpannedString {
            // 设置提示文字
            append(getString(R.string.account_module_protocol_header_text))
            var start: Int
            //用户协议
            start = length
            val onUserProtocolClick = ClickableTextSpan(SingleClickGuard.interval, { openUserPage() })
            color(ContextCompat.getColor(requireContext().applicationContext, R.color.color_FFFF4444)) {
                append(getString(R.string.account_module_user_protocol_text))
            }
            setSpan(
                onUserProtocolClick, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(getString(R.string.account_module_protocol_and_text))
            //隐私协议
            start = length
            val onPrivacyProtocolClick = ClickableTextSpan(SingleClickGuard.interval, { openPrivacyPage() })
            color(ContextCompat.getColor(requireContext().applicationContext, R.color.color_FFFF4444)) {
                append(getString(R.string.account_module_privacy_protocol_text))
            }
            setSpan(
                onPrivacyProtocolClick, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Built like buildProtocolHeaderText but starts with the dialog message. showProtocolDialog
     * uses it as the dialog body, so the links can be opened before agreeing.
     */
    private fun buildProtocolText(): SpannedString {
        return buildSpannedString {
            // 设置提示文字
            append(getString(R.string.account_module_protocol_prompt_dialog_message_text))
            var start: Int
            //用户协议
            start = length
            val onUserProtocolClick = ClickableTextSpan(SingleClickGuard.interval, { openUserPage() })
            color(ContextCompat.getColor(requireContext(), R.color.color_FFFF4444)) {
                append(getString(R.string.account_module_user_protocol_text))
            }
            setSpan(
                onUserProtocolClick, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(getString(R.string.account_module_protocol_and_text))
            //隐私协议
            start = length
            val onPrivacyProtocolClick = ClickableTextSpan(SingleClickGuard.interval, { openPrivacyPage() })
            color(ContextCompat.getColor(requireContext(), R.color.color_FFFF4444)) {
                append(getString(R.string.account_module_privacy_protocol_text))
            }
            setSpan(
                onPrivacyProtocolClick, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun showProtocolDialog() {
        // The dialog and its listeners are set up only on first use, so later calls just show the
        // existing instance.
        if (null == commonDialog) {
            val builder = BindingDialog.Builder(requireContext(), DialogCommonBinding.inflate(layoutInflater))
            commonDialog = builder.build().apply {
                binding.labelView.setText(R.string.account_module_protocol_prompt_dialog_label_text)
                binding.messageView.apply {
                    movementMethod = LinkMovementMethod.getInstance()
                    // 设置点击文本是高亮颜色
                    highlightColor = ContextCompat.getColor(requireContext(), R.color.color_00000000)
                    text = buildProtocolText()
                }
                binding.disagreeView.setText(R.string.account_module_protocol_prompt_dialog_disagree_text)
                binding.agreeView.setText(R.string.account_module_protocol_prompt_dialog_agree_text)
                // Disagree only closes the dialog, so the box stays unticked and submit will ask
                // again.
                binding.disagreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) { dismissCommonDialog() })
                // Agree ticks the box but does not log in; the user must tap the login button
                // again.
                binding.agreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                    // 先关闭弹窗
                    dismissCommonDialog()
                    // 再勾选协议勾选框
                    checkAgreementBox()
                })
            }
        }

        commonDialog?.takeUnless { it.isShowing }?.show()
    }

    private fun startCountDown() {
        countDownTimer?.start()
    }

    private fun cancelCountDown() {
        // Setting the field to null as well as cancelling stops a later onSmsCodeSent from
        // restarting a timer whose callbacks write to the old binding.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onDestroyView() {
        // The timer is cancelled first so its tick and finish callbacks cannot write to views once
        // the view is gone. The dialogs are then dismissed and their references cleared before the
        // base class runs.
        cancelCountDown()
        dismissCommonDialog(true)
        dismissLoadingDialog(true)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views, listeners and the timer are set up before the observers are attached.
        initViews()
        observeViewModels()
    }

    companion object {
        /**
         * 新建一个账户的Fragment
         *
         * @return AccountFragment
         */
        @JvmStatic
        fun newInstance() = AccountFragment()
    }
}
