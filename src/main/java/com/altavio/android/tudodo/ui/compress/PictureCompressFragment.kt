/*
 * Runs a picture-compress screen where a bottom dialog offers album or camera, and each choice
 * first passes a PermissionX request built from a PermissionDialogConfig and the callback classes
 * of this package. A picked Uri goes through handlePickResult to the view model while a loading
 * dialog is shown. The view model's status LiveData closes that dialog with a toast, and its path
 * LiveData shows the result through Coil and stores it in picturePath. Saving asks for storage
 * permission, needs a non-blank picturePath and hands that path back to the view model. Launchers
 * live from onCreate to onDestroy, while the dialogs last only as long as the view.
 */
package com.altavio.android.tudodo.ui.compress

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import coil.Coil
import ui.extensions.SingleClickListener
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.common.contracts.OpenDocument
import com.altavio.android.tudodo.common.contracts.TakePicture
import com.altavio.android.tudodo.databinding.DialogLoadingBinding
import com.altavio.android.tudodo.databinding.DialogMediaSelectionBinding
import com.altavio.android.tudodo.databinding.FragmentPictureCompressBinding
import dialog.BindingDialog
import com.permissionx.guolindev.PermissionX
import coil.request.ImageRequest
import app.media.MediaSaver
import ui.permission.PermissionDialogConfig
import com.hjq.toast.ToastUtils
import app.util.DisplayUtils
import app.util.SingleClickGuard

/**
 * 图片压缩页面
 */
class PictureCompressFragment : BaseFragment<FragmentPictureCompressBinding>() {

    /**
     * 视图模型对象
     */
    private val viewModel: PictureCompressViewModel by lazy { getFragmentViewModel(PictureCompressViewModel::class.java) }

    /**
     * 获取相册图片的结果启动器
     */
    private var albumLauncher: ActivityResultLauncher<String>? = null

    /**
     * 相机拍摄的结果启动器
     */
    private var cameraLauncher: ActivityResultLauncher<Uri>? = null

    /**
     * 图片选择对话框
     * <p>
     * 用于选择从相册获取图片，还是直接从相机拍摄获取图片。
     */
    private var mediaDialog: BindingDialog<DialogMediaSelectionBinding>? = null

    /**
     * 设置或者获取加载进度对话框
     */
    private var loadingDialog: BindingDialog<DialogLoadingBinding>? = null

    /**
     * 当前选择和压缩的图片文件路径
     * <p>
     * 该字段不为空时表示有选择的图片文件，可执行图片文件保存操作。
     */
    private var picturePath: String? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPictureCompressBinding {
        return FragmentPictureCompressBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and observers are tied to this view, so they are set up again each time the
        // view is rebuilt.
        setupClickListeners()
        observeViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerForActivityResult must be called before the fragment reaches STARTED, so both
        // launchers are created here, once per fragment instance, not per click.
        registerAlbumLauncher()
        registerCameraLauncher()
    }

    override fun onDestroyView() {
        // Both dialogs hold views inflated for this view hierarchy; passing true also drops the
        // loading dialog so a later view builds a fresh one.
        dismissMediaDialog()
        dismissLoadingDialog(true)
        super.onDestroyView()
    }

    /**
     * The launchers registered in onCreate are unregistered here, so a rebuilt view still finds
     * them registered.
     */
    override fun onDestroy() {
        unregisterAlbumLauncher()
        unregisterCameraLauncher()
        super.onDestroy()
    }

