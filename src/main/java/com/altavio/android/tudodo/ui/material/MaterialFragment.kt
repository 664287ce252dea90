/*
 * Lets the user paste a share link into an edit field, send it off to have its watermark removed,
 * and browse the returned material across tabbed pages. On each resume it waits until the main
 * thread is idle, reads the clipboard and, if the clipboard holds a URL different from the current
 * one, offers it in a dialog. Accepting that offer copies the URL into the edit field. The search
 * button then checks the login session and passes the field's text to the material view model;
 * replies arrive through LiveData observers, which hide the shared loading dialog. The tab strip
 * and the ViewPager2 both size themselves from tabTitles, and the pager's callbacks drive the
 * strip so the two stay in step.
 */
package com.altavio.android.tudodo.ui.material

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.common.viewmodel.DownloadViewModel
import com.altavio.android.tudodo.common.widget.ScaleTransitionPagerTitleView
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import com.altavio.android.tudodo.databinding.DialogLoadingBinding
import com.altavio.android.tudodo.databinding.DialogTextPasteBinding
import com.altavio.android.tudodo.databinding.FragmentMaterialBinding
import com.altavio.android.tudodo.ui.account.AccountActivity
import com.altavio.android.tudodo.ui.browser.BrowserActivity
import dialog.BindingDialog
import ui.extensions.SingleClickListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import user.UserSession
import com.hjq.toast.ToastUtils
import app.util.ClipboardUtils
import app.util.DisplayUtils
import app.util.SingleClickGuard
import app.util.UrlParser

class MaterialFragment : BaseFragment<FragmentMaterialBinding>() {

