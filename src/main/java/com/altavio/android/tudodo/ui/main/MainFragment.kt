/*
 * Drives the app's home screen: a two-column grid of feature categories, a text field for
 * submitting a link, an avatar and a member button. On first visibility it asks the view model for
 * data, and each category list it emits fills the grid and reloads the avatar. The first list also
 * starts the one-time SDK setup. On each resume it reads the clipboard after a short delay and
 * offers unseen text in a paste dialog. Submitting shows a loading dialog that every view-model
 * reply closes. Some features send the user to sign in first.
 */
package com.altavio.android.tudodo.ui.main

import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import coil.Coil
import coil.request.ImageRequest
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.common.widget.GridSpaceItemDecoration
import com.altavio.android.tudodo.data.model.MainCategoryModel
import com.altavio.android.tudodo.data.model.MainCategoryType
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.databinding.DialogCommonBinding
import com.altavio.android.tudodo.databinding.DialogLoadingBinding
import com.altavio.android.tudodo.databinding.DialogTextPasteBinding
import com.altavio.android.tudodo.databinding.FragmentMainBinding
import com.altavio.android.tudodo.ui.account.AccountActivity
import com.altavio.android.tudodo.ui.browser.BrowserActivity
import com.altavio.android.tudodo.ui.compress.PictureCompressActivity
import com.altavio.android.tudodo.ui.material.MaterialActivity
import com.altavio.android.tudodo.ui.modify.ModifyMd5Activity
import com.altavio.android.tudodo.ui.payment.MemberPaymentActivity
import com.altavio.android.tudodo.ui.personal.PersonalActivity
import com.altavio.android.tudodo.ui.protocol.ProtocolActivity
import com.altavio.android.tudodo.ui.slice.PictureSliceActivity
import app.util.ClipboardUtils
import app.util.DisplayUtils
import app.util.SingleClickGuard
import app.util.UrlParser
import dialog.BindingDialog
import image.transform.CircleCropTransformation
import com.hjq.toast.ToastUtils
import ui.extensions.DebouncedItemClickListener
import ui.extensions.MainLooperIdleHandler
import ui.extensions.MainQueueIdleHandler
import ui.extensions.SingleClickListener
import ui.extensions.ViewPostRunnable
import user.UserSession

