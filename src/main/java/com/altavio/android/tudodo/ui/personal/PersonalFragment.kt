/*
 * Shows the personal-center screen: the user's name, account and membership date, a list of
 * category items, the version text and dialogs for QQ contact, logout and sign-out.
 * PersonalFragment wraps its layout in a LoadingHelper and shows the loading view once the view
 * first becomes visible, then asks PersonalViewModel to load data. LiveData from that view model
 * fills the list, the user block and the version text, and the version emission is what switches
 * the screen to its content view. A user-update event from EventViewModel rebinds the user block
 * and can resume a pending payment flow. Dialogs are built lazily, reused while the view lives and
 * dropped in onDestroyView.
 */
package com.altavio.android.tudodo.ui.personal

import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import image.transform.CircleCropTransformation
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.common.widget.DividerItemDecoration
import com.altavio.android.tudodo.data.model.PersonalCategoryModel
import com.altavio.android.tudodo.data.model.PersonalCategoryType
import com.altavio.android.tudodo.data.model.UserModel
import com.altavio.android.tudodo.databinding.DialogCommonBinding
import com.altavio.android.tudodo.databinding.DialogLoadingBinding
import com.altavio.android.tudodo.databinding.DialogLogoutBinding
import com.altavio.android.tudodo.databinding.FragmentPersonalBinding
import com.altavio.android.tudodo.event.EventViewModel
import com.altavio.android.tudodo.ui.account.AccountActivity
import com.altavio.android.tudodo.ui.payment.MemberPaymentActivity
import com.altavio.android.tudodo.ui.protocol.ProtocolActivity
import player.cover.LoadingStateDelegate
import dialog.BindingDialog
import ui.extensions.DebouncedItemClickListener
import ui.extensions.IdleHandlerPoster
import ui.extensions.MainLooperIdleHandler
import ui.extensions.MainQueueIdleHandler
import ui.extensions.SingleClickListener
import user.UserSession
import com.dylanc.loadinghelper.LoadingHelper
import com.dylanc.loadinghelper.ViewType
import com.hjq.toast.ToastUtils
import app.util.ClipboardUtils
import app.util.DisplayUtils
import app.util.QqInstallChecker
import app.util.QqLauncher
import app.util.SingleClickGuard

/**
 * @brief PersonalFragment，个人中心模块：用户会员信息，相关分类和项目，包括隐私协议，用户协议，QQ客服，版本信息，退出登录，注销账号。
 */
class PersonalFragment : BaseFragment<FragmentPersonalBinding>() {

    // 用户信息更新事件
    private val eventViewModel by lazy {
        // Obtained through getAppFragmentViewModel rather than the fragment-scoped getter; its
        // updateUserModelLiveData drives onUserModelUpdated.
        getAppFragmentViewModel(EventViewModel::class.java)
    }

    // 模块数据核心（ViewModel）
    private val personalViewModel by lazy {
        getFragmentViewModel(PersonalViewModel::class.java)
    }

    /**
     * The adapter's item clicks pass through DebouncedItemClickListener, so clicks inside
     * SingleClickGuard.interval are dropped before onCategoryClick resolves the position.
     */
    private val categoryAdapter: PersonalCategoryAdapter by lazy {
        val adapter = PersonalCategoryAdapter()
        adapter.setOnItemClickListener(
            DebouncedItemClickListener(SingleClickGuard.interval) { _, _, position ->
                onCategoryClick(position)
            }
        )
        adapter
    }

    /**
     * Each dialog field is null until its show method first runs, then reused, and nulled again
     * only by a dismiss call with clearDialog set to true.
     */
    private var qqCopyDialog: BindingDialog<DialogCommonBinding>? = null
    private var logoutDialog: BindingDialog<DialogLogoutBinding>? = null
    private var signOutDialog: BindingDialog<DialogCommonBinding>? = null
    private var loadingDialog: BindingDialog<DialogLoadingBinding>? = null
    /**
     * Created in onCreateView; reloadData shows its loading view and showVersionInfo switches it
     * back to content.
     */
    private var statusLayoutManager: LoadingHelper? = null

    /**
     * Set when a user who is not logged in taps the member block, consumed by the next user-update
     * event, and cleared in onDestroyView so a stale request cannot open payment later.
     */
    private var openPaymentAfterLogin = false

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPersonalBinding {
        return FragmentPersonalBinding.inflate(inflater, container, false)
    }

