/*
 * Lets the user pick a video, preview it in a looping player and save a copy through
 * ModifyMd5ViewModel, showing the original and new MD5 text. A tap on select or add runs a
 * PermissionX storage request. On full grant, the OpenDocument launcher registered in onCreate
 * returns a URI, and the view model resolves it into filePath, which the observer stores and
 * plays. Saving pauses the player, shows a loading dialog and calls saveVideoFile; when resultPath
 * arrives, the dialog is dismissed and playback resumes. Lifecycle callbacks pause, resume and
 * release the player, with keepPaused recording a pause the user asked for.
 */
package com.altavio.android.tudodo.ui.modify

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.kk.taurus.playerbase.widget.BaseVideoView
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.common.contracts.OpenDocument
import com.altavio.android.tudodo.databinding.DialogLoadingBinding
import com.altavio.android.tudodo.databinding.FragmentModifyMd5Binding
import player.cover.PlayerCompleteCover
import player.cover.PlayerControllerCover
import player.cover.PlayerErrorCover
import player.cover.PlayerKeys
import player.cover.PlayerLoadingCover
import dialog.BindingDialog
import ui.extensions.setSingleClick
import com.kk.taurus.playerbase.assist.InterEvent
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.entity.DataSource
import com.hjq.toast.ToastUtils
import app.util.DisplayUtils

class ModifyMd5Fragment : BaseFragment<FragmentModifyMd5Binding>() {

    /**
     * Resolved through getFragmentViewModel on first use, then the same instance serves the
     * observers, the picker result and the save call.
     */
    private val modifyViewModel: ModifyMd5ViewModel by lazy { getFragmentViewModel(ModifyMd5ViewModel::class.java) }
    /**
     * Null until registerVideoPicker runs in onCreate; while it is null, launchVideoPicker and
     * unregisterVideoPicker do nothing.
     */
    private var pickVideoLauncher: ActivityResultLauncher<String>? = null
    /**
     * Built once by showLoadingDialog and reused; dismissLoadingDialog(releaseReference = true)
     * drops it in onDestroyView, so a later show builds a new one.
     */
    private var loadingDialog: BindingDialog<DialogLoadingBinding>? = null
    /**
     * Last path emitted by the view model's filePath; submitModifyFromClick refuses to save while
     * it is null or empty.
     */
    private var selectedVideoPath: String? = null
    /**
     * Set by the player's pause request and cleared by its resume request, so that onResume does
     * not restart a video the user paused.
     */
    private var keepPaused = false

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentModifyMd5Binding {
        return FragmentModifyMd5Binding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, before the fragment is started, which
        // registerForActivityResult requires.
        registerVideoPicker()
    }

    override fun onDestroyView() {
        // The dialog and player are released before super.onDestroyView because releasePlayer
        // still reads binding.
        dismissLoadingDialog(releaseReference = true)
        releasePlayer()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The picker was registered in onCreate, so it stays registered for a rebuilt view.
        unregisterVideoPicker()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and resuming in onResume ties playback to visibility; resumePlayer decides
        // how keepPaused limits the resume.
        pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        resumePlayer()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so each rebuilt view gets fresh subscriptions,
     * and LiveData replays the latest values, such as a stored filePath, into it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        observeViewModel()
    }

    private fun setupClickListeners() {
        // Back finishes the activity directly with the reverse slide, which is the same exit that
        // CODE_REQUEST_CLOSE performs.
        binding.backView.setSingleClick {
            activity?.run {
                finish()
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
            }
        }
        // The select and add views both start the same permission-then-pick flow.
        binding.selectVideoView.setSingleClick {
            requestVideoPermission()
        }
        binding.addVideoView.setSingleClick {
            requestVideoPermission()
        }
        binding.saveVideoView.setSingleClick {
            submitModifyFromClick()
        }
        setupPlayer()
    }

