package com.valvavia.sly.android.fragment.home

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valvavia.sly.android.R
import com.valvavia.sly.android.fragment.BaseFragment

/**
 * 免排畅玩 (the VIP zone of the home page): the zone's H5 page, from the url of its arguments,
 * shown below the home header. Arguments: url, loc (where the page is shown, passed on to it),
 * disableBg (the page draws over the home background), marginTop.
 */
class YsGameFragment : BaseFragment() {

    private var webView: WebView? = null
    private var loadedUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_ys_game
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        val args = arguments ?: Bundle()
        webView = view?.findViewById<WebView>(R.id.ys_game_web)?.apply {
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = args.getInt("marginTop")
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            if (args.getBoolean("disableBg")) {
                setBackgroundColor(0)
                this@YsGameFragment.view?.background = null
            }
        }
    }

    override fun initData() {
        loadedUrl = pageUrl()
        loadedUrl?.let { webView?.loadUrl(it) }
    }

    /**
     * The page's url with the place it is shown in (loc), or null when none was given.
     */
    private fun pageUrl(): String? {
        val args = arguments ?: return null
        val url = args.getString("url")
        if (url.isNullOrEmpty()) {
            return null
        }
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("loc", args.getInt("loc").toString())
            .build()
            .toString()
    }

    /**
     * Loads the page again; toTop also brings it back to its top first.
     */
    fun refresh(toTop: Boolean = false) {
        if (toTop) {
            webView?.scrollTo(0, 0)
        }
        if (loadedUrl == null) {
            initData()
        } else {
            webView?.reload()
        }
    }

    /**
     * The home page was hidden or shown: the page pauses with it.
     */
    fun onParentHiddenChanged(hidden: Boolean) {
        if (hidden) {
            webView?.onPause()
        } else if (!isHidden) {
            webView?.onResume()
        }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(args: Bundle): YsGameFragment {
            return YsGameFragment().apply { arguments = args }
        }
    }
}