    /**
     * The result of super.onCreateView is ignored; the binding root is wrapped by LoadingHelper,
     * and its decorView, not binding.root, becomes the fragment's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        statusLayoutManager = LoadingHelper(binding.root).apply {
            register(ViewType.LOADING, LoadingStateDelegate())
        }
        return statusLayoutManager?.decorView
    }

    /**
     * Defers the first load until the main thread is idle. On the main thread the handler goes on
     * the current queue. Otherwise, on API 23 and up, it goes on the main looper's queue, since
     * Looper.getQueue exists only from that level. Below that, it is posted through the view.
     * Nothing is scheduled when view is null.
     */
    override fun onFirstVisible() {
        view?.let { mainView ->
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Looper.myQueue().addIdleHandler(MainLooperIdleHandler {
                    reloadData()
                })
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().queue.addIdleHandler(MainQueueIdleHandler {
                    reloadData()
                })
            } else {
                mainView.post(IdleHandlerPoster {
                    reloadData()
                })
            }
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        observeViewModels()
    }

    /**
     * Dismissing with clearDialog true drops every dialog reference, so a later view builds new
     * dialogs from the new view's inflater and context instead of reusing ones tied to the
     * destroyed view.
     */
    override fun onDestroyView() {
        openPaymentAfterLogin = false
        dismissLoadingDialog(true)
        dismissQqDialog(true)
        dismissLogoutDialog(true)
        dismissSignOutDialog(true)
        super.onDestroyView()
    }
    
    // region Navigation
    private fun onMemberInfoClick() {
        // Members get no action. A null user is sent to AccountActivity with the pending-payment
        // flag set, and any other user goes straight to MemberPaymentActivity.
        val currentUser = UserSession.currentUser()
        if (UserSession.isMember(requireContext(), currentUser)) return
        
        if (currentUser == null) {
            openPaymentAfterLogin = true
            AccountActivity.start(requireContext())
        } else {
            MemberPaymentActivity.start(requireContext())
        }
    }
    
    private fun onCategoryClick(position: Int) {
        // The when has no else branch, so an item whose type is not listed here does nothing when
        // clicked.
        val type = categoryAdapter.getItem(position).type
        // 按分类类型分发点击
        when (type) {
            PersonalCategoryType.TYPE_USER_AGREEMENT -> onUserAgreementItemClick()
            PersonalCategoryType.TYPE_PRIVACY_AGREEMENT -> onPrivacyItemClick()
            PersonalCategoryType.TYPE_CONTACT_CUSTOMER_SERVICE -> onQqItemClick()
            PersonalCategoryType.TYPE_LOGOUT -> onLogoutItemClick()
            PersonalCategoryType.TYPE_SIGN_OUT -> onSignOutItemClick()
        }
    }
    
    private fun onPrivacyItemClick() {
        val title = getString(R.string.protocol_module_privacy_protocol_text)
        val url = "http://www.company.example/privacy_agreement.html"
        ProtocolActivity.start(requireContext(), url, title)
    }
    
    private fun onUserAgreementItemClick() {
        val title = getString(R.string.protocol_module_user_protocol_text)
        val url = "http://www.company.example/user_agreement.html"
        ProtocolActivity.start(requireContext(), url, title)
    }
    // endregion
    
    // region ViewBinding
    private fun setupClickListeners() {
        binding.apply {
            // finish runs before overridePendingTransition so the slide animations apply to this
            // activity's closing transition.
            backView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                activity?.apply {
                    finish()
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
                }
            })
            