    private fun observeViewModel() {
        viewLifecycleOwner.run {
            modifyViewModel.filePath.observe(this) { filePath ->
                onVideoPathChanged(filePath)
            }
            modifyViewModel.md5.observe(this) { md5 ->
                onOriginalMd5Changed(md5)
            }
            modifyViewModel.newMd5.observe(this) { newMd5 ->
                onNewMd5Changed(newMd5)
            }
            // resultPath arrives after saveVideoFile and ends the loading state whether the path
            // is empty or not.
            modifyViewModel.resultPath.observe(this) { resultPath ->
                onSaveResultReceived(resultPath)
            }
            modifyViewModel.error.observe(this) { error ->
                onToastMessage(error)
            }
        }
    }

    /**
     * The path replaces selectedVideoPath before playback is tried, so a null path also clears
     * what Save will submit, and playVideo then returns at once.
     */
    private fun onVideoPathChanged(filePath: String?) {
        setSelectedPath(filePath)
        playVideo(filePath)
    }

    private fun onOriginalMd5Changed(md5: String?) {
        setOriginalMd5Text(md5)
    }

    private fun onSaveResultReceived(resultPath: String?) {
        dismissLoadingDialog()
        onSaveResult(resultPath)
    }

    private fun onNewMd5Changed(newMd5: String?) {
        setNewMd5Text(newMd5)
    }

    private fun onToastMessage(error: String?) {
        ToastUtils.show(error)
    }

    /**
     * Four covers are attached under PlayerKeys keys, and KEY_TOP_CONTROLLER_ENABLED is put into
     * the group value as false. Looping makes the preview repeat instead of stopping at the end.
     */
    private fun setupPlayer() {
        val receiverGroup = ReceiverGroup().apply {
            addReceiver(PlayerKeys.CoverKeys.KEY_LOADING_COVER, PlayerLoadingCover(requireContext()))
            addReceiver(PlayerKeys.CoverKeys.KEY_CONTROLLER_COVER, PlayerControllerCover(requireContext()))
            addReceiver(PlayerKeys.CoverKeys.KEY_COMPLETE_COVER, PlayerCompleteCover(requireContext()))
            addReceiver(PlayerKeys.CoverKeys.KEY_ERROR_COVER, PlayerErrorCover(requireContext()))
            getGroupValue().putBoolean(PlayerKeys.DataKeys.KEY_TOP_CONTROLLER_ENABLED, false)
        }
        binding.videoView.run {
            setLooping(true)
            setReceiverGroup(receiverGroup)
            setEventHandler(object : OnVideoViewEventHandler() {
                override fun onAssistHandle(view: BaseVideoView?, event: Int, bundle: Bundle?) {
                    // The base handler runs first for its default handling, then handlePlayerEvent
                    // adds this screen's reactions.
                    super.onAssistHandle(view, event, bundle)
                    handlePlayerEvent(event)
                }
            })
        }
    }

    private fun requestVideoPermission() {
        // The config asks for both storage permissions with a rationale. positiveText feeds the
        // explain dialog, while negativeText is not set here, so the settings dialog depends on
        // the Default config's value.
        val permissionDialogConfig = PermissionDialogConfig.Default.build {
            setPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            showRationale = true
            positiveText = getString(R.string.permission_dialog_storage_select_video_message_text)
        }
        PermissionX.init(this)
            .permissions(permissionDialogConfig.permissions).run {
                // At most one explain handler is registered: RationaleHandler when a rationale is
                // shown and the config is not cancelable, DeniedHandler whenever it is cancelable,
                // because the two isCancelable checks are opposite.
                if (permissionDialogConfig.isShowRationale) {
                    explainReasonBeforeRequest()
                    if (!permissionDialogConfig.isCancelable) {
                        onExplainRequestReason(RationaleHandler(permissionDialogConfig, this@ModifyMd5Fragment))
                    }
                }
                if (permissionDialogConfig.isCancelable) {
                    onExplainRequestReason(DeniedHandler(permissionDialogConfig, this@ModifyMd5Fragment))
                }
                onForwardToSettings(ForeverDeniedHandler(permissionDialogConfig, this@ModifyMd5Fragment)).request(object :
                    RequestCallback {
                    override fun onResult(
                        isAllGranted: Boolean,
                        granted: List<String>,
                        deniedForever: List<String>,
                    ) {
                        // Only a full grant opens the picker; any denial, including a permanent
                        // one, shows a toast instead.
                        if (isAllGranted) {
                            launchVideoPicker()
                        } else {
                            ToastUtils.show("储存权限获取失败")
                        }
                    }
                })
            }
    }

