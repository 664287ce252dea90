/*
 * Shows the pictures of one material in a swipeable pager with a page label, opens a full-screen
 * preview on tap, and downloads the current picture when the save button is pressed. newInstance
 * puts the model into the arguments. onCreateView wraps the layout in a LoadingHelper, and
 * onViewCreated attaches the pager and observes imageUrlsLiveData. onFirstVisible later schedules
 * loadArguments, which shows the loading view and hands the model to MaterialViewModel; the URL
 * list that comes back fills the adapter or shows the empty view. Saving goes through a
 * PermissionX request, then saveCurrentPicture, then downloadPicture, which checks login and
 * membership.
 */
package com.altavio.android.tudodo.ui.material

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.common.viewmodel.DownloadViewModel
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.data.model.PicturePreviewInfoModel
import com.altavio.android.tudodo.databinding.FragmentSinglePictureMaterialBinding
import com.altavio.android.tudodo.ui.account.AccountActivity
import com.altavio.android.tudodo.ui.payment.MemberPaymentActivity
import com.altavio.android.tudodo.ui.preview.PicturePreviewActivity
import app.util.SingleClickGuard
import ui.extensions.IdleHandlerPoster
import ui.extensions.MainLooperIdleHandler
import ui.extensions.MainQueueIdleHandler
import ui.extensions.SingleClickListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import com.permissionx.guolindev.request.PermissionBuilder
import player.cover.EmptyStateDelegate
import player.cover.LoadingStateDelegate
import com.dylanc.loadinghelper.LoadingHelper
import com.dylanc.loadinghelper.ViewType
import com.hjq.toast.ToastUtils
import user.MembershipManager
import user.UserSession

/**
 * 单图页面
 */
class SinglePictureMaterialFragment : BaseFragment<FragmentSinglePictureMaterialBinding>() {

    /**
     * Set in onCreateView. Every show call below goes through ?., so status changes before it is
     * set do nothing.
     */
    private var statusLayout: LoadingHelper? = null