    /**
     * 设置按钮点击监听器
     */
    private fun setupClickListeners() {
        binding.backView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            val activity = activity ?: return@SingleClickListener
            activity.finish()
            activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
        })
        binding.selectPictureView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) { showMediaSelectionDialog() })
        // Saving first asks for storage permission; savePicture then checks that a picture exists.
        binding.saveView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) { requestSavePermission() })
    }

    /**
     * 观察图片压缩视图模型数据变化
     */
    private fun observeViewModel() {
        viewModel.statusLiveData.observe(viewLifecycleOwner) {
            // Every status message, from compression or from saving, ends the current wait: the
            // loading dialog is hidden but kept for reuse.
            dismissLoadingDialog()
            ToastUtils.show(it)
        }
        // Null paths are ignored by showPicture, so the last shown picture and picturePath stay in
        // place.
        viewModel.pathLiveData.observe(viewLifecycleOwner) { showPicture(it) }
    }

    /**
     * 获取相册图片的结果启动器
     */
    private fun registerAlbumLauncher() {
        // The result is a Pair of success flag and Uri, as read by handlePickResult; false marks
        // it as an album result for the error toast.
        albumLauncher = registerForActivityResult(OpenDocument()) { handlePickResult(it, false) }
    }

    /**
     * 相机拍摄的结果启动器
     */
    private fun registerCameraLauncher() {
        // Same result shape as the album launcher; true selects the camera wording when no Uri
        // comes back.
        cameraLauncher = registerForActivityResult(TakePicture()) { handlePickResult(it, true) }
    }

    /**
     * 取消注册从相册获取结果的启动器
     */
    private fun unregisterAlbumLauncher() {
        albumLauncher?.unregister()
    }

    /**
     * 取消注册从相机拍照结果的启动器
     */
    private fun unregisterCameraLauncher() {
        cameraLauncher?.unregister()
    }

    /**
     * 请求相册操作权限
     * <p>
     * 申请“写入外部存储权限和读取外部存储权限”。
     */
    private fun requestAlbumPermission() {
        // At most one rationale callback goes to onExplainRequestReason(): the pre one only when
        // rationale is shown and not cancelable, the post one only when cancelable. The album opens
        // only if every listed permission is granted.
        val permissionDialogConfig = PermissionDialogConfig.Default.build {
            // Both storage permissions must be granted; isCancelable is not set here and keeps the
            // value from PermissionDialogConfig.Default.
            setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            showRationale = true
            positiveText = getString(R.string.permission_dialog_storage_open_album_message_text)
        }
        val request = PermissionX.init(this)
            .permissions(permissionDialogConfig.permissions)
        if (permissionDialogConfig.isShowRationale) {
            // Makes PermissionX show the explanation before the system permission prompt, not only
            // after a denial.
            request.explainReasonBeforeRequest()
            if (!permissionDialogConfig.isCancelable) {
                request.onExplainRequestReason(AlbumPreRequestRationale(permissionDialogConfig, this))
            }
        }
        if (permissionDialogConfig.isCancelable) {
            request.onExplainRequestReason(AlbumPostRequestRationale(permissionDialogConfig, this))
        }
        // The denial notice handles permissions the user has denied for good, offering a path to
        // app settings.
        request.onForwardToSettings(AlbumDenialNotice(permissionDialogConfig, this))
            .request { allGranted, _, _ ->
                if (allGranted) {
                    // Only an all-granted result opens the picker; a partial grant gets the same
                    // failure toast as none.
                    openAlbum()
                } else {
                    ToastUtils.show("储存权限获取失败！")
                }
            }
    }

    /**
     * 打开系统相册
     */
    private fun openAlbum() {
        albumLauncher?.launch("image/*")
    }

    /**
     * 请求相机操作权限
     * <p>
     * 申请“写入外部存储权限、读取外部存储权限和相机权限”。
     */
    private fun requestCameraPermission() {
        // Same flow as requestAlbumPermission with CAMERA added; openCamera runs only when all
        // three permissions are granted.
        val permissionDialogConfig = PermissionDialogConfig.Default.build {
            setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            showRationale = true
            positiveText = getString(R.string.permission_dialog_storage_open_camera_message_text)
        }
        val request = PermissionX.init(this)
            .permissions(permissionDialogConfig.permissions)
        if (permissionDialogConfig.isShowRationale) {
            request.explainReasonBeforeRequest()
            if (!permissionDialogConfig.isCancelable) {
                request.onExplainRequestReason(CameraPreRequestRationale(permissionDialogConfig, this))
            }
        }
        if (permissionDialogConfig.isCancelable) {
            request.onExplainRequestReason(CameraPostRequestRationale(permissionDialogConfig, this))
        }
        request.onForwardToSettings(CameraDenialNotice(permissionDialogConfig, this))
            .request { allGranted, _, _ ->
                if (allGranted) {
                    openCamera()
                } else {
                    ToastUtils.show("相机和储存权限获取失败！")
                }
            }
    }

    /**
     * 打开系统相机
     */
    private fun openCamera() {
        // A target Uri is created through MediaSaver before launching; if it returns null the
        // camera is never started.
        val cameraFileUri: Uri = MediaSaver.insertImageUri() ?: run {
            ToastUtils.show("打开相机失败！")
            return
        }
        cameraLauncher?.launch(cameraFileUri)
    }

    /**
     * 请求图片保存操作权限
     * <p>
     * 申请“写入外部存储权限和读取外部存储权限”。
     */
    private fun requestSavePermission() {
        // Same flow for saving; only the two storage permissions are asked, and savePicture itself
        // rejects a missing picture.
        val permissionDialogConfig = PermissionDialogConfig.Default.build {
            setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            showRationale = true
            positiveText = getString(R.string.permission_dialog_storage_save_picture_message_text)
        }
        val request = PermissionX.init(this)
            .permissions(permissionDialogConfig.permissions)
        if (permissionDialogConfig.isShowRationale) {
            request.explainReasonBeforeRequest()
            if (!permissionDialogConfig.isCancelable) {
                request.onExplainRequestReason(SavePreRequestRationale(permissionDialogConfig, this))
            }
        }
        if (permissionDialogConfig.isCancelable) {
            request.onExplainRequestReason(SavePostRequestRationale(permissionDialogConfig, this))
        }
        request.onForwardToSettings(SaveDenialNotice(permissionDialogConfig, this))
            .request { allGranted, _, _ ->
                if (allGranted) {
                    savePicture()
                } else {
                    ToastUtils.show("储存权限获取失败！")
                }
            }
    }

    /**
     * 展示图片
     */
    private fun showPicture(path: String?) {
        // A null path returns before picturePath is touched, so an earlier picture stays saveable.
        val nonNullPath = path ?: return
        // Recorded before the image loads, so saving uses this path even if Coil later fails to
        // display it.
        picturePath = nonNullPath
        binding.pictureView.let {
            // Coil loads the path asynchronously into the image view with a crossfade.
            Coil.imageLoader(it.context)
                .enqueue(
                    ImageRequest.Builder(it.context)
                        .crossfade(true)
                        .data(nonNullPath)
                        .target(it)
                        .build()
                )
        }
    }

    /**
     * 对图片质量进行压缩
     */
    private fun compressPicture(uri: Uri) {
        // The loading dialog opens first and stays up until the view model posts a status message.
        showLoadingDialog(R.string.loading_dialog_compress_picture_file_text)
        viewModel.startPictureCompress(uri)
    }

    /**
     * 保存压缩后的图片
     */
    private fun savePicture() {
        val path = picturePath
        // Null, an empty string and whitespace all mean nothing has been compressed yet, so
        // nothing is saved.
        if (path.isNullOrBlank()) {
            ToastUtils.show("请先选择需要保存的图片！")
            return
        }
        // The view model gets the compressed file path; its status message later closes this
        // dialog.
        showLoadingDialog(R.string.loading_dialog_save_picture_file_text)
        viewModel.savePicture(path)
    }

    /**
     * 处理系统相机或者相册返回的图片信息
     *
     * @param isFromCamera 执行操作是否为从系统相机拍照
     * @param data         系统相机或系统相册返回的图片路径信息
     */
    private fun handlePickResult(data: Pair<Boolean, Uri?>, isFromCamera: Boolean) {
        // data.first false means the user backed out, for example Pair(false, null), and only a
        // cancel toast is shown.
        if (!data.first) {
            ToastUtils.show("操作取消！")
            return
        }
        // A success flag with no Uri, such as Pair(true, null) from the camera, shows the
        // camera-specific failure toast and stops.
        val result = data.second ?: run {
            if (isFromCamera) {
                ToastUtils.show("获取系统相机拍照的图片失败！")
            } else {
                ToastUtils.show("获取系统相册选取的图片失败！")
            }
            return
        }
        compressPicture(result)
    }

    /**
     * 显示图片选择对话框
     * <p>
     * 将弹出对话框分别提供“从相册中选择图片”、“直接使用相机拍摄图片”和“取消”三个选项。
     */
    private fun showMediaSelectionDialog() {
        // A new dialog is built on each call, and mediaDialog keeps only the latest for dismissal
        // in onDestroyView.
        val builder = BindingDialog.Builder(requireContext(), DialogMediaSelectionBinding.inflate(layoutInflater))
        builder.setCancelable(true)
        builder.setCanceledOnTouchOutside(true)
        builder.setGravity(Gravity.BOTTOM)
        builder.setAnimationStyle(R.style.DialogAnimation_Bottom)
        val dialog = builder.build()
        dialog.binding.albumView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            // The selection dialog closes before the permission flow starts, so it is not left
            // behind the permission prompts.
            dialog.dismiss()
            requestAlbumPermission()
        })
        dialog.binding.cameraView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            dialog.dismiss()
            requestCameraPermission()
        })
        dialog.binding.cancelView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) { dialog.dismiss() })
        if (!dialog.isShowing) {
            dialog.show()
        }
        mediaDialog = dialog
    }

    /**
     * 显示加载等待进度对话框
     */
    private fun showLoadingDialog(@StringRes message: Int) {
        if (loadingDialog == null) {
            // Built once per view and then reused; only the message text changes between
            // compression and saving.
            val builder = BindingDialog.Builder(requireContext(), DialogLoadingBinding.inflate(layoutInflater))
            // Minimum size is 120 dp each way, converted to pixels for the current display
            // density.
            builder.setMinWidth(DisplayUtils.dpToPx(builder.context, 120))
            builder.setMinHeight(DisplayUtils.dpToPx(builder.context, 120))
            loadingDialog = builder.build()
        }
        loadingDialog?.let {
            it.binding.messageView.setText(message)
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * 关闭图片选择对话框
     */
    private fun dismissMediaDialog() {
        // Dismissed only while showing; the reference is cleared either way.
        mediaDialog?.takeIf { it.isShowing }?.dismiss()
        mediaDialog = null
    }

    /**
     * 关闭正在加载的等待进度对话框
     */
    private fun dismissLoadingDialog(destroy: Boolean = false) {
        // Without destroy the instance is kept, so showLoadingDialog can reuse it for the next
        // operation.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        if (destroy) {
            loadingDialog = null
        }
    }

    companion object {

        /**
         * 获取图片压缩页面实例
         */
        fun newInstance(): PictureCompressFragment = PictureCompressFragment()
    }
}
