/*
 * Shows the pictures of one material in a two-column grid and lets the user select some of them
 * and save them. The MaterialInfoModel comes in through the fragment arguments and is handed to
 * the view model once the main thread is idle after the fragment first becomes visible. The list
 * then comes back through multiPictureLiveData, which fills the adapter and switches between the
 * loading, empty and content states. Each item keeps its own selected flag, which the taps, the
 * select-all checkbox and the download filter all read and write. Saving first asks for storage
 * permissions and then checks membership before it downloads.
 */
package com.altavio.android.tudodo.ui.material

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import app.util.DisplayUtils
import app.util.SingleClickGuard
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.common.viewmodel.DownloadViewModel
import com.altavio.android.tudodo.common.widget.GridSpaceItemDecoration
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.data.model.PicturePreviewInfoModel
import com.altavio.android.tudodo.databinding.FragmentMultiPictureMaterialBinding
import com.altavio.android.tudodo.ui.account.AccountActivity
import com.altavio.android.tudodo.ui.payment.MemberPaymentActivity
import com.altavio.android.tudodo.ui.preview.PicturePreviewActivity
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback
import player.cover.EmptyStateDelegate
import player.cover.LoadingStateDelegate
import user.MembershipManager
import user.UserSession
import com.dylanc.loadinghelper.LoadingHelper
import com.dylanc.loadinghelper.ViewType
import com.hjq.toast.ToastUtils
import ui.extensions.DebouncedItemChildClickListener
import ui.extensions.DebouncedItemClickListener
import ui.extensions.IdleHandlerPoster
import ui.extensions.MainLooperIdleHandler
import ui.extensions.MainQueueIdleHandler
import ui.extensions.SingleClickListener
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

/**
 * 多图素材展示界面
 */
class MultiPictureMaterialFragment : BaseFragment<FragmentMultiPictureMaterialBinding>() {