    /**
     * Shows a PermissionDialog with the config's permissions and positiveText during PermissionX's
     * explain step; without positiveText it returns and shows no dialog.
     */
    private class RationaleHandler(
        private val config: PermissionDialogConfig,
        private val fragment: Fragment,
    ) : ExplainReasonCallback {
        override fun onExplainReason(
            scope: ExplainScope,
            permissions: List<String>,
        ) {
            val positiveText = config.positiveText ?: return
            scope.showRequestReasonDialog(
                PermissionDialog(
                    fragment.requireContext(),
                    config.permissions,
                    positiveText
                )
            )
        }
    }

    /**
     * Builds the same dialog as RationaleHandler; the two differ only in when
     * requestVideoPermission registers them, which depends on isCancelable.
     */
    class DeniedHandler(
        private val config: PermissionDialogConfig,
        private val fragment: Fragment,
    ) : ExplainReasonCallback {
        override fun onExplainReason(
            scope: ExplainScope,
            permissions: List<String>,
        ) {
            val positiveText = config.positiveText ?: return
            scope.showRequestReasonDialog(
                PermissionDialog(
                    fragment.requireContext(),
                    config.permissions,
                    positiveText
                )
            )
        }
    }

    /**
     * Runs for permissions denied permanently and shows the dialog with negativeText; without
     * negativeText it shows nothing.
     */
    class ForeverDeniedHandler(
        private val config: PermissionDialogConfig,
        private val fragment: Fragment,
    ) : ForwardToSettingsCallback {
        override fun onForwardToSettings(
            scope: ForwardScope,
            permissions: MutableList<String>,
        ) {
            val negativeText = config.negativeText ?: return
            scope.showForwardToSettingsDialog(
                PermissionDialog(
                    fragment.requireContext(),
                    config.permissions,
                    negativeText
                )
            )
        }
    }

    private fun handlePlayerEvent(eventCode: Int) {
        // Only these four codes are acted on; every other event gets just the base handler's work.
        when (eventCode) {
            // keeps the player paused on the next resume
            InterEvent.CODE_REQUEST_PAUSE -> {
                keepPaused = true
            }
            // the user played again, so later resumes resume playback
            InterEvent.CODE_REQUEST_RESUME -> {
                keepPaused = false
            }

            // stops playback
            PlayerKeys.EventCodes.CODE_REQUEST_STOP -> {
                binding.videoView.stop()
            }

            // closes the screen
            PlayerKeys.EventCodes.CODE_REQUEST_CLOSE -> {
                activity?.run {
                    finish()
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                }
            }
        }
    }

    private fun registerVideoPicker() {
        // The OpenDocument contract takes a MIME type and yields a Pair of a confirmed flag and an
        // optional Uri, which handlePickedVideo reads.
        pickVideoLauncher = registerForActivityResult(OpenDocument()) { result ->
            handlePickedVideo(result)
        }
    }

    private fun launchVideoPicker() {
        pickVideoLauncher?.launch("video/*")
    }

    private fun handlePickedVideo(result: Pair<Boolean, Uri?>) {
        // A false first element means the picker was cancelled; the new MD5 shown is then left
        // untouched.
        if (!result.first) {
            ToastUtils.show("操作取消！")
            return
        }
        // The new MD5 is cleared as soon as a pick is confirmed, even if the URI then turns out to
        // be null.
        setNewMd5Text(null)
        val uri = result.second
        if (uri == null) {
            ToastUtils.show("获取视频文件失败！")
            return
        }
        // The view model resolves the URI; its filePath emission then drives selection and
        // playback through onVideoPathChanged.
        modifyViewModel.getSrcFilePath(uri)
    }

