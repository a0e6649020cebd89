/*
 * Loads a party game's details and resources while showing a download page, then reports the
 * outcome through resLoadCallback. requestGameDetail sends the detail request with this view as
 * listener. onGameDetailLoaded stores the detail, shows the download page with optional portrait
 * and landscape backgrounds, and starts PartyGameResController.loadGameRes. The loader's result is
 * posted to the view's message queue before the callback fires. A successful load hands back the
 * detail stored before loading began.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valvavia.sly.android.bean.game.PartyGameConfigBean
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.controller.PartyGameResController
import com.valvavia.sly.android.databinding.ViewPartyGameResLoadBinding
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.ToastUtil

/**
 * @className: PartyGameResLoadView
 * @description:  派对游戏资源自定义View
 */
class PartyGameResLoadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RequestListener {

    private val binding = ViewPartyGameResLoadBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * When null, load results are dropped silently.
     */
    var resLoadCallback: ResLoadCallback? = null
    var mPartyGameDetailBean: PartyGameDetailBean? = null

    fun requestGameDetail(poiId: Long) {
        HttpUtil.getPartyGameDetail(this, poiId.toString())
    }

    fun onGameDetailLoaded(resData: ResponseItem<PartyGameDetailBean>?) {
        // A null response or null data is stored as null, and resource loading still starts with
        // it.
        mPartyGameDetailBean = resData?.data
        val downloadPage = binding.layoutDownloading.root
        downloadPage.visibility = View.VISIBLE
        downloadPage.setProgress(null)
        if (downloadPage.needShowBg()) {
            // The background is chosen from the orientation at the moment of loading only.
            val isPortrait = downloadPage.resources.configuration.orientation==Configuration.ORIENTATION_PORTRAIT
            Bundle().apply {
                putString("downloadBgPortrait", mPartyGameDetailBean?.verticalBgMaterial)
                putString("downloadBgLandscape", mPartyGameDetailBean?.acrossBgMaterial)
                downloadPage.showBg(
                    isPortrait, this
                )
            }
        }
        PartyGameResController.loadGameRes(binding.root, resData?.data) {
            onResLoadResult(it)
        }
    }

    /**
     * 资源加载结果
     * */
    private fun onResLoadResult(result: Any?) {
        // A result that is neither a config bean nor an Exception triggers no callback.
        if (result is PartyGameConfigBean) {
            // Posting puts the callback on the view's UI thread, whatever thread the loader
            // reports from.
            post {
                notifyLoaded()
            }
        } else if (result is Exception) {
            post {
                notifyLoadFailed()
            }
        }
    }

    override fun error(throwable: Throwable?, method: Int) {
        // Only ApiException shows a toast and reports failure; other throwables produce neither.
        if (throwable is ApiException) {
            ToastUtil.show(throwable.message)
            resLoadCallback?.onLoadFailed()
        }
    }

    /**
     * 派对游戏资源加载完毕
     * */
    private fun notifyLoaded() {
        // Passes the detail saved in onGameDetailLoaded, not the loader's config result.
        resLoadCallback?.onLoaded(mPartyGameDetailBean)
    }

    private fun notifyLoadFailed() {
        resLoadCallback?.onLoadFailed()
    }
}
