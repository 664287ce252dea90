/*
 * Lets the user pick or photograph an image, crop it, preview it under a grid overlay, choose a
 * grid type from a horizontal list, and save the picture with that grid type. Data flows from the
 * album or camera launcher into handleCaptureResult, which hands the Uri to the crop launcher.
 * handleCropResult passes the cropped Uri to loadCropPreview, and only a successful Coil load
 * stores it in pictureUri. The save button asks for storage permission, shows the loading dialog
 * and passes pictureUri and the overlay's grid type to the view model, whose message observer
 * closes the dialog. The three launchers live from onCreate to onDestroy, while the two dialogs
 * are dropped with the view.
 */
package com.altavio.android.tudodo.ui.slice

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import coil.Coil
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.common.contracts.CropPicture
import com.altavio.android.tudodo.common.contracts.OpenDocument
import com.altavio.android.tudodo.common.contracts.TakePicture
import com.altavio.android.tudodo.databinding.DialogLoadingBinding
import com.altavio.android.tudodo.databinding.DialogMediaSelectionBinding
import com.altavio.android.tudodo.databinding.FragmentPictureSliceBinding
import com.permissionx.guolindev.PermissionX
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import app.media.MediaSaver
import com.hjq.toast.ToastUtils
import app.util.DisplayUtils
import app.util.SingleClickGuard
import dialog.BindingDialog
import ui.extensions.DebouncedItemClickListener
import ui.extensions.IdleHandlerPoster
import ui.extensions.MainLooperIdleHandler
import ui.extensions.MainQueueIdleHandler
import ui.extensions.SingleClickListener
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

/**
 * 图片裁切 Fragment
 */
class PictureSliceFragment : BaseFragment<FragmentPictureSliceBinding>() {

    // ViewModel 使用懒加载
    private val viewModel: PictureSliceViewModel by lazy {
        // Resolved through the base class the first time it is read, which is in observeViewModel
        // during onViewCreated.
        getFragmentViewModel(PictureSliceViewModel::class.java)
    }

    // 裁切类型的适配器，懒加载
    private val typeAdapter: PictureSliceTypeAdapter by lazy {
        // Built on first use in setupViews. The click listener drops taps that come within
        // SingleClickGuard.interval of the previous one and forwards the tapped position to
        // selectType.
        PictureSliceTypeAdapter().apply {
            // 点击列表项目（防抖）
            setOnItemClickListener(DebouncedItemClickListener(
                SingleClickGuard.interval
            ) { _, _, position ->
                selectType(position)
            })
        }
    }

    // 使用 Activity Result API 管理相册选择器
    private var pickAlbumLauncher: ActivityResultLauncher<String>? = null

    // 使用 Activity Result API 管理相机拍照
    private var takePictureLauncher: ActivityResultLauncher<Uri>? = null

    // 使用 Activity Result API 管理图片裁剪
    private var cropLauncher: ActivityResultLauncher<Uri>? = null

    // 媒体选择弹框
    private var mediaSelectionDialog: BindingDialog<DialogMediaSelectionBinding>? = null

    // 加载弹框
    private var loadingDialog: BindingDialog<DialogLoadingBinding>? = null

    // 当前选中的裁切的类型索引
    private var selectedTypeIndex = 0

    // 需要裁切保存的图片 Uri
    private var pictureUri: Uri? = null