    companion object {

        /**
         * create stores the model under this key, and loadMaterialFromArguments reads it back and
         * casts it.
         */
        const val MATERIAL_INFO_DATA_KEY = "material_info_data_key"

        @JvmStatic
        fun create(materialInfoModel: MaterialInfoModel): MultiPictureMaterialFragment {
            val fragment = MultiPictureMaterialFragment()
            val bundle = Bundle()
            bundle.putSerializable(MATERIAL_INFO_DATA_KEY, materialInfoModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val materialViewModel by lazy {
        getActivityViewModel(MaterialViewModel::class.java)
    }

    private val downloadViewModel by lazy {
        getActivityViewModel(DownloadViewModel::class.java)
    }

    /**
     * Stays null until onCreateView, so every call on it uses ?. and does nothing before then.
     */
    private var stateLayout: LoadingHelper? = null

    /**
     * Both listeners are debounced by SingleClickGuard.interval, so a second tap inside that
     * interval is ignored. A tap on the whole cell opens the preview, and a tap on a child view
     * toggles selection.
     */
    private val adapter by lazy {
        val adapter = MultiPictureMaterialAdapter()

        adapter.setOnItemClickListener(DebouncedItemClickListener(SingleClickGuard.interval) { _, _, position ->
            // 跳转到预览界面
            openPreview(position)
        })

        adapter.setOnItemChildClickListener(DebouncedItemChildClickListener(SingleClickGuard.interval) { _, _, position ->
            // 选中与取消选中
            toggleItem(position)
        })

        adapter
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMultiPictureMaterialBinding {
        return FragmentMultiPictureMaterialBinding.inflate(inflater, container, false)
    }

    /**
     * Selection lives in the item object itself rather than in a separate set, so
     * downloadSelectedPictures sees the change. Only this row is redrawn.
     */
    private fun toggleItem(position: Int) {
        val item = adapter.getItem(position)
        item.selected = !item.selected
        adapter.notifyItemChanged(position)
    }

    /**
     * 打开预览界面
     */
    private fun openPreview(position: Int) {
        // The preview gets every URL, not only the selected ones, with the tapped position as the
        // start index. For example, tapping the third of five pictures opens the preview at index
        // 2 with five URLs.
        val imageUrlList = adapter.data.map { it.url }
        val previewModel = PicturePreviewInfoModel(position, imageUrlList)
        PicturePreviewActivity.start(requireContext(), previewModel)
    }

    /**
     * 绑定数据
     */
    private fun bindMaterial(data: MaterialInfoModel) {
        // Nothing is put into the adapter here. The list reaches it through multiPictureLiveData,
        // which observeViewModel watches.
        materialViewModel.handleMultiPictureData(data)
    }

    /**
     * 请求保存权限
     */
    private fun requestSavePermission() {
        // The config holds the two storage permissions, asks for a rationale, and uses a string
        // resource as the text of the explanation dialog.
        val config = PermissionDialogConfig.Default.build {
            setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            showRationale = true
            positiveText = getString(R.string.permission_dialog_storage_save_picture_message_text)
        }
        PermissionX.init(this)
            .permissions(
                config.permissions
            )
            .also {
                // The explain-reason callback is attached in one of two places, depending on
                // isCancelable. Both show a PermissionDialog with positiveText, and both show
                // nothing if that text is null.
                if (config.isShowRationale) {
                    it.explainReasonBeforeRequest()
                        .apply {
                            if (!config.isCancelable) {
                                onExplainRequestReason(ExplainReasonCallback { scope, permissions ->
                                    config.positiveText?.let {
                                        scope.showRequestReasonDialog(
                                            PermissionDialog(requireContext(),
                                                config.permissions,
                                                it))
                                    }
                                })
                            }
                        }
                }

            }
            .apply {
                if (config.isCancelable) {
                    onExplainRequestReason(ExplainReasonCallback { scope, permissions ->
                        config.positiveText?.let {
                            scope.showRequestReasonDialog(
                                PermissionDialog(requireContext(),
                                    config.permissions,
                                    it))
                        }
                    })
                }
            }
            .onForwardToSettings(ForwardToSettingsCallback { scope, permissions ->
                config.negativeText?.let {
                    scope.showForwardToSettingsDialog(
                        PermissionDialog(requireContext(), config.permissions, it))
                }
            })
            .request(RequestCallback { isAllGranted, grantedPermissions, deniedPermissions ->
                if (isAllGranted) {
                    downloadSelectedPictures()
                } else {
                    ToastUtils.show("储存权限获取失败")
                }
            })
    }

    /**
     * 全选操作
     */
    private fun selectAll(isSelected: Boolean) {
        // Only items whose flag differs are changed and redrawn. With 3 of 5 selected, checking
        // select-all redraws 2 rows.
        adapter.data.forEachIndexed { index, picture ->
            if (picture.selected != isSelected) {
                picture.selected = isSelected
                adapter.notifyItemChanged(index)
            }
        }
    }


    /**
     * 下载图片
     */
    private fun downloadPictures(imagePathList: List<String>) {
        // A member downloads at once, and a visitor with no user is sent to the account screen. A
        // logged-in non-member may download if MembershipManager is valid, but the flag is cleared
        // first, so this path works once until something sets it again. Otherwise the payment
        // screen opens.
        val account = UserSession.currentUser()
        if (UserSession.isMember(requireContext(), account)) {
            downloadViewModel.startMultiTaskDownload(imagePathList)
        } else if (account == null) {
            AccountActivity.start(requireContext())
        } else if (MembershipManager.isValid()) {
            MembershipManager.setValid(false)
            downloadViewModel.startMultiTaskDownload(imagePathList)
        } else {
            MemberPaymentActivity.start(requireContext())
        }
    }

    private fun loadMaterialFromArguments() {
        // The loading view stays up until the observer replaces it with the empty or content view.
        stateLayout?.showLoadingView()
        // 数据加载
        val data = arguments?.getSerializable(MATERIAL_INFO_DATA_KEY)
        // A fragment not built through create has no value under the key, and the cast fails here.
        bindMaterial(data as MaterialInfoModel)
    }


    /**
     * Runs only after the permissions are granted. An empty selection stops with a toast before
     * any membership check.
     */
    private fun downloadSelectedPictures() {
        // 获取选中的图片
        val imagePathList = adapter.data.filter { it.selected }.map { it.url }
        if (imagePathList.isEmpty()) {
            ToastUtils.show("请先选择需要下载的图片")
            return
        }

        // 检查下载权限
        downloadPictures(imagePathList)
    }


    private fun setupRecycler() {
        binding.recyclerView.adapter = adapter
        // Two columns with 10dp spacing between cells.
        binding.recyclerView.layoutManager = GridLayoutManager(binding.recyclerView.context, 2)

        binding.recyclerView.addItemDecoration(
            GridSpaceItemDecoration(
                DisplayUtils.dp2px(binding.recyclerView.context, 10),
                false
            )
        )

        // Checking or unchecking the box sets every item's flag to the same value.
        binding.selectAllView.setOnCheckedChangeListener { _, isChecked ->
            selectAll(isChecked)
        }

        binding.saveView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            // 请求权限
            requestSavePermission()
        })
    }

    private fun observeViewModel() {
        materialViewModel.multiPictureLiveData.observe(viewLifecycleOwner) {
            // An empty list shows the empty view and leaves the adapter's previous list in place.
            // A non-empty list replaces the whole adapter list.
            if (it.isEmpty()) {
                stateLayout?.showEmptyView()
            } else {
                adapter.setList(it)
                stateLayout?.showContentView()
            }
        }
    }

    /**
     * Loading is queued as an idle handler so it runs after pending main-thread work. On the main
     * thread the current queue is used. Off it, Looper.getQueue needs API 23, so older devices
     * post to the view instead. If there is no view, nothing is scheduled.
     */
    override fun onFirstVisible() {
        val action = {
            loadMaterialFromArguments()
        }
        // 等主线程空闲时再加载数据
        val view = view
        if (view != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Looper.myQueue().addIdleHandler(MainLooperIdleHandler(action))
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().queue.addIdleHandler(MainQueueIdleHandler(action))
            } else {
                view.post(IdleHandlerPoster(action))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The state layout wraps binding.root, and its decorView is returned in place of the bare
        // root. This lets the loading and empty views swap in around the grid.
        super.onCreateView(inflater, container, savedInstanceState)
        stateLayout = LoadingHelper(binding.root).apply {
            register(ViewType.LOADING, LoadingStateDelegate())
            register(ViewType.EMPTY, EmptyStateDelegate())
        }
        return stateLayout?.decorView
    }

    /**
     * The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed and
     * added again with a new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        observeViewModel()
    }
}