    companion object {

        const val URL_DATA_KEY = "url_data_key"
        const val MATERIAL_INFO_DATA_KEY = "material_info_data_key"

        @JvmStatic
        fun create(url: String?, materialInfoModel: MaterialInfoModel): MaterialFragment {
            val fragment = MaterialFragment()
            val bundle = Bundle()
            bundle.putString(URL_DATA_KEY, url)
            bundle.putSerializable(MATERIAL_INFO_DATA_KEY, materialInfoModel)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Built once by showLoading and reused for every later message. It is set back to null only
     * from onDestroyView.
     */
    private var loadingDialog: BindingDialog<DialogLoadingBinding>? = null
    /**
     * Holds the most recently shown paste dialog so that onDestroyView can dismiss it.
     */
    private var textPasteDialog: BindingDialog<DialogTextPasteBinding>? = null

    /**
     * The last URL seen, which starts as the argument value. checkClipboard compares against it so
     * the same clipboard link is not offered twice in a row.
     */
    private var url: String? = null

    /**
     * Its size sets both the pager's item count and the tab strip's count, so titles and pages
     * always match in number.
     */
    private val tabTitles: Array<String> by lazy {
        requireContext().resources.getStringArray(R.array.material_module_tab_title_array)
    }

    private val materialViewModel: MaterialViewModel by lazy {
        getActivityViewModel(MaterialViewModel::class.java)
    }

    private val downloadViewModel: DownloadViewModel by lazy {
        getActivityViewModel(DownloadViewModel::class.java)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMaterialBinding {
        // Passes false for attaching to the parent because the fragment manager adds the returned
        // root view itself.
        return FragmentMaterialBinding.inflate(inflater, container, false)
    }

    private fun dismissTextPasteDialog() {
        textPasteDialog?.takeIf { it.isShowing }?.let { dialog ->
            dialog.dismiss()
        }
        // The reference is dropped whether or not the dialog was still showing.
        textPasteDialog = null
    }

    /**
     * Clearing the message stops a reused dialog from briefly showing old text the next time it
     * opens. The instance is kept unless clearDialog is true, which only onDestroyView passes.
     */
    private fun dismissLoadingDialog(clearDialog: Boolean = false) {
        loadingDialog?.let { dialog ->
            dialog.binding.messageView.text = null

            dialog.takeIf { it.isShowing }?.dismiss()
        }

        if (clearDialog) {
            loadingDialog = null
        }
    }

    /**
     * Schedules checkClipboard so it runs once the main queue is idle, plus a further 300 ms
     * posted on the root view. If the fragment has no view, nothing is scheduled.
     */
    private fun checkClipboardWhenIdle() {
        val taskCallback: () -> Unit = {
            view?.postDelayed({
                checkClipboard()
            }, 300L)
        }

        // 主线程空闲时再执行
        view?.let { rootView ->
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Looper.myQueue().addIdleHandler {
                    taskCallback()
                    // Returning false removes the idle handler, so it fires once per resume.
                    false
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Looper.getQueue exists only from API 23, so older devices from a background
                // thread fall back to a plain post without waiting for idle.
                Looper.getMainLooper().queue.addIdleHandler {
                    taskCallback()
                    false
                }
            } else {
                rootView.post { taskCallback() }
            }
        }
    }

    private fun readClipboardText(): String? {
        // The callback is delayed and may fire after detachment, when requireContext would throw,
        // so it bails out first.
        if (!isAdded) {
            return null
        }
        val context: Context = requireContext()
        val text: CharSequence? = ClipboardUtils.getText(context)
        // Only a URL found in the clipboard text is returned. Text without one gives whatever
        // parse yields, and callers treat null or empty as nothing to offer.
        return if (text.isNullOrEmpty()) null else UrlParser.parse(text)
    }

    /**
     * For example, if the clipboard still holds the URL the fragment was opened with, no dialog
     * appears.
     */
    private fun checkClipboard() {
        val pasteText = readClipboardText()
        if (pasteText.isNullOrEmpty()) {
            return
        }
        if (pasteText == url) {
            return
        }

        // The URL is recorded before the user answers, so declining the dialog still stops the
        // same link from being offered on the next resume.
        url = pasteText
        showTextPasteDialog(pasteText)
    }

    private fun setPasteText(text: CharSequence) {
        binding.editView.setText(Editable.Factory.getInstance().newEditable(text))
        // Places the cursor after the last character.
        binding.editView.setSelection(text.length)
    }

    /**
     * Back or a touch outside cancels the dialog. "Disagree" only dismisses it, while "agree"
     * dismisses it and fills the edit field with the offered text.
     */
    private fun showTextPasteDialog(pasteText: CharSequence) {
        val binding = DialogTextPasteBinding.inflate(layoutInflater)
        val dialog = BindingDialog.Builder(requireContext(), binding)
            .apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
            .build()
        dialog.binding.contentView.text = pasteText

        dialog.binding.disagreeView.setOnClickListener(
            SingleClickListener(SingleClickGuard.interval) {
                dialog.dismiss()
            })

        dialog.binding.agreeView.setOnClickListener(
            SingleClickListener(SingleClickGuard.interval) {
                dialog.dismiss()
                setPasteText(pasteText)
            })

        dialog.isShowing.takeIf { it == false }?.let { dialog.show() }
        this.textPasteDialog = dialog
    }

    /**
     * Submits whatever the edit field holds at click time, which may differ from url if the user
     * edited the text.
     */
    private fun removeWatermark() {
        val currentUser = UserSession.currentUser()

        // 未登录
        if (currentUser == null) {
            AccountActivity.start(requireContext())
            return
        }

        // 已登录
        showLoading(getString(R.string.loading_dialog_removing_watermark_text))
        submitText(currentUser.objectId, currentUser.authCode, binding.editView.text.toString())
    }

    /**
     * Runs when the edit view reports a paste. Unlike checkClipboard it skips the comparison with
     * url and overwrites the whole field with the parsed clipboard result.
     */
    private fun refreshPasteText() {
        val pasteText = readClipboardText()
        if (pasteText.isNullOrEmpty()) {
            return
        }
        url = pasteText
        setPasteText(pasteText)
    }

    /**
     * Every page receives the same model. Position 0 is the single-picture page, 1 multi-picture,
     * 2 video, and any later position falls to the writing page.
     */
    private fun createPageFragment(
        position: Int,
        materialInfoModel: MaterialInfoModel
    ): Fragment {
        return when (position) {
            0 -> SinglePictureMaterialFragment.newInstance(materialInfoModel)
            1 -> MultiPictureMaterialFragment.create(materialInfoModel)
            2 -> VideoMaterialFragment.newInstance(materialInfoModel)
            else -> WritingMaterialFragment.newInstance(materialInfoModel)
        }
    }

    private fun submitText(userId: String, authCode: String?, url: String) {
        // The result is not returned here; it comes back through the LiveData observed in
        // observeViewModels.
        materialViewModel.loadMaterialFromUrl(userId, authCode, url)
    }

    private fun selectTabForType(model: MaterialInfoModel) {
        // Any other type leaves the current item unchanged, which is 0 on a freshly built pager.
        when (model.type) {
            // 类型1、3选中第一个Tab
            1, 3 -> binding.viewPager.currentItem = 0
            // 类型2选中视频Tab
            2 -> binding.viewPager.currentItem = 2
        }
    }

    private fun setupViewPager(model: MaterialInfoModel) {
        binding.viewPager.apply {
            // Child 0 of a ViewPager2 is its internal RecyclerView; setting overscroll to never
            // removes the edge glow.
            this.getChildAt(0)?.apply {
                val recyclerView = this as RecyclerView
                recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            }

            adapter =
                object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                    override fun createFragment(position: Int): Fragment {
                        return createPageFragment(position, model)
                    }

                    override fun getItemCount(): Int {
                        return tabTitles.size
                    }
                }

            // Forwards every scroll state, offset and selection to the tab strip so its line
            // follows swipes.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    binding.tabIndicatorView.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    binding.tabIndicatorView.onPageScrolled(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                }

                override fun onPageSelected(position: Int) {
                    binding.tabIndicatorView.onPageSelected(position)
                }
            })
        }

        // Runs after the adapter is set so the chosen item already exists.
        selectTabForType(model)
    }