    /**
     * The base class calls this to get the view binding. attachToParent is false because the
     * fragment framework adds the returned root to container itself.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPictureSliceBinding {
        return FragmentPictureSliceBinding.inflate(inflater, container, false)
    }

    companion object {
        /**
         * 创建新的 PictureSliceFragment 实例
         */
        @JvmStatic
        fun newInstance(): PictureSliceFragment {
            return PictureSliceFragment()
        }
    }

    /**
     * Launchers are registered here rather than in onViewCreated because registerForActivityResult
     * must be called before the fragment reaches STARTED; calling it later throws
     * IllegalStateException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册 ActivityResult 回调
        registerAlbumLauncher()
        registerCameraLauncher()
        registerCropLauncher()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews runs before observeViewModel, so the adapter is already attached to the
        // RecyclerView when the first sliceTypes list arrives.
        setupViews()
        observeViewModel()
    }

    /**
     * Defers viewModel.loadSliceTypes until the main message queue is idle, so the type list loads
     * after pending UI messages have been handled. Nothing is scheduled when the view is already
     * gone.
     */
    override fun onFirstVisible() {
        val action: () -> Unit = {
            loadSliceTypes()
        }
        val rootView = view
        if (rootView != null) {
            // 在主线程空闲时再加载裁切类型
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread the current queue is the main queue, so the idle handler is
                // added to it directly.
                Looper.myQueue().addIdleHandler(MainLooperIdleHandler(action))
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From another thread the main queue is reached through Looper.queue, which exists
                // only from API 23 (M).
                Looper.getMainLooper().queue.addIdleHandler(MainQueueIdleHandler(action))
            } else {
                // Below API 23 on a background thread, the action goes through the view's post,
                // which runs IdleHandlerPoster on the main thread.
                rootView.post(IdleHandlerPoster(action))
            }
        }
    }

    override fun onDestroyView() {
        // Both dialogs were inflated with this view's layoutInflater and context, so they are
        // dismissed and their references cleared here. The next show call builds fresh ones.
        dismissMediaSelectionDialog()
        dismissLoadingDialog(true)
        super.onDestroyView()
    }

    /**
     * Launchers are unregistered here, as they were registered in onCreate, so a view rebuilt
     * without a new onCreate still finds them registered.
     */
    override fun onDestroy() {
        unregisterAlbumLauncher()
        unregisterCameraLauncher()
        unregisterCropLauncher()
        super.onDestroy()
    }

    /**
     * 设置 View
     */
    private fun setupViews() {
        // 返回按钮（防抖）
        binding.backView.setOnClickListener(SingleClickListener(
            SingleClickGuard.interval
        ) {
            // activity is null once the fragment is detached, and then the tap does nothing. The
            // transition override after finish makes the closing screen slide out to the right.
            activity?.run {
                finish()
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
            }
        })

        // 选择图片按钮（防抖）
        binding.selectPictureView.setOnClickListener(SingleClickListener(
            SingleClickGuard.interval
        ) {
            showMediaSelectionDialog()
        })

        // 重新布置 recyclerView 的布局管理器，以便横向显示
        binding.recyclerView.layoutManager =
            LinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        // 设置适配器
        binding.recyclerView.adapter = typeAdapter

        // 保存（防抖）
        binding.saveView.setOnClickListener(SingleClickListener(
            SingleClickGuard.interval
        ) {
            requestSavePermission()
        })
    }

    /**
     * 观察 ViewModel 状态
     */
    private fun observeViewModel() {
        // 观察裁切类型
        viewModel.sliceTypes.observe(viewLifecycleOwner) { items ->
            typeAdapter.setList(items)
        }

        // 观察消息
        viewModel.messageData.observe(viewLifecycleOwner) { message ->
            dismissLoadingDialog()
            // Any message closes the loading dialog before it is toasted, whether or not a save
            // was in progress. The dialog object stays cached for the next showLoadingDialog.
            ToastUtils.show(message)
        }
    }

    /**
     * 加载裁切类型
     */
    private fun loadSliceTypes() {
        viewModel.loadSliceTypes()
    }

    /**
     * 显示媒体选择弹框（相册、相机、取消）
     */
    private fun showMediaSelectionDialog() {
        // Built once and cached in mediaSelectionDialog, then reused by later calls until
        // dismissMediaSelectionDialog clears the field.
        val dialog = mediaSelectionDialog ?: run {
            BindingDialog.Builder(requireContext(),
                DialogMediaSelectionBinding.inflate(layoutInflater)).apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                setGravity(Gravity.BOTTOM)
                setAnimationStyle(R.style.DialogAnimation_Bottom)
            }.build().apply {
                // 相册
                binding.albumView.setOnClickListener(SingleClickListener(
                    SingleClickGuard.interval
                ) {
                    dismiss()
                    // dismiss runs first, so the sheet is gone before a rationale or system
                    // permission dialog appears.
                    requestAlbumPermission()
                })

                // 相机
                binding.cameraView.setOnClickListener(SingleClickListener(
                    SingleClickGuard.interval
                ) {
                    dismiss()
                    requestCameraPermission()
                })

                // 取消
                binding.cancelView.setOnClickListener(SingleClickListener(
                    SingleClickGuard.interval
                ) {
                    dismiss()
                })
            }.also { mediaSelectionDialog = it }
        }

        // Stops the same dialog from being shown twice when the button is tapped while it is
        // already open.
        if (dialog.isShowing.not()) {
            dialog.show()
        }
    }

    /**
     * 隐藏媒体选择弹框
     */
    private fun dismissMediaSelectionDialog() {
        val dialog = mediaSelectionDialog
        if (dialog != null && dialog.isShowing) {
            // The field is cleared even when the dialog was hidden, so the next
            // showMediaSelectionDialog inflates it again against the current view.
            dialog.dismiss()
        }
        mediaSelectionDialog = null
    }

    /**
     * 显示加载对话框
     */
    private fun showLoadingDialog() {
        // Cached like the media dialog, but the reference is cleared only by
        // dismissLoadingDialog(true) from onDestroyView.
        val dialog = loadingDialog ?: run {
            BindingDialog.Builder(requireContext(),
                DialogLoadingBinding.inflate(layoutInflater)).apply {
                // 设置外边距
                val margin = DisplayUtils.dpToPx(getContext(), 120)
                // The same 120 dp margin applies to all four sides after conversion to pixels; at
                // a density of 3.0 that is 360 px.
                setMarginHorizontal(margin)
                setMarginVertical(margin)
            }.build().apply {
                // 设置保存图片的提示文字
                binding.messageView.setText(R.string.loading_dialog_save_picture_file_text)
            }.also { loadingDialog = it }
        }

        if (dialog.isShowing.not()) {
            dialog.show()
        }
    }

    /**
     * 关闭加载对话框
     *
     * @param destroy 是否需要将传递的弹框对象引用进行销毁，true 销毁弹框对象的引用将会作为垃圾进行回收
     */
    private fun dismissLoadingDialog(destroy: Boolean = false) {
        // Does nothing to the window when the dialog was never built or is already hidden. With
        // destroy false the instance stays cached so showLoadingDialog can reuse it.
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        if (destroy) {
            loadingDialog = null
        }
    }

    /**
     * 选中类型
     */
    private fun selectType(index: Int) {
        // Example: with item 0 selected, tapping item 2 clears item 0's flag and redraws it, sets
        // item 2's flag and redraws it, switches the overlay to item 2's gridType and stores 2.
        // Tapping the current index returns early and redraws nothing.
        if (index == selectedTypeIndex) {
            // 点击项目未发生变化
            return
        }

        // 修改选中项目的状态
        typeAdapter.getItem(selectedTypeIndex).selected = false
        typeAdapter.notifyItemChanged(selectedTypeIndex)

        // 获取点击的项目
        val selectedItem = typeAdapter.getItem(index)
        selectedItem.selected = true
        typeAdapter.notifyItemChanged(index)

        // saveCroppedPicture later reads this overlay grid type, so the selected list item decides
        // the saved layout.
        binding.gridLineMarkView.setGridType(selectedItem.gridType)
        selectedTypeIndex = index
    }

    /**
     * 请求相册权限
     */
    private fun requestAlbumPermission() {
        // Both storage permissions must be granted before the album opens. The rationale text
        // comes from the album-specific string resource.
        val dialogConfig = PermissionDialogConfig.build {
            // 权限
            setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
            // 请求前显示权限说明
            showRationale = true
            positiveText = getString(
                R.string.permission_dialog_storage_open_album_message_text
            )
        }
        // With explainReasonBeforeRequest, PermissionX shows the reason dialog before the system
        // prompt, not only after a denial. The reason dialog is built only when positiveText is
        // non-null, and the settings dialog only when negativeText is non-null.
        PermissionX.init(this)
            .permissions(dialogConfig.permissions)
            .apply {
                // The block passed to onExplainRequestReason is the same in both places. It is
                // attached when isCancelable is true, or when a rationale is shown and isCancelable
                // is false; with no rationale and isCancelable false it is not attached.
                if (dialogConfig.isShowRationale) {
                    // 请求前先显示权限说明
                    explainReasonBeforeRequest()
                    if (dialogConfig.isCancelable.not()) {
                        onExplainRequestReason { scope, _ ->
                            dialogConfig.positiveText?.let { positiveText ->
                                scope.showRequestReasonDialog(PermissionDialog(requireContext(),
                                    dialogConfig.permissions, positiveText))
                            }
                        }
                    }
                }
                if (dialogConfig.isCancelable) {
                    onExplainRequestReason { scope, _ ->
                        dialogConfig.positiveText?.let { positiveText ->
                            scope.showRequestReasonDialog(PermissionDialog(requireContext(),
                                dialogConfig.permissions, positiveText))
                        }
                    }
                }
            }
            .onForwardToSettings { scope, _ ->
                // 拒绝行为
                dialogConfig.negativeText?.let { negativeText ->
                    scope.showForwardToSettingsDialog(PermissionDialog(requireContext(),
                        dialogConfig.permissions, negativeText))
                }
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // 权限获取成功（必须保证所有权限都得到通过）
                    launchAlbumPicker()
                } else {
                    // 权限获取失败
                    ToastUtils.show("储存权限获取失败！")
                }
            }
    }

    /**
     * 请求相机权限
     */
    private fun requestCameraPermission() {
        // All three permissions, storage and camera, must be granted before launchCamera runs. Any
        // refusal ends in a single toast.
        val dialogConfig = PermissionDialogConfig.build {
            // 权限
            setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            // 请求前显示权限说明
            showRationale = true
            positiveText = getString(
                R.string.permission_dialog_storage_open_camera_message_text
            )
        }
        // The chain matches requestAlbumPermission. Only the permission list, the rationale text
        // and the success action differ.
        PermissionX.init(this)
            .permissions(dialogConfig.permissions)
            .apply {
                if (dialogConfig.isShowRationale) {
                    // 请求前先显示权限说明
                    explainReasonBeforeRequest()
                    if (dialogConfig.isCancelable.not()) {
                        onExplainRequestReason { scope, _ ->
                            dialogConfig.positiveText?.let { positiveText ->
                                scope.showRequestReasonDialog(PermissionDialog(requireContext(),
                                    dialogConfig.permissions, positiveText))
                            }
                        }
                    }
                }
                if (dialogConfig.isCancelable) {
                    onExplainRequestReason { scope, _ ->
                        dialogConfig.positiveText?.let { positiveText ->
                            scope.showRequestReasonDialog(PermissionDialog(requireContext(),
                                dialogConfig.permissions, positiveText))
                        }
                    }
                }
            }
            .onForwardToSettings { scope, _ ->
                // 拒绝行为
                dialogConfig.negativeText?.let { negativeText ->
                    scope.showForwardToSettingsDialog(PermissionDialog(requireContext(),
                        dialogConfig.permissions, negativeText))
                }
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // 权限获取成功（必须保证所有权限都得到通过）
                    launchCamera()
                } else {
                    // 权限获取失败
                    ToastUtils.show("相机和储存权限获取失败！")
                }
            }
    }

    /**
     * 请求保存图片文件的权限
     */
    private fun requestSavePermission() {
        // Runs on the save tap. saveCroppedPicture still checks for a previewed image, so granting
        // permission before any image is loaded only yields a toast.
        val dialogConfig = PermissionDialogConfig.build {
            // 权限
            setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
            // 请求前显示权限说明
            showRationale = true
            positiveText = getString(R.string.permission_dialog_storage_save_picture_message_text)
        }
        PermissionX.init(this)
            .permissions(dialogConfig.permissions)
            .apply {
                if (dialogConfig.isShowRationale) {
                    // 请求前先显示权限说明
                    explainReasonBeforeRequest()
                    if (dialogConfig.isCancelable.not()) {
                        onExplainRequestReason { scope, _ ->
                            dialogConfig.positiveText?.let { positiveText ->
                                scope.showRequestReasonDialog(PermissionDialog(requireContext(),
                                    dialogConfig.permissions, positiveText))
                            }
                        }
                    }
                }
                if (dialogConfig.isCancelable) {
                    onExplainRequestReason { scope, _ ->
                        dialogConfig.positiveText?.let { positiveText ->
                            scope.showRequestReasonDialog(PermissionDialog(requireContext(),
                                dialogConfig.permissions, positiveText))
                        }
                    }
                }
            }
            .onForwardToSettings { scope, _ ->
                // 拒绝行为
                dialogConfig.negativeText?.let { negativeText ->
                    scope.showForwardToSettingsDialog(PermissionDialog(requireContext(),
                        dialogConfig.permissions, negativeText))
                }
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // 权限获取成功（必须保证所有权限都得到通过）
                    saveCroppedPicture()
                } else {
                    // 权限获取失败
                    ToastUtils.show("储存权限获取失败！")
                }
            }
    }

    /**
     * 加载图片预览
     *
     * @param uri 图片的对应 Uri
     */
    private fun loadCropPreview(uri: Uri) {
        // The request is bound to viewLifecycleOwner, so Coil waits for that lifecycle to start
        // and cancels the request when the view's lifecycle is destroyed.
        Coil.imageLoader(binding.pictureView.context).enqueue(
            ImageRequest.Builder(binding.pictureView.context)
                .data(uri) // 加载的图片 Uri
                .target(binding.pictureView) // 目标视图
                .lifecycle(viewLifecycleOwner) // 生命周期上下文
                .crossfade(true)
                .listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) = Unit

                    // pictureUri is set only after the image actually loads, so saving uses an
                    // image the user has seen. On error it keeps whatever Uri an earlier success
                    // stored.
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        // 加载成功
                        // 设置 pictureUri
                        pictureUri = uri
                        // 显示网格标记的视图
                        if (binding.gridLineMarkView.visibility != View.VISIBLE) {
                            binding.gridLineMarkView.visibility = View.VISIBLE
                        }
                    }

                    // The overlay is hidden with INVISIBLE rather than GONE, so it keeps its place
                    // in the layout.
                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        // 加载出现错误
                        ToastUtils.show("加载裁剪的资源图片失败！")
                        // 隐藏网格标记的视图
                        if (binding.gridLineMarkView.visibility != View.INVISIBLE) {
                            binding.gridLineMarkView.visibility = View.INVISIBLE
                        }
                    }

                    override fun onCancel(request: ImageRequest) = Unit
                })
                .build()
        )
    }

    /**
     * 保存裁切的图片
     */
    private fun saveCroppedPicture() {
        // pictureUri stays null until the first successful preview, so saving before then only
        // shows a toast and opens no dialog.
        if (pictureUri == null) {
            ToastUtils.show("请先选择需要保存的图片！")
            return
        }

        // 显示加载提示框
        showLoadingDialog()

        // Reads the grid type from the overlay view, which selectType keeps in step with the
        // chosen list item.
        val gridType = binding.gridLineMarkView.getGridType()

        // 保存图片到文件
        viewModel.savePicture(pictureUri, gridType)
    }

    /**
     * 注册相册选择器启动处理
     */
    private fun registerAlbumLauncher() {
        // 注册选择器活动
        pickAlbumLauncher = registerForActivityResult(OpenDocument()) { result ->
            handleCaptureResult(result, false)
        }
    }

    /**
     * 注册相机拍照启动处理
     */
    private fun registerCameraLauncher() {
        // 注册相机活动
        takePictureLauncher = registerForActivityResult(TakePicture()) { result ->
            handleCaptureResult(result, true)
        }
    }

    /**
     * 注册图片裁剪启动处理
     */
    private fun registerCropLauncher() {
        // The crop contract asks for the output width and height through this callback, which
        // returns the preview's measured size; a 1080×1440 pictureView gives 1080 and 1440. The
        // values are read from binding each time CropPicture calls back, not at registration, so
        // the view must exist then.
        cropLauncher = registerForActivityResult(
            CropPicture().apply {
                onOutputSizeCallback = object : CropPicture.OutputSizeCallback {
                    override fun getOutputX(): Int {
                        // pictureView 的测量宽度
                        return binding.pictureView.measuredWidth
                    }

                    override fun getOutputY(): Int {
                        // pictureView 的测量高度
                        return binding.pictureView.measuredHeight
                    }
                }
            }
        ) { result ->
            // 处理图片裁剪的结果
            handleCropResult(result)
        }
    }

    /**
     * 反注册相册选择器启动请求处理
     */
    private fun unregisterAlbumLauncher() {
        // Each launcher is guarded with ?. because the field is nullable. After unregister a
        // launcher can no longer launch.
        pickAlbumLauncher?.unregister()
    }

    /**
     * 反注册相机请求处理
     */
    private fun unregisterCameraLauncher() {
        takePictureLauncher?.unregister()
    }

    /**
     * 反注册图片裁剪请求处理
     */
    private fun unregisterCropLauncher() {
        cropLauncher?.unregister()
    }

    /**
     * 启动相册选择器
     */
    private fun launchAlbumPicker() {
        pickAlbumLauncher?.launch("image/*")
    }

    /**
     * 启动相机
     */
    private fun launchCamera() {
        // The camera writes into the Uri from MediaSaver.insertImageUri. A null result stops here
        // with a toast before the camera starts.
        val uri = MediaSaver.insertImageUri()
        if (uri == null) {
            ToastUtils.show("打开相机失败！")
        } else {
            takePictureLauncher?.launch(uri)
        }
    }

    /**
     * 处理相册选择或者相机拍摄的结果
     *
     * @param result 结果对/错（Boolean） | 需要裁切的图片 Uri
     * @param camera 是否是相机选择的
     */
    private fun handleCaptureResult(result: Pair<Boolean, Uri?>, camera: Boolean) {
        // result.first is the success flag and result.second the picked or captured Uri. A cancel
        // is reported before the Uri is examined.
        if (!result.first) {
            // 操作取消
            ToastUtils.show("操作取消！")
            return
        }

        // 操作成功，获取图片的资源 Uri
        val uri = result.second
        if (uri == null) {
            // camera only picks which failure toast is shown. Both sources continue to the same
            // crop launcher.
            if (camera) {
                ToastUtils.show("获取系统相机拍照的图片失败！")
            } else {
                ToastUtils.show("获取系统相册选取的图片失败！")
            }
            return
        }

        // 跳转到图片裁剪
        cropLauncher?.launch(uri)
    }

    /**
     * 处理图片裁剪结果
     *
     * @param result 结果对/错（Boolean） | uri
     */
    private fun handleCropResult(result: Pair<Boolean, Uri?>) {
        // Same Pair layout as the capture result: a false flag means a cancel, and a true flag
        // with a null Uri means a failed crop.
        if (!result.first) {
            // 操作取消
            ToastUtils.show("操作取消!")
            return
        }

        // 具体图片的 Uri
        val uri = result.second
        // Only a non-null cropped Uri reaches loadCropPreview, and that call's success callback is
        // what makes saving possible.
        if (uri == null) {
            // 获取系统的裁剪图片失败
            ToastUtils.show("获取系统裁剪的图片失败!")
        } else {
            // 加载裁剪之后的图片到视图
            loadCropPreview(uri)
        }
    }
}
