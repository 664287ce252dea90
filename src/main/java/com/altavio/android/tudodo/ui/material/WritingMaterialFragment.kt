/*
 * Shows a writing material as text in an edit view. On first visibility, once the main queue is
 * idle, the serialized MaterialInfoModel from the arguments goes to MaterialViewModel, and its
 * textLiveData feeds setContent. A LoadingHelper wraps the layout and moves from the loading state
 * to content or empty. The copy button puts whatever the edit view holds at tap time on the
 * clipboard, but only for a signed-in user.
 */
package com.altavio.android.tudodo.ui.material

import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.databinding.FragmentWritingMaterialBinding
import com.altavio.android.tudodo.ui.account.AccountActivity
import ui.extensions.SingleClickListener
import com.dylanc.loadinghelper.LoadingHelper
import com.dylanc.loadinghelper.ViewType
import player.cover.EmptyStateDelegate
import player.cover.LoadingStateDelegate
import com.hjq.toast.ToastUtils
import user.UserSession
import app.util.ClipboardUtils
import app.util.SingleClickGuard

class WritingMaterialFragment : BaseFragment<FragmentWritingMaterialBinding>() {

    companion object {

        /**
         * newInstance writes this key and loadMaterialFromArguments reads it.
         */
        const val MATERIAL_INFO_DATA_KEY = "material_info_data_key"

        @JvmStatic
        fun newInstance(model: MaterialInfoModel): WritingMaterialFragment {
            val fragment = WritingMaterialFragment()
            val bundle = Bundle().apply {
                putSerializable(MATERIAL_INFO_DATA_KEY, model)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val materialViewModel by lazy {
        getActivityViewModel(MaterialViewModel::class.java)
    }

    /**
     * Null before onCreateView; the ?. calls make state changes before then into no-ops.
     */
    private var statusLayout: LoadingHelper? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWritingMaterialBinding {
        return FragmentWritingMaterialBinding.inflate(inflater, container, false)
    }

    override fun onFirstVisible() {
        val loadTask = { loadMaterialFromArguments() }
        val rootView = view
        // With no view, nothing is queued.
        if (rootView != null) {
            // Defer loading until the main thread's message queue is idle
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Looper.myQueue().addIdleHandler {
                    loadTask()
                    // Returning false removes the idle handler, so it runs once.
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
        statusLayout = LoadingHelper(binding.root).apply {
            register(ViewType.LOADING, LoadingStateDelegate())
            register(ViewType.EMPTY, EmptyStateDelegate())
        }
        // The LoadingHelper's decorView, which wraps binding.root, becomes the fragment's view.
        return statusLayout?.decorView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCopyClick()
        observeMaterial()
    }

    /**
     * Results arrive only through textLiveData and setContent.
     */
    fun loadMaterial(model: MaterialInfoModel) {
        materialViewModel.handleWritingTextData(model)
    }

    private fun bindCopyClick() {
        binding.copyWritingView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            copyText()
        })
    }

    private fun observeMaterial() {
        materialViewModel.textLiveData.observe(viewLifecycleOwner) { content ->
            setContent(content)
        }
    }

    private fun copyText() {
        val text = binding.writingEditView.text?.toString()
        // Empty text is checked before sign-in, so a signed-out user with nothing to copy sees the
        // toast, not the account screen.
        if (text.isNullOrEmpty()) {
            ToastUtils.show("文案内容不能为空！")
            return
        }
        if (!UserSession.isLoggedIn()) {
            AccountActivity.start(requireContext())
            return
        }
        // Copies the text read at tap time, not the last value from textLiveData.
        ClipboardUtils.copy(requireContext(), text)
        ToastUtils.show("复制文案成功！")
    }

    private fun setContent(content: String?) {
        // Null or empty content shows the empty state and leaves the previous text in the edit
        // view.
        if (content.isNullOrEmpty()) {
            statusLayout?.showEmptyView()
        } else {
            binding.writingEditView.text =
                Editable.Factory.getInstance().newEditable(content)
            statusLayout?.showContentView()
        }
    }

    private fun loadMaterialFromArguments() {
        // The loading state lasts until textLiveData delivers a value.
        statusLayout?.showLoadingView()
        // Requires arguments written by newInstance; a missing bundle or key fails the non-null
        // cast.
        val model = arguments?.getSerializable(MATERIAL_INFO_DATA_KEY) as MaterialInfoModel
        loadMaterial(model)
    }
}
