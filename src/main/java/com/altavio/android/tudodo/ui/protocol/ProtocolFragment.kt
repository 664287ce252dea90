/*
 * Shows one web page inside a fragment, with a back button, a title bar and a progress bar.
 * newInstance stores the address and title as arguments. onViewCreated wires up the back button
 * and the WebView clients, and onFirstVisible later reads the arguments and loads the page. The
 * WebView clients report progress and the page title back to the fragment, which moves the
 * progress bar and replaces the title text. The lifecycle callbacks pause, resume and release the
 * WebView along with the fragment.
 */
package com.altavio.android.tudodo.ui.protocol

import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.databinding.FragmentProtocolBinding
import ui.extensions.IdleHandlerPoster
import ui.extensions.MainLooperIdleHandler
import ui.extensions.MainQueueIdleHandler
import ui.extensions.setSingleClick

/**
 * 功能协议碎片
 */
class ProtocolFragment : BaseFragment<FragmentProtocolBinding>() {

    /**
     * Loading stays inside this WebView: no request is intercepted and no link is overridden, so
     * every navigation loads in place.
     */
    private fun setupWebView() = binding.webView.run {
        webViewClient = object : WebViewClient() {
            // Hides the bar even if the last progress report stopped below 100.
            override fun onPageFinished(view: WebView, url: String?) {
                this@ProtocolFragment.hideProgress()
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
                // Reject pages whose certificate cannot be verified
                handler?.cancel()
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return null
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {
                return null
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest?
            ): Boolean {
                return false
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                return false
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                this@ProtocolFragment.updateProgress(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                this@ProtocolFragment.updateTitle(title)
            }
        }
    }

    private fun setupBackButton() {
        binding.backView.setSingleClick {
            val activity = activity ?: return@setSingleClick
            activity.finish()
            activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
        }
        // The WebView clients are installed here as well, so onViewCreated sets up both the back
        // button and the page callbacks.
        setupWebView()
    }

    override fun onFirstVisible() {
        // Sets the title from the arguments first. A title the page reports later replaces it,
        // while an empty page title leaves it as it is.
        val layoutAction: () -> Unit = {
            updateTitle(arguments?.getString(TITLE_KEY))
            loadUrl(arguments?.getString(URL_KEY))
        }
        val rootView = view
        // Without a view, nothing is scheduled. On the main thread, the action waits as an idle
        // handler on this queue until pending work is done. On other threads it goes to the main
        // looper's queue, whose getQueue accessor needs API 23; older releases post it to the root
        // view instead.
        if (rootView != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Looper.myQueue().addIdleHandler(MainLooperIdleHandler(layoutAction))
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().queue.addIdleHandler(MainQueueIdleHandler(layoutAction))
            } else {
                rootView.post(IdleHandlerPoster(layoutAction))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBackButton()
    }

    private fun hideProgress() {
        if (binding.progressBar.visibility != View.GONE) {
            binding.progressBar.run {
                if (visibility == View.GONE) return@run
                visibility = View.GONE
            }
        }
    }

    private fun loadUrl(url: String?) {
        url ?: return
        binding.webView.loadUrl(url)
    }

    /**
     * The WebView is released before the base class tears the view down.
     */
    override fun onDestroyView() {
        binding.webView.release()
        super.onDestroyView()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentProtocolBinding {
        return FragmentProtocolBinding.inflate(inflater, container, false)
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    private fun updateProgress(newProgress: Int) {
        // A report of 100 or more hides the bar. Below that, for example at 40, the bar shows 40
        // and becomes visible if it was hidden.
        if (newProgress >= 100) {
            hideProgress()
        } else {
            binding.progressBar.progress = newProgress
            binding.progressBar.run {
                if (visibility == View.VISIBLE) return@run
                visibility = View.VISIBLE
            }
        }
    }

    private fun updateTitle(title: String?) {
        // runOnUiThread runs the text change at once on the main thread and posts it from any
        // other thread. With no attached activity, the title is dropped.
        activity?.run {
            runOnUiThread { setTitleText(title) }
        }
    }

    private fun setTitleText(title: String?) {
        if (title.isNullOrEmpty()) return
        binding.titleView.text = title
    }

    companion object {
        /**
         * These are the same key strings as in ProtocolActivity, but here they name entries in the
         * fragment's arguments bundle.
         */
        const val URL_KEY = "url_data_key"
        const val TITLE_KEY = "title_data_key"

        @JvmStatic
        fun newInstance(url: String, title: String): ProtocolFragment {
            return ProtocolFragment().apply {
                arguments = Bundle().apply {
                    putString(URL_KEY, url)
                    putString(TITLE_KEY, title)
                }
            }
        }
    }
}