    /**
     * The adapter's data list is the one source of URLs for the preview, the save target and the
     * page total.
     */
    private val adapter by lazy {
        SinglePictureMaterialAdapter().also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                openPreview(position)
            }
        }
    }
    /**
     * Resolved lazily on first use: observeImageUrls in onViewCreated, or loadMaterial.
     */
    private val materialViewModel: MaterialViewModel by lazy {
        getActivityViewModel(MaterialViewModel::class.java)
    }
    private val downloadViewModel: DownloadViewModel by lazy {
        getActivityViewModel(DownloadViewModel::class.java)
    }

    companion object {
        /**
         * The same key is used for writing in newInstance and reading in loadArguments, so both
         * must stay in sync.
         */
        const val MATERIAL_INFO_DATA_KEY = "material_info_data_key"

        @JvmStatic
        fun newInstance(materialInfoModel: MaterialInfoModel): SinglePictureMaterialFragment {
            // The model travels in the arguments Bundle rather than a field, so it is restored
            // with the fragment's arguments if the system recreates the fragment.
            val fragment = SinglePictureMaterialFragment()
            val bundle = Bundle()
            bundle.putSerializable(MATERIAL_INFO_DATA_KEY, materialInfoModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSinglePictureMaterialBinding {
        return FragmentSinglePictureMaterialBinding.inflate(inflater, container, false)
    }

    private fun openPreview(position: Int) {
        val imageUrlList = adapter.data
        // Passes the tapped index and a new list copied from the adapter's data, so later adapter
        // updates do not change the preview's list.
        val previewData = PicturePreviewInfoModel(position, imageUrlList.toMutableList())
        PicturePreviewActivity.start(requireContext(), previewData)
    }

    /**
     * 请求存储权限以保存当前图片。
     *
     * 使用 [PermissionX] 构建权限请求流程，支持在无权限时展示说明弹窗，
     * 被拒绝时再次展示提示弹窗。权限通过后调用 [saveCurrentPicture] 执行保存。
     */
    private fun requestStoragePermissionAndSave() {
        // showRationale is true here, so the rationale branch below always runs for this config.
        val permissionDialogConfig = PermissionDialogConfig.Default.build {
            setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            showRationale = true
            positiveText = getString(R.string.permission_dialog_storage_save_picture_message_text)
        }
        val builder: PermissionBuilder = PermissionX.init(this@SinglePictureMaterialFragment)
            .permissions(permissionDialogConfig.permissions)
        // explainReasonBeforeRequest shows the reason dialog before the system prompt. Exactly one
        // of the two onExplainRequestReason registrations runs, chosen by isCancelable. Both show
        // the same PermissionDialog, and neither shows one when positiveText is null.
        if (permissionDialogConfig.isShowRationale) {
            builder.explainReasonBeforeRequest()
            if (!permissionDialogConfig.isCancelable) {
                builder.onExplainRequestReason(object : ExplainReasonCallback {
                    override fun onExplainReason(
                        scope: ExplainScope,
                        permissions: List<String>
                    ) {
                        permissionDialogConfig.positiveText?.let {
                            scope.showRequestReasonDialog(
                                PermissionDialog(requireContext(), permissionDialogConfig.permissions, it)
                            )
                        }
                    }
                })
            }
        }
        if (permissionDialogConfig.isCancelable) {
            builder.onExplainRequestReason(object : ExplainReasonCallback {
                override fun onExplainReason(
                    scope: ExplainScope,
                    permissions: List<String>
                ) {
                    permissionDialogConfig.positiveText?.let {
                        scope.showRequestReasonDialog(
                            PermissionDialog(
                                requireContext(),
                                permissionDialogConfig.permissions,
                                it
                            )
                        )
                    }
                }
            })
        }
        // When permissions must be granted from system settings, a dialog is shown only if
        // negativeText is non-null; this config does not set it.
        builder.onForwardToSettings(object : ForwardToSettingsCallback {
            override fun onForwardToSettings(
                scope: ForwardScope,
                permissions: List<String>
            ) {
                permissionDialogConfig.negativeText?.let {
                    scope.showForwardToSettingsDialog(
                        PermissionDialog(requireContext(), permissionDialogConfig.permissions, it)
                    )
                }
            }
        }).request(object : RequestCallback {
            override fun onResult(
                granted: Boolean,
                grantedPermissions: List<String>,
                deniedPermissions: List<String>
            ) {
                // Only the granted path reaches saveCurrentPicture; a denial just shows a toast.
                if (granted) {
                    saveCurrentPicture()
                } else {
                    ToastUtils.show("储存权限获取失败")
                }
            }
        })
    }

    private fun loadMaterial(materialInfoModel: MaterialInfoModel) {
        // No result is returned here; the URL list arrives through imageUrlsLiveData and is
        // handled in onPicturesChanged.
        materialViewModel.handleSinglePictureData(materialInfoModel)
    }

    /**
     * 下载指定 URL 的图片资源。
     *
     * 已有下载权限时直接下载；未登录时打开登录页面；
     * 否则标记可用时先将其置为不可用再下载，不可用时打开会员支付页面。
     *
     * @param url 要下载的图片地址。
     */
    private fun downloadPicture(url: String) {
        // A member downloads at once. With no user, the login page opens. A logged-in non-member
        // with the MembershipManager flag set has the flag cleared and then downloads, so a second
        // save by the same non-member opens the payment page unless the flag is set again.
        val model = UserSession.currentUser()
        if (UserSession.isMember(requireContext(), model)) {
            downloadViewModel.startSingleTaskDownload(url)
        } else {
            if (model == null) {
                AccountActivity.start(requireContext())
            } else {
                if (MembershipManager.isValid()) {
                    MembershipManager.setValid(false)
                    downloadViewModel.startSingleTaskDownload(url)
                } else {
                    MemberPaymentActivity.start(requireContext())
                }
            }
        }
    }

    private fun loadArguments() {
        // The loading view stays until onPicturesChanged switches to the content or empty view.
        statusLayout?.showLoadingView()
        val materialInfoModel = arguments?.getSerializable(MATERIAL_INFO_DATA_KEY)
        // The argument must be present, because a null value fails this non-null cast.
        loadMaterial(materialInfoModel as MaterialInfoModel)
    }

    /**
     * 保存当前 ViewPager 中显示的图片。
     *
     * 位置越界或图片地址为空时通过 [ToastUtils] 提示保存失败，
     * 否则下载该图片。
     */
    private fun saveCurrentPicture() {
        val currentItem = binding.viewPager.currentItem
        val imageUrlList = adapter.data
        val listSize = imageUrlList.size
        // This also covers an empty list. For example, with 3 URLs, index 2 is saved, but index 3,
        // or any index when the size is 0, shows the failure toast.
        if (currentItem < 0 || currentItem >= listSize) {
            ToastUtils.show("保存图片失败")
            return
        }
        val imageUrl = imageUrlList[currentItem]
        if (imageUrl.isEmpty()) {
            ToastUtils.show("保存图片失败")
        } else {
            downloadPicture(imageUrl)
        }
    }

    /**
     * 初始化素材内容区域，包括 ViewPager 适配器、保存按钮点击事件绑定。
     * 当用户点击保存按钮时，请求存储权限并在通过后执行图片保存操作。
     */
    private fun setupViewPager() = with(binding) {
        val viewPager = viewPager
        // MarginPageTransformer takes pixels, so pages are separated by 16 px whatever the screen
        // density.
        viewPager.setPageTransformer(MarginPageTransformer(16))
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // position is zero-based, so for a list of 5 selecting the first page passes 1 and
                // 5 to the indicator.
                updatePageIndicator(position + 1, adapter.data.size)
            }
        })
        // Qualified so the fragment's lazy adapter is used, not a member of the binding receiver
        // of with.
        viewPager.adapter = this@SinglePictureMaterialFragment.adapter
        val saveView = saveView
        saveView.setOnClickListener(SingleClickListener(
            SingleClickGuard.interval
        ) {
            // A click only starts the permission flow. The picture is read from the pager's
            // current item later, when the permission result arrives.
            requestStoragePermissionAndSave()
        })
    }

    /**
     * 观察图片 URL 列表的变化并刷新页面内容。
     */
    private fun observeImageUrls() {
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and is
        // not stacked when the view is recreated.
        materialViewModel.imageUrlsLiveData.observe(
            viewLifecycleOwner
        ) { this.onPicturesChanged(it) }
    }

    private fun updatePageIndicator(current: Int, total: Int) {
        val pageView = binding.pageView
        val page = String.format(getString(R.string.material_module_single_picture_page_text), current, total)
        pageView.text = page

        // Visibility is set only on the first update, because later calls only change the text.
        if (pageView.visibility != View.VISIBLE) {
            pageView.visibility = View.VISIBLE
        }
    }

    private fun onPicturesChanged(imageUrls: List<String>) {
        // For an empty list the adapter keeps its old data and only the empty view is shown.
        if (imageUrls.isEmpty()) {
            statusLayout?.showEmptyView()
        } else {
            adapter.setList(imageUrls)
            // The label is reset to the first page of the new list.
            updatePageIndicator(1, imageUrls.size)
            statusLayout?.showContentView()
        }
    }

    /**
     * 在主线程空闲时加载参数中的素材数据。
     */
    override fun onFirstVisible() {
        val task = { loadArguments() }
        // Without a view there is nothing to show the loading state in, so the load is not
        // scheduled.
        val view = view ?: return
        // Each branch runs loadArguments on the main thread when its queue goes idle, after
        // pending layout work. Looper.getQueue needs API 23, so a call off the main thread on
        // older versions posts through the view instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(MainLooperIdleHandler(task))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().queue.addIdleHandler(MainQueueIdleHandler(task))
        } else {
            view.post(IdleHandlerPoster(task))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base call's return value is dropped. What matters is that binding can be used
        // afterwards, because binding.root is wrapped next.
        super.onCreateView(inflater, container, savedInstanceState)

        val statusLayout = LoadingHelper(binding.root)
        // Only the loading and empty states have delegates; showContentView shows the wrapped
        // binding root.
        statusLayout.register(ViewType.LOADING, LoadingStateDelegate())
        statusLayout.register(ViewType.EMPTY, EmptyStateDelegate())
        this.statusLayout = statusLayout

        // The status layout's decorView, not binding.root, becomes the fragment's view.
        return statusLayout.decorView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and the observer are in place before onFirstVisible starts the load, so the
        // first URL list finds the pager ready.
        setupViewPager()
        observeImageUrls()
    }

}