            // Avatar, username and account views share one action, which opens AccountActivity
            // only when no user is logged in.
            avatarView.setOnClickListener(
                SingleClickListener(SingleClickGuard.interval) {
                    openAccountIfNotLoggedIn()
                }
            )
            usernameView.setOnClickListener(
                SingleClickListener(SingleClickGuard.interval) {
                    openAccountIfNotLoggedIn()
                }
            )
            accountView.setOnClickListener(
                SingleClickListener(SingleClickGuard.interval) {
                    openAccountIfNotLoggedIn()
                }
            )
            memberInfoPlaceholderView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                onMemberInfoClick()
            })
            
            categoryRecyclerView.apply {
                layoutManager = LinearLayoutManager(requireContext())
                addItemDecoration(
                    DividerItemDecoration.create(context) {
                        dividerRes = R.drawable.shape_personal_category_item_divider
                        // includeLast makes the divider drawable appear after the final category
                        // item as well.
                        includeLast = true
                    }
                )
                adapter = categoryAdapter
            }
        }
    }
    // endregion
    
    // region ViewModel
    private fun observeViewModels() {
        personalViewModel.apply {
            personalCategoryLiveData.observe(viewLifecycleOwner) {
                updateCategories(it)
            }
            userModelLiveData.observe(viewLifecycleOwner) {
                bindUserInfo(it)
            }
            
            versionInfoLiveData.observe(viewLifecycleOwner) {
                showVersionInfo(it)
            }
            
            // 提示信息
            messagePromptLiveData.observe(viewLifecycleOwner) {
                dismissLoadingDialog()
                ToastUtils.show(it)
            }
        }
        
        eventViewModel.updateUserModelLiveData.observe(viewLifecycleOwner) {
            onUserModelUpdated(it)
        }
    }
    
    /**
     * Loading the avatar here means it is drawn each time the category list is emitted, not only
     * once.
     */
    private fun updateCategories(categories: List<PersonalCategoryModel>) {
        categoryAdapter.setList(categories)
        loadAvatar()
    }
    // endregion
    
    private fun onQqItemClick() {
        // The copy dialog appears when QQ is not installed, or when it is installed but openQqChat
        // returns false. Short-circuiting skips the launch attempt when the install check fails.
        if (!QqInstallChecker.isQqInstalled(requireContext()) || !QqLauncher.openQqChat(requireContext(), QQ_NUMBER)) {
            showQqCopyDialog()
        }
    }
    /**
     * Both logout and sign-out require a logged-in user, and both show the same prompt string when
     * none is present.
     */
    private fun onLogoutItemClick() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(R.string.personal_module_sign_out_before_prompt_text)
            return
        }
        showLogoutDialog()
    }
    private fun onSignOutItemClick() {
        if (!UserSession.isLoggedIn()) {
            ToastUtils.show(R.string.personal_module_sign_out_before_prompt_text)
            return
        }
        showSignOutDialog()
    }
    
    // region Sign Out & Logout
    private fun showLoadingDialog() {
        // Built once with a fixed 120 dp by 120 dp size and the logout loading text, then only
        // shown again. The isShowing check keeps repeated calls from showing it twice.
        if (loadingDialog == null) {
            loadingDialog = BindingDialog.Builder(requireContext(), DialogLoadingBinding.inflate(layoutInflater))
                .let { builder ->
                    builder.setWidth(DisplayUtils.dp2px(builder.context, 120))
                    builder.setHeight(DisplayUtils.dp2px(builder.context, 120))
                    return@let builder
                }
                .build()
                .also { it.binding.messageView.setText(R.string.loading_dialog_logout_text) }
        }
        loadingDialog?.run {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Without clearDialog the instance is kept for reuse; onDestroyView passes true to release it.
     */
    private fun dismissLoadingDialog(clearDialog: Boolean = false) {
        loadingDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        if (clearDialog) {
            loadingDialog = null
        }
    }
    
    /**
     * Both buttons close the dialog first. Only the agree button then starts the view-model
     * logout, through logoutConfirmed.
     */
    private fun showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = BindingDialog.Builder(requireContext(), DialogLogoutBinding.inflate(layoutInflater))
                .build().apply {
                    binding.disagreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                        dismissLogoutDialog()
                    })
                    binding.agreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                        dismissLogoutDialog()
                        logoutConfirmed()
                    })
                }
        }
        logoutDialog?.run {
            if (!isShowing) {
                show()
            }
        }
    }

    private fun dismissLogoutDialog(clearDialog: Boolean = false) {
        logoutDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        if (clearDialog) {
            logoutDialog = null
        }
    }
    
    /**
     * Reuses the common dialog layout with sign-out texts. Agree runs onSignOutConfirmed after
     * closing the dialog, and disagree only closes it.
     */
    private fun showSignOutDialog() {
        if (signOutDialog == null) {
            signOutDialog = BindingDialog.Builder(requireContext(), DialogCommonBinding.inflate(layoutInflater))
                .build().apply {
                    binding.labelView.setText(R.string.personal_module_sign_out_prompt_label_text)
                    binding.messageView.setText(R.string.personal_module_sign_out_prompt_message_text)
                    binding.disagreeView.setText(R.string.personal_module_sign_out_prompt_disagree_text)
                    binding.agreeView.setText(R.string.personal_module_sign_out_prompt_agree_text)
                    
                    binding.disagreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                        dismissSignOutDialog()
                    })
                    binding.agreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                        dismissSignOutDialog()
                        onSignOutConfirmed()
                    })
                }
        }
        signOutDialog?.run {
            if (!isShowing) {
                show()
            }
        }
    }

    private fun dismissSignOutDialog(clearDialog: Boolean = false) {
        signOutDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        if (clearDialog) {
            signOutDialog = null
        }
    }
    
    /**
     * Agree copies QQ_NUMBER to the clipboard and shows a success toast, as the fallback when the
     * chat could not be opened.
     */
    private fun showQqCopyDialog() {
        if (qqCopyDialog == null) {
            qqCopyDialog = BindingDialog.Builder(requireContext(), DialogCommonBinding.inflate(layoutInflater))
                .build().apply {
                    binding.labelView.setText(R.string.personal_module_copy_qq_number_prompt_label_text)
                    binding.messageView.setText(R.string.personal_module_copy_qq_number_prompt_message_text)
                    binding.disagreeView.setText(R.string.personal_module_copy_qq_number_prompt_disagree_text)
                    binding.agreeView.setText(R.string.personal_module_copy_qq_number_prompt_agree_text)
                    
                    binding.disagreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                        dismissQqDialog()
                    })
                    binding.agreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                        dismissQqDialog()
                        ClipboardUtils.copy(requireContext(), QQ_NUMBER)
                        ToastUtils.show(R.string.personal_module_copy_qq_number_success_text)
                    })
                }
        }
        qqCopyDialog?.run {
            if (!isShowing) {
                show()
            }
        }
    }

    private fun dismissQqDialog(clearDialog: Boolean = false) {
        qqCopyDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        if (clearDialog) {
            qqCopyDialog = null
        }
    }
    
    /**
     * The loading dialog stays up until messagePromptLiveData emits or the view is destroyed.
     */
    private fun logoutConfirmed() {
        showLoadingDialog()
        personalViewModel.logout()
    }

    /**
     * Clears the session locally through UserSession without calling the view model, then binds
     * the default texts by passing no user to bindUserInfo.
     */
    private fun onSignOutConfirmed() {
        UserSession.logout()
        bindUserInfo()
        ToastUtils.show(R.string.personal_module_sign_out_success_text)
    }

    /**
     * The loading view set here is replaced by content only when showVersionInfo runs, so a load
     * that never emits version info leaves the loading view in place.
     */
    private fun reloadData() {
        statusLayoutManager?.showLoadingView()
        personalViewModel.loadData()
    }

    /**
     * Logged-in users get no response to taps on the avatar, username or account views.
     */
    private fun openAccountIfNotLoggedIn() {
        if (UserSession.isLoggedIn()) return
        AccountActivity.start(requireContext())
    }

    /**
     * The payment screen opens at most once per pending request, because the flag is cleared
     * before the activity starts. This holds whatever user value the event carries.
     */
    private fun onUserModelUpdated(user: UserModel?) {
        bindUserInfo(user)
        if (openPaymentAfterLogin) {
            openPaymentAfterLogin = false
            MemberPaymentActivity.start(requireContext())
        }
    }
    // endregion
    
    // region Bind
    private fun loadAvatar() {
        // The image is the launcher icon, circle-cropped. Binding the request to
        // viewLifecycleOwner ties its lifetime to the view rather than to the fragment.
        binding.avatarView.load(R.mipmap.ic_launcher) {
            this.lifecycle(viewLifecycleOwner)
            this.crossfade(true)
            this.transformations(CircleCropTransformation())
        }
    }
    
    /**
     * Null means logged out, so all three fields show defaults. Username and account are both
     * formatted from objectId. For members, only the text before the first space of vipTime.date
     * is shown: a value "a b" yields "a", and a value with no space is shown whole. If vipTime or
     * its date is null, the date view keeps whatever text it already had.
     */
    private fun bindUserInfo(user: UserModel? = null) {
        if (user == null) {
            binding.usernameView.setText(R.string.personal_module_username_default_text)
            binding.accountView.setText(R.string.personal_module_user_id_default_text)
            binding.memberInfoDateView.setText(R.string.personal_module_member_info_date_default_text)
        } else {
            binding.usernameView.text = getString(R.string.personal_module_username_text, user.objectId)
            binding.accountView.text = getString(R.string.personal_module_user_id_text, user.objectId)
            
            if (!UserSession.isMember(requireContext(), user)) {
                binding.memberInfoDateView.setText(R.string.personal_module_member_info_date_default_text)
            } else {
                val date = user.vipTime?.date
                    ?.split(" ")
                    ?.takeIf { it.isNotEmpty() }
                    ?.firstOrNull()
                if (date != null) {
                    binding.memberInfoDateView.text = getString(R.string.personal_module_member_info_date_text, date)
                }
            }
        }
    }
    
    /**
     * Version text is the last piece the screen waits for: it reveals the version view if it was
     * hidden and switches LoadingHelper to the content view.
     */
    private fun showVersionInfo(version: String) {
        binding.versionInfoView.apply {
            text = version
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        statusLayoutManager?.showContentView()
    }
    // endregion

    companion object {
        /**
         * Used both to open the chat and as the text copied by the fallback dialog.
         */
        const val QQ_NUMBER = "123456789"
        
        @JvmStatic
        fun newInstance(): PersonalFragment {
            return PersonalFragment()
        }
    }
}