    fun submitModifyFromClick() {
        // The path is copied to a local, so the null check and the save use the same value.
        val videoPath = selectedVideoPath
        if (videoPath.isNullOrEmpty()) {
            ToastUtils.show("请先选择需要修改的视频文件！")
            return
        }
        // Pausing before the save keeps the preview still behind the loading dialog; onSaveResult
        // later calls resumePlayer.
        pausePlayer()
        showLoadingDialog()
        modifyViewModel.saveVideoFile(videoPath)
    }

    /**
     * A new DataSource replaces the current one and playback starts. On success the video view is
     * shown and the add placeholder hidden; any exception from the player shows a load-error toast
     * instead.
     */
    private fun playVideo(videoPath: String?) {
        if (videoPath.isNullOrEmpty()) {
            return
        }
        try {
            val dataSource = DataSource(videoPath)
            binding.videoView.setDataSource(dataSource)
            binding.videoView.start()
            binding.videoView.run {
                if (!isVisible) {
                    isVisible = true
                }
            }
            binding.addVideoLayout.run {
                if (!isGone) {
                    isGone = true
                }
            }
        } catch (_: Exception) {
            ToastUtils.show(R.string.modify_module_load_video_error_text)
        }
    }

    /**
     * By default the dialog is kept for reuse; onDestroyView passes true so that the dialog, built
     * with this fragment's context, is not kept past the view.
     */
    fun dismissLoadingDialog(releaseReference: Boolean = false) {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        if (releaseReference) {
            loadingDialog = null
        }
    }

    /**
     * Builds a 120 dp square dialog at most once, then shows it only when it is not already
     * showing, so repeated saves do not stack show calls.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            val dialog = BindingDialog.Builder(
                requireContext(),
                DialogLoadingBinding.inflate(layoutInflater)
            ).run {
                setWidth(DisplayUtils.dp2px(context, 120))
                setHeight(DisplayUtils.dp2px(context, 120))
                build()
            }
            dialog.binding.messageView.setText(R.string.loading_dialog_save_new_md5_video_file_text)
            loadingDialog = dialog
        }
        loadingDialog?.takeUnless { it.isShowing }?.show()
    }

    /**
     * stopPlayback ends playback entirely; onDestroyView calls it while binding is still valid.
     */
    fun releasePlayer() {
        binding.videoView.stopPlayback()
    }

    /**
     * A playing or paused video is paused so it can resume at the same spot. Any other state that
     * is not complete is stopped, and resumePlayer later restarts it with rePlay(0).
     */
    fun pausePlayer() {
        binding.videoView.run {
            // 6: playback complete
            if (state == 6) {
                return
            }
            when {
                isInPlaybackState -> {
                    pause()
                }

                else -> {
                    stop()
                }
            }
        }
    }

    /**
     * Example: a video paused by pausePlayer resumes where it was, while one that pausePlayer
     * stopped, and is so out of playback state, restarts from position 0.
     */
    fun resumePlayer() {
        val videoView = binding.videoView
        // 6: playback complete
        if (videoView.state == 6) {
            return
        }
        // The keepPaused flag set by the pause request (CODE_REQUEST_PAUSE) suppresses resuming here, but it does not block
        // the rePlay(0) branch.
        if (videoView.isInPlaybackState) {
            if (!keepPaused) {
                videoView.resume()
            }
        } else {
            videoView.rePlay(0)
        }
    }

    fun unregisterVideoPicker() {
        pickVideoLauncher?.unregister()
    }

    /**
     * Playback resumes whether or not the save produced a path; only a non-empty path gets the
     * success toast.
     */
    private fun onSaveResult(newPath: String?) {
        if (!newPath.isNullOrEmpty()) {
            ToastUtils.show("视频保存成功！")
        }
        resumePlayer()
    }

    /**
     * A null text clears the view, as handlePickedVideo does when a new pick is confirmed.
     */
    private fun setNewMd5Text(text: String?) {
        binding.newMd5ContentView.text = text
    }

    private fun setOriginalMd5Text(text: String?) {
        binding.originalMd5ContentView.text = text
    }

    private fun setSelectedPath(path: String?) {
        selectedVideoPath = path
    }

    companion object {
        @JvmStatic
        fun newInstance(): ModifyMd5Fragment {
            return ModifyMd5Fragment()
        }
    }
}
