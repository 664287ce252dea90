/*
 * Shows the images of a PicturePreviewInfoModel in a swipeable ViewPager2, opening at the model's
 * position. create() stores the model in the fragment arguments. onViewCreated wires the back
 * button, the page spacing and the adapter. The base class's onFirstVisible hook later reads the
 * model and, once the main thread is idle, fills the adapter and moves to the page. The adapter
 * belongs to the fragment rather than the view, so it is attached again to each new ViewPager2.
 */
package com.altavio.android.tudodo.ui.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.data.model.PicturePreviewInfoModel
import com.altavio.android.tudodo.databinding.FragmentPicturePreviewBinding
import ui.extensions.setSingleClick
import ui.extensions.runWhenViewIdle

class PicturePreviewFragment : BaseFragment<FragmentPicturePreviewBinding>() {

    companion object {
        /**
         * Arguments key, separate from the activity's intent extra even though the string is the
         * same; create() and onFirstVisible() must agree on it.
         */
        const val dataKey = "picture_preview_info_data_key"

        @JvmStatic
        fun create(picturePreviewInfoModel: PicturePreviewInfoModel): PicturePreviewFragment {
            val fragment = PicturePreviewFragment()
            val args = Bundle()
            args.putSerializable(dataKey, picturePreviewInfoModel)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created on first use and kept for the fragment's lifetime, across view recreation.
     */
    private val adapter: PicturePreviewAdapter by lazy {
        PicturePreviewAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPicturePreviewBinding {
        return FragmentPicturePreviewBinding.inflate(inflater, container, false)
    }

    override fun getStatusBarMode(): Int {
        return 1
    }

    override fun onFirstVisible() {
        // The cast is to a non-null type, so a fragment built without create() throws here.
        val model = arguments?.getSerializable(dataKey) as PicturePreviewInfoModel
        // Deferred until the main thread is idle; if the view is already null here, the model is
        // never applied.
        runWhenViewIdle { applyModel(model) }
    }

    private fun setupView() = binding.run {
        // The back button finishes the hosting activity with the same slide as the activity's own
        // back press.
        backView.setSingleClick {
            activity?.let { attachedActivity ->
                attachedActivity.finish()
                attachedActivity.overridePendingTransition(
                    R.anim.slide_in_from_left, R.anim.slide_out_to_right
                )
            }
        }
        viewPager.run {
            // MarginPageTransformer takes pixels, so adjacent pages are kept 16 px apart while
            // swiping.
            setPageTransformer(MarginPageTransformer(16))
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                }
            })
            // The qualified name is needed because, inside viewPager.run, a bare adapter would
            // mean ViewPager2's own adapter property.
            adapter = this@PicturePreviewFragment.adapter
        }
    }

    private fun applyModel(model: PicturePreviewInfoModel) = binding.run {
        // toMutableList makes a new list, so the adapter does not share the model's list.
        adapter.setNewInstance(model.imageList.toMutableList())
        // ViewPager2 clamps the index to the page range: with 3 images, position 5 opens the last
        // page (index 2), and with no images the call does nothing.
        viewPager.setCurrentItem(model.position)
    }
}