class MainFragment : BaseFragment<FragmentMainBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    private val viewModel: MainViewModel by lazy { getFragmentViewModel(MainViewModel::class.java) }
    /**
     * Built on first use and shared with the RecyclerView; the debounced listener drops taps that
     * land within SingleClickGuard.interval of the last one, then turns the position into a
     * navigation.
     */
    private val categoryAdapter: MainCategoryAdapter by lazy {
        MainCategoryAdapter().apply {
            setOnItemClickListener(DebouncedItemClickListener(SingleClickGuard.interval) { _, _, position -> handleCategoryClick(position) })
        }
    }
    /**
     * Dialog references are kept so later calls can dismiss or reuse the same instance rather than
     * stacking new windows.
     */
    private var pasteDialog: BindingDialog<DialogTextPasteBinding>? = null
    private var commonDialog: BindingDialog<DialogCommonBinding>? = null
    private var loadingDialog: BindingDialog<DialogLoadingBinding>? = null
    /**
     * Set once per fragment instance and never reset, so initSdk runs at most once even if the
     * view is rebuilt and categories arrive again.
     */
    private var loadRequested = false
    /**
     * Last clipboard value offered or pasted; a resume with the same value shows no dialog.
     */
    private var lastClipboardText: String? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMainBinding {
        return FragmentMainBinding.inflate(inflater, container, false)
    }

    override fun onFirstVisible() {
        // Deferred to an idle moment so loading data does not compete with the first layout and
        // draw.
        runWhenIdle { refreshData() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        scheduleClipboardCheck()
    }

    override fun onDestroyView() {
        // Clears the clipboard and drops the loading dialog reference, so a rebuilt view gets a
        // fresh dialog built against the new context.
        ClipboardUtils.clear(requireContext())
        dismissPasteDialog()
        dismissLoadingDialog(clear = true)
        super.onDestroyView()
    }

    // Runs the action once the main thread's message queue goes idle.
    private fun runWhenIdle(action: () -> Unit) {
        // Without a view the action is dropped silently, not queued for later.
        val root = view ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(MainLooperIdleHandler(action))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Off the main thread on API 23 and above, the handler goes straight onto the main
            // looper's queue, which Looper.getQueue needs.
            Looper.getMainLooper().queue.addIdleHandler(MainQueueIdleHandler(action))
        } else {
            // On older APIs the action is posted to the view, so it runs on the next main-thread
            // pass rather than at idle.
            root.post(ViewPostRunnable(action))
        }
    }

    private fun setupViews() {
        binding.editView.setHintTextSize(15, R.string.main_module_edit_hint_text)
        binding.avatarView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            PersonalActivity.start(requireContext())
        })
        binding.openMemberView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            handleMemberClick()
        })
        binding.editView.onTextPasteCallback = {
            pasteClipboardText()
        }
        binding.searchView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            submitText()
        })
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(GridSpaceItemDecoration(DisplayUtils.dpToPx(context, 16), false))
            adapter = categoryAdapter
        }
    }

    private fun observeViewModel() {
        // Each emission refills the grid, reloads the avatar and calls requestInitialLoad, whose
        // flag keeps the SDK setup to the first time only.
        viewModel.mainCategoryLiveData.observe(viewLifecycleOwner) { setCategories(it) }
        viewModel.materialInfoModelLiveData.observe(viewLifecycleOwner) { openMaterial(it) }
        // Messages and URLs both end a pending submit, so the loading dialog is closed before
        // reacting.
        viewModel.messageLiveData.observe(viewLifecycleOwner) {
            dismissLoadingDialog()
            ToastUtils.show(it)
        }
        viewModel.urlPathLiveData.observe(viewLifecycleOwner) {
            dismissLoadingDialog()
            BrowserActivity.start(requireContext(), it)
        }
    }

    private fun requestInitialLoad() {
        runWhenIdle {
            // The flag is checked inside the idle action, so several queued calls still lead to
            // one initSdk call.
            if (!loadRequested) {
                loadRequested = true
                viewModel.initSdk()
            }
        }
    }

    private fun scheduleClipboardCheck() {
        runWhenIdle {
            // The extra 300 ms wait comes after the idle callback, giving the window time to
            // settle before the clipboard is read.
            view?.postDelayed({
                checkClipboard()
            }, 300)
        }
    }

    private fun loadAvatar() {
        // Tied to the view lifecycle, so a request still pending when the view is destroyed is
        // cancelled rather than writing into a dead ImageView.
        Coil.imageLoader(binding.avatarView.context)
            .enqueue(ImageRequest.Builder(binding.avatarView.context)
                .lifecycle(viewLifecycleOwner)
                .crossfade(true)
                .transformations(CircleCropTransformation())
                .data(R.mipmap.ic_launcher)
                .target(binding.avatarView)
                .build())
    }

    private fun refreshData() {
        viewModel.loadData()
    }

    private fun checkClipboard() {
        val text = readClipboardText()
        // For example, resuming twice with the same copied link shows the dialog only the first
        // time.
        if (text.isNullOrEmpty() || text == lastClipboardText) return
        lastClipboardText = text
        showPasteDialog(text)
    }

    private fun readClipboardText(): String? {
        // requireContext throws when the fragment is detached, so a delayed check that fires late
        // returns null here instead.
        if (!isAdded) return null
        // Empty clipboard text becomes null; non-empty text is passed through UrlParser.parse, and
        // that result is what is compared, shown and pasted.
        return ClipboardUtils.getText(requireContext())
            ?.takeIf { it.isNotEmpty() }
            ?.let { UrlParser.parse(it) }
    }

    private fun setCategories(categories: List<MainCategoryModel>?) {
        // A null list leaves the grid as it was, but the avatar load and the initial-load request
        // still happen.
        categories?.let { categoryAdapter.setList(it) }
        loadAvatar()
        requestInitialLoad()
    }

    private fun handleCategoryClick(position: Int) {
        // The position comes from the click callback, so it indexes the list last set on the
        // adapter.
        val model = categoryAdapter.getItem(position)
        when (model.type) {
            // Opens the in-app browser on a fixed address, with no sign-in check.
            MainCategoryType.TYPE_TOP -> BrowserActivity.start(
                requireContext(),
                "https://quark.sm.cn/s?q=%E7%83%AD%E6%90%9C&from=kkframenew&uc_param_str=dnntnwvepffrgibijbprsvpidicheiutds&by=submit"
            )
            // The MD5, slice and compress tools all need a signed-in session; without one the user
            // is sent to the account screen.
            MainCategoryType.TYPE_MD5 -> if (UserSession.isLoggedIn()) {
                ModifyMd5Activity.start(requireContext())
            } else {
                AccountActivity.start(requireContext())
            }
            MainCategoryType.TYPE_SLICE -> if (UserSession.isLoggedIn()) {
                PictureSliceActivity.start(requireContext())
            } else {
                AccountActivity.start(requireContext())
            }
            MainCategoryType.TYPE_COMPRESS -> if (UserSession.isLoggedIn()) {
                PictureCompressActivity.start(requireContext())
            } else {
                AccountActivity.start(requireContext())
            }
            MainCategoryType.TYPE_TUTORIAL -> openTutorial()
        }
    }

    private fun openMaterial(model: MaterialInfoModel) {
        // The clipboard is emptied here, so the text that led to this result is not offered again
        // on the next resume.
        dismissLoadingDialog()
        ClipboardUtils.clear(requireContext())
        // This passes the link that was submitted from the edit field.
        MaterialActivity.start(requireContext(), binding.editView.text.toString(), model)
    }

    private fun handleMemberClick() {
        val user = UserSession.currentUser()
        if (!UserSession.isMember(requireContext(), user)) {
            // A missing user goes to sign-in; any signed-in user, member or not, ends up on the
            // payment screen.
            if (user == null) {
                AccountActivity.start(requireContext())
            } else {
                MemberPaymentActivity.start(requireContext())
            }
            return
        }
        MemberPaymentActivity.start(requireContext())
    }

    private fun submitText() {
        val user = UserSession.currentUser()
        if (user == null) {
            AccountActivity.start(requireContext())
            return
        }
        // The dialog stays up until one of the three view-model replies dismisses it. The raw
        // field text is sent, not the parsed clipboard value.
        showLoadingDialog()
        viewModel.parseAddress(user.objectId, user.authCode, binding.editView.text.toString())
    }

    private fun pasteClipboardText() {
        val text = readClipboardText()
        if (text.isNullOrEmpty()) return
        // Recording the pasted value stops the next resume from offering the same text in a
        // dialog.
        lastClipboardText = text
        setInputText(text)
    }

    private fun setInputText(text: CharSequence) {
        binding.editView.setText(Editable.Factory.getInstance().newEditable(text))
        // Puts the cursor after the last character; this relies on the field holding exactly the
        // text just set.
        binding.editView.setSelection(text.length)
    }

    private fun showPasteDialog(text: CharSequence) {
        // A new dialog is built on every call; one still showing is closed before its reference is replaced.
        dismissPasteDialog()
        pasteDialog = BindingDialog.Builder(requireContext(), DialogTextPasteBinding.inflate(layoutInflater))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .build()
            .apply {
                binding.contentView.text = text
                binding.disagreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                    dismiss()
                })
                binding.agreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                    dismiss()
                    setInputText(text)
                })
                if (!isShowing) {
                    show()
                }
            }
    }

    private fun dismissPasteDialog() {
        // Dismisses only when showing; the reference is cleared either way, so the next call
        // builds a new dialog.
        pasteDialog?.takeIf { it.isShowing }?.dismiss()
        pasteDialog = null
    }

    private fun showLoadingDialog() {
        // Built once and then reused, so repeated submits show the same window instead of creating
        // one per tap.
        if (loadingDialog == null) {
            loadingDialog = BindingDialog.Builder(requireContext(), DialogLoadingBinding.inflate(layoutInflater))
                .setWidth(DisplayUtils.dpToPx(requireContext(), 120))
                .setHeight(DisplayUtils.dpToPx(requireContext(), 120))
                .build().apply {
                    binding.messageView.setText(R.string.loading_dialog_removing_watermark_text)
                }
        }
        // Skipping show when already visible keeps a double submit from calling show twice on one
        // window.
        loadingDialog?.takeIf { !it.isShowing }?.show()
    }

    private fun dismissLoadingDialog(clear: Boolean = false) {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        if (clear) {
            // Only onDestroyView passes clear = true; other callers hide the dialog but keep it
            // for reuse.
            loadingDialog = null
        }
    }

    private fun showCommonDialog() {
        // Built once with fixed texts; agreeing closes the dialog before starting the payment
        // screen.
        if (commonDialog == null) {
            commonDialog = BindingDialog.Builder(requireContext(), DialogCommonBinding.inflate(layoutInflater))
                .build().apply {
                    binding.labelView.setText(R.string.personal_module_open_member_prompt_label_text)
                    binding.messageView.setText(R.string.personal_module_open_member_prompt_message_text)
                    binding.disagreeView.setText(R.string.personal_module_open_member_prompt_disagree_text)
                    binding.agreeView.setText(R.string.personal_module_open_member_prompt_agree_text)
                    binding.disagreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                        dismissCommonDialog()
                    })
                    binding.agreeView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
                        dismissCommonDialog()
                        MemberPaymentActivity.start(requireContext())
                    })
                }
        }
        commonDialog?.takeIf { !it.isShowing }?.show()
    }

    private fun dismissCommonDialog(clear: Boolean = false) {
        commonDialog?.takeIf { it.isShowing }?.dismiss()
        if (clear) {
            commonDialog = null
        }
    }

    private fun openTutorial() {
        // Opens the protocol screen on a fixed tutorial address, with the tutorial string as its
        // title.
        ProtocolActivity.start(
            requireContext(),
            "https://docs.example/tutorial/read",
            getString(R.string.protocol_module_user_tutorial_text)
        )
    }
}
