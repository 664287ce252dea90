/*
 * Hosts a web view for the address passed in the fragment arguments and loads it once the fragment
 * first becomes visible and the view is idle. Progress, page-finished and title events from the
 * web view clients update the progress bar and the title view. Every link the page follows is
 * loaded again inside the same view. Back presses go through a dispatcher callback registered in
 * onAttach. It steps back through the web history and, once none is left, disables itself and
 * re-dispatches the press. The on-screen back view finishes the activity directly.
 */
package com.altavio.android.tudodo.ui.browser

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.databinding.FragmentBrowserBinding
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import ui.extensions.runWhenViewIdle
import ui.extensions.setSingleClick

class BrowserFragment : BaseFragment<FragmentBrowserBinding>() {

    companion object {
        /**
         * The fragment reads this key from its own arguments bundle, not from the activity intent.
         */
        const val URL_DATA_KEY = "url_data_key"

        @JvmStatic
        fun newInstance(url: String): BrowserFragment {
            val fragment = BrowserFragment()
            val arguments = Bundle()
            arguments.putString(URL_DATA_KEY, url)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Lazy because requireActivity throws before attachment; it is first read in onAttach, when
     * the activity exists.
     */
    private val backPressedDispatcher: OnBackPressedDispatcher by lazy {
        requireActivity().onBackPressedDispatcher
    }

    private val backPressedCallback by lazy {
        // Created enabled, so it intercepts every back press until goBackOrFinish turns it off.
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBackOrFinish()
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentBrowserBinding {
        return FragmentBrowserBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNavigation()
    }

    private fun setupNavigation() {
        binding.backView.setSingleClick {
            activity?.let {
                it.finish()
                it.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
            }
        }

        setupWebView()
    }

    private fun setupWebView() {
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView, pageUrl: String?) {
                binding.webView.hideProgressBar()
            }

            // Cancelling stops the page from loading when its certificate fails instead of
            // proceeding.
            override fun onReceivedSslError(webView: WebView, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()
            }

            // The view loads the URL itself and returns true, which keeps navigation inside this
            // web view.
            override fun shouldOverrideUrlLoading(webView: WebView, pageUrl: String?): Boolean {
                webView.loadUrl(pageUrl)
                return true
            }

            override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest?): Boolean {
                webView.loadUrl(request?.url.toString())
                return true
            }

        }

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                binding.webView.updateProgressBar(newProgress)
            }

            override fun onReceivedTitle(webView: WebView, title: String?) {
                updateTitle(title)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing this fragment as lifecycle owner makes the callback active only while the
        // fragment is started, and removes it when the fragment is destroyed.
        backPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroyView() {
        // Released before super, while the binding still refers to the view.
        binding.webView.release()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Forwards the fragment's resume and pause to the web view so page activity follows the
        // screen's state.
        binding.webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    private fun goBackOrFinish() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return
        }
        // Must be disabled first, or the re-dispatched press would reach this same callback and
        // loop back here.
        backPressedCallback.isEnabled = false
        backPressedDispatcher.onBackPressed() // 触发系统返回行为，由宿主页面处理
    }

    private fun updateTitle(title: String?) {
        // A null or empty title leaves the previously shown title in place.
        val pageTitle = title ?: return
        if (pageTitle.isEmpty()) return
        // 设置标题
        binding.titleView.text = pageTitle
    }

    override fun onFirstVisible() {
        runWhenViewIdle {
            loadPage(arguments?.getString(URL_DATA_KEY))
        }
    }

    /**
     * A null address, for example when arguments are missing, loads nothing.
     */
    private fun loadPage(url: String?) {
        if (url != null) {
            binding.webView.loadUrl(url)
        }
    }
}
