/*
 * Shows a video material. Loading waits until the fragment is first visible and the main queue is
 * idle; then the serialized MaterialInfoModel from the arguments goes to MaterialViewModel, and
 * its videoLiveData drives showVideoInfo. That method caches the VideoInfoModel, loads its cover
 * with Coil, reveals the play button and switches the LoadingHelper between the loading, empty and
 * content states. The play button opens a preview of the cached video. The save button first
 * requests storage permission through PermissionX; saveVideo then checks the URL, and
 * downloadVideo chooses between downloading, sign-in and payment.
 */
package com.altavio.android.tudodo.ui.material

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.common.viewmodel.DownloadViewModel
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.data.model.VideoInfoModel
import com.altavio.android.tudodo.databinding.FragmentVideoMaterialBinding
import com.altavio.android.tudodo.ui.account.AccountActivity
import com.altavio.android.tudodo.ui.payment.MemberPaymentActivity
import com.altavio.android.tudodo.ui.preview.VideoPreviewActivity
import ui.extensions.SingleClickListener
import com.dylanc.loadinghelper.LoadingHelper
import com.dylanc.loadinghelper.ViewType
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import ui.permission.PermissionDialogConfig
import player.cover.EmptyStateDelegate
import player.cover.LoadingStateDelegate
import com.hjq.toast.ToastUtils
import user.MembershipManager
import user.UserSession
import app.util.SingleClickGuard
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

class VideoMaterialFragment : BaseFragment<FragmentVideoMaterialBinding>() {