    private fun setupBackButton() {
        binding.backView.setOnClickListener(
            SingleClickListener(SingleClickGuard.interval) {
                activity?.let {
                    it.finish()
                    // Plays a slide-out-to-the-right transition in place of the default finish
                    // animation.
                    it.overridePendingTransition(
                        R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right
                    )
                }
            })
    }

    private fun setupActions() {
        binding.editView.onTextPasteCallback = {
            refreshPasteText()
        }

        // Prefills the field with the URL from the arguments, if any.
        this.url?.let {
            setPasteText(it)
        }

        binding.searchView.setOnClickListener(
            SingleClickListener(SingleClickGuard.interval) {
                removeWatermark()
            })
    }

    private fun setupMagicIndicator() {
        val commonNavigator = CommonNavigator(requireContext())
        // Adjust mode spreads the titles evenly across the strip's width.
        commonNavigator.isReselectWhenLayout = false
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // MODE_EXACTLY draws the underline at the fixed 24 dp lineWidth rather than
                    // the width of the title.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = DisplayUtils.dpToPx(context, 3).toFloat()
                    lineWidth = DisplayUtils.dpToPx(context, 24).toFloat()
                    roundRadius = DisplayUtils.dpToPx(context, 3).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    yOffset = DisplayUtils.dpToPx(context, 2).toFloat()
                    setColors(ContextCompat.getColor(context, R.color.color_FF000000))
                }
            }

            override fun getTitleView(context: Context, position: Int): IPagerTitleView {
                return ScaleTransitionPagerTitleView(context).apply {
                    setPadding(DisplayUtils.dpToPx(context, 2), 0, 0, 0)
                    text = tabTitles[position]
                    textSize = 16f
                    normalColor = ContextCompat.getColor(context, R.color.color_FF666666)
                    selectedColor = ContextCompat.getColor(context, R.color.color_FF333333)
                    minScale = 0.9f
                    setOnClickListener(
                        SingleClickListener(SingleClickGuard.interval) {
                            // A tap changes the pager page, and the pager's callback then moves
                            // the indicator.
                            binding.viewPager.currentItem = position
                        })
                }
            }

        }

        binding.tabIndicatorView.navigator = commonNavigator
    }

    private fun initViews(model: MaterialInfoModel) {
        // The navigator is set up before the pager so that the initial selection made in
        // setupViewPager is forwarded to a ready indicator.
        setupBackButton()
        setupActions()
        setupMagicIndicator()
        setupViewPager(model)
    }

    private fun observeViewModels() {
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // Errors and save results hide the loading dialog and show a toast, and a returned path
        // opens the browser.
        materialViewModel.messageLiveData.observe(viewLifecycleOwner) { text ->
            dismissLoadingDialog()
            ToastUtils.show(text)
        }
        materialViewModel.loadingLiveData.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                dismissLoadingDialog()
            }
        }
        materialViewModel.urlPathLiveData.observe(viewLifecycleOwner) { path ->
            dismissLoadingDialog()
            BrowserActivity.start(requireContext(), path)
        }
        downloadViewModel.saveStatus.observe(viewLifecycleOwner) { status ->
            dismissLoadingDialog()
            ToastUtils.show(status)
        }
        downloadViewModel.progressText.observe(viewLifecycleOwner) { message ->
            showLoading(message)
        }
    }

    private fun showLoading(message: String) {
        if (loadingDialog == null) {
            loadingDialog = BindingDialog.Builder(
                context = requireContext(),
                binding = DialogLoadingBinding.inflate(layoutInflater)
            )
                .apply {
                    setWidth(DisplayUtils.dpToPx(context, 120))
                    setHeight(DisplayUtils.dpToPx(context, 120))
                }
                .build()
        }
        loadingDialog?.let { dialog ->
            dialog.binding.messageView.text = message
            // The dialog is shown only when hidden, so repeated calls just replace the text.
            dialog.isShowing.takeIf { it == false }?.let { dialog.show() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing url argument leaves url null, and setupActions then prefills nothing.
        this.url = arguments?.getString(URL_DATA_KEY)
        val model = arguments?.getSerializable(MATERIAL_INFO_DATA_KEY) as MaterialInfoModel

        initViews(model)
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        // The clipboard is rechecked on every return to this screen.
        checkClipboardWhenIdle()
    }

    override fun onDestroyView() {
        // Clears the clipboard so the same link is not offered when this screen opens again. Runs
        // before super while requireContext is still valid.
        ClipboardUtils.clear(requireContext())
        dismissTextPasteDialog()
        // Passing true drops the dialog instance so it is not reused after the view is recreated.
        dismissLoadingDialog(true)
        super.onDestroyView()
    }

}