    companion object {
        /**
         * Bundle key under which newInstance stores the model and loadMaterialFromArguments reads
         * it back.
         */
        const val MATERIAL_INFO_DATA_KEY = "material_info_data_key"

        /**
         * Create the fragment through this method, because loading later casts the argument to a
         * non-null MaterialInfoModel.
         */
        @JvmStatic
        fun newInstance(materialInfoModel: MaterialInfoModel): VideoMaterialFragment {
            val fragment = VideoMaterialFragment()
            val bundle = Bundle().apply {
                putSerializable(MATERIAL_INFO_DATA_KEY, materialInfoModel)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Resolved lazily on first use through getActivityViewModel; handleVideoInfoData and
     * videoLiveData both go through this one instance.
     */
    private val materialViewModel by lazy {
        getActivityViewModel(MaterialViewModel::class.java)
    }

    private val downloadViewModel by lazy {
        getActivityViewModel(DownloadViewModel::class.java)
    }

    /**
     * Null until onCreateView; every use goes through ?., so state changes made before then do
     * nothing.
     */
    private var statusLayout: LoadingHelper? = null

    /**
     * Last value delivered by videoLiveData, which may be null; openVideoPreview and saveVideo
     * read this field rather than the LiveData.
     */
    private var videoInfo: VideoInfoModel? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentVideoMaterialBinding {
        return FragmentVideoMaterialBinding.inflate(inflater, container, false)
    }

    override fun onFirstVisible() {
        val loadTask = { loadMaterialFromArguments() }
        val rootView = view
        // With no view yet, nothing is queued and this call loads nothing.
        if (rootView != null) {
            // Defer loading until the main thread's message queue is idle
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Returning false from the idle handler removes it, so each onFirstVisible queues
                // exactly one load.
                Looper.myQueue().addIdleHandler {
                    loadTask()
                    false
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().queue.addIdleHandler {
                    loadTask()
                    false
                }
            } else {
                rootView.post { loadTask() }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // binding is read only after super.onCreateView returns; the LOADING and EMPTY delegates
        // registered here back showLoadingView and showEmptyView.
        statusLayout = LoadingHelper(binding.root).apply {
            register(ViewType.LOADING, LoadingStateDelegate())
            register(ViewType.EMPTY, EmptyStateDelegate())
        }
        // The fragment's view is statusLayout's decorView, not binding.root directly.
        return statusLayout?.decorView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both run on each view creation, and the observer is tied to viewLifecycleOwner, so it
        // stops when the view is destroyed.
        bindClickListeners()
        observeVideoInfo()
    }

    /**
     * The result reaches the screen only through videoLiveData and showVideoInfo, not as a return
     * value.
     */
    fun loadMaterial(model: MaterialInfoModel) {
        materialViewModel.handleVideoInfoData(model)
    }

    private fun bindClickListeners() {
        binding.playPreviewView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            openVideoPreview()
        })
        // A save goes through the permission request first; saveVideo runs only from its
        // all-granted callback.
        binding.saveView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            requestStoragePermission()
        })
    }

    private fun observeVideoInfo() {
        materialViewModel.videoLiveData.observe(viewLifecycleOwner) { videoInfo ->
            showVideoInfo(videoInfo)
        }
    }

    private fun openVideoPreview() {
        // Taps before any video has been delivered, or after a null one, do nothing.
        val videoInfo = videoInfo ?: return
        VideoPreviewActivity.start(requireContext(), videoInfo)
    }

    private fun saveVideo() {
        val videoInfo = videoInfo
        // A null cached video and a null or empty URL both end in the same failure toast, and no
        // download starts.
        if (videoInfo == null) {
            ToastUtils.show("保存视频失败")
            return
        }
        val downloadUrl = videoInfo.url
        if (downloadUrl.isNullOrEmpty()) {
            ToastUtils.show("保存视频失败")
            return
        }
        downloadVideo(downloadUrl)
    }

    /**
     * Order matters. Members download at once. Otherwise a missing user goes to sign-in,
     * a member clears the test VIP flag and downloads, and anyone else goes to payment.
     */
    private fun downloadVideo(url: String) {
        val userInfo = UserSession.currentUser()
        // isMember receives the user even when it is null, so this check comes before the sign-in
        // branch.
        if (UserSession.isMember(requireContext(), userInfo)) {
            downloadViewModel.startSingleTaskDownload(url, false)
            return
        }
        if (userInfo == null) {
            AccountActivity.start(requireContext())
        } else if (MembershipManager.isValid()) {
            // The flag is cleared before downloading, so it allows one download; a later save by
            // the same non-member goes to payment unless the flag is set again.
            MembershipManager.setValid(false)
            downloadViewModel.startSingleTaskDownload(url, false)
        } else {
            MemberPaymentActivity.start(requireContext())
        }
    }

    private fun showVideoInfo(videoInfo: VideoInfoModel?) {
        this.videoInfo = videoInfo
        // A null video also clears the cache, which turns preview into a no-op and makes save
        // fail.
        if (videoInfo == null) {
            statusLayout?.showEmptyView()
            return
        }

        val targetView = binding.videoPreviewView
        val imageUrl = videoInfo.cover
        val imageLoader = Coil.imageLoader(targetView.context)
        // Crossfade plus a 10-pixel corner radius; the request targets the preview view and is
        // enqueued, so the cover appears later.
        val requestBuilder = ImageRequest.Builder(targetView.context).apply {
            crossfade(true)
            transformations(RoundedCornersTransformation(10.0f))
        }
        imageLoader.enqueue(requestBuilder.data(imageUrl).target(targetView).build())
        val playView = binding.playPreviewView
        if (playView.visibility != View.VISIBLE) {
            playView.visibility = View.VISIBLE
        }
        // Content is shown once the image request is queued, not when the cover finishes loading.
        statusLayout?.showContentView()
    }

    private fun loadMaterialFromArguments() {
        // The loading state stays until videoLiveData delivers a value to showVideoInfo.
        statusLayout?.showLoadingView()
        // Requires arguments written by newInstance; a missing bundle or key fails the non-null
        // cast.
        val model = arguments?.getSerializable(MATERIAL_INFO_DATA_KEY) as MaterialInfoModel
        loadMaterial(model)
    }

    private fun requestStoragePermission() {
        // A fresh config is built on each tap, with both storage permissions, rationale turned on
        // and the save-video message as positiveText for the reason dialog.
        val config = PermissionDialogConfig.Default.build {
            setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            showRationale = true
            positiveText = getString(R.string.permission_dialog_storage_save_video_message_text)
        }
        val requester = PermissionX.init(this).permissions(config.permissions)
        // showRationale is set true above, so explainReasonBeforeRequest() always runs here. The
        // plain rationale handler is attached only for non-cancelable configs.
        if (config.isShowRationale) {
            requester.explainReasonBeforeRequest()
            if (!config.isCancelable) {
                requester.onExplainRequestReason(RationaleDialogHandler(config, this))
            }
        }
        // Together with the branch above, exactly one explain-reason handler is attached: the
        // retry one when cancelable, the plain one otherwise.
        if (config.isCancelable) {
            requester.onExplainRequestReason(RetryRationaleDialogHandler(config, this))
        }
        // DeniedDialogHandler shows its dialog only if this config carries a negativeText, which
        // the block above does not set.
        requester.onForwardToSettings(DeniedDialogHandler(config, this))
            .request(object : RequestCallback {
                override fun onResult(
                    isAllGranted: Boolean,
                    allGrantedPermissions: List<String>,
                    deniedPermissions: List<String>
                ) {
                    // Any denied permission counts as failure; saveVideo runs only when both are
                    // granted.
                    if (isAllGranted) {
                        saveVideo()
                    } else {
                        ToastUtils.show("储存权限获取失败")
                    }
                }
            })
    }
}
