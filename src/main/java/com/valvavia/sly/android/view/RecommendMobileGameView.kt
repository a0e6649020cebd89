/*
 * Shows a four-column grid of recommended mobile games and drives each game's download, install or
 * launch from that grid. The host calls requestRecommend, and the list that comes back is passed
 * to handleRecommendList, which tells canShowPopupCallback whether anything arrived and then fills
 * the adapter. A tap on an item's status button is routed by the Aria state of that item's
 * download entity. When there is no usable entity, the tapped bean is stored in currentBean and
 * package info is requested; requestPackageInfoSuccess then either offers to launch the installed
 * game or starts a download. While the view is attached, the @Download handlers push each task's
 * entity back into the adapter and offer installation when a download completes.
 */
package com.valvavia.sly.android.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.activity.MobileGameDetailActivity
import com.valvavia.sly.android.adapter.HotMobileGameAdapter
import com.valvavia.sly.android.bean.GameInfoExt
import com.valvavia.sly.android.bean.GamePackageInfo
import com.valvavia.sly.android.bean.GamePushBean
import com.valvavia.sly.android.bean.PushConfig
import com.valvavia.sly.android.databinding.ViewRecommendMobileGameBinding
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.helper.GamePackageHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import org.greenrobot.eventbus.EventBus
import listener.OnMyClickListener

class RecommendMobileGameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : VbFrameLayout<ViewRecommendMobileGameBinding>(context, attrs) {

    private var adapter: HotMobileGameAdapter? = null
    /**
     * Receives true only when the response carries a non-empty list; a null response or null or
     * empty data gives false.
     */
    var canShowPopupCallback: ((Boolean) -> Unit)? = null

    /**
     * Set only in the fallback branch of onDownloadButtonClick, just before requestPackageInfo, so
     * requestPackageInfoSuccess can name and report the game that the package info belongs to. It
     * keeps the last such bean until the next fallback tap.
     */
    private var currentBean: GamePushBean? = null

    override fun initView() {
        initViews()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup,
        attachToParent: Boolean
    ): ViewRecommendMobileGameBinding {
        return ViewRecommendMobileGameBinding.inflate(inflater, container, attachToParent)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The annotated @Download methods below get task events through this registration.
        Aria.download(this).register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Aria.download(this).unRegister()
    }

    fun requestRecommend(config: PushConfig?) {
        // Asks for at most eight games of type 3, limited to the config's gameIds; a null config
        // passes null ids.
        HttpUtil.fetchGameList(this, pageSize = 8, hotGameList = config?.gameIds, type = 3)
    }

    fun handleRecommendList(item: ResponseItem<List<GamePushBean>>?) {
        // The callback is told before the adapter is updated, so a host can decide whether to show
        // the popup from the same response.
        canShowPopupCallback?.invoke(!item?.data.isNullOrEmpty())
        adapter?.setList(item?.data)
    }

    fun requestPackageInfoSuccess(item: ResponseItem<List<GamePackageInfo>>?) {
        // Only the first package entry is used; a null response or an empty list ends here with no
        // feedback.
        val info = item?.data?.getOrNull(0) ?: return
        val helper = GamePackageHelper
        // Confirming with btn_ok launches the package; the download report is sent only when
        // currentBean is set.
        if (helper.isInstalled(info.pkgName)) {
            val popup = CommonPopupV2(
                context,
                "温馨提示",
                "游戏已下载，是否立即启动？",
                "取消",
                "确定"
            ).apply {
                setOnMyClickListener(object : OnMyClickListener {
                    override fun onClick(view: View?) {
                        if (view?.id == R.id.btn_ok) {
                            AppUtils.launchApp(info.pkgName)
                            currentBean?.let {
                                HttpUtilV2.reportGameDownload(this@RecommendMobileGameView, it.id)
                            }
                        }
                    }
                })
            }
            XPopup.Builder(context).asCustom(popup).show()
        } else {
            // If the top activity is not a FragmentActivity, the tap does nothing.
            val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return
            helper.checkAndRun(activity) {
                // Combines currentBean (id, name and logo, defaulting to 0L and "") with the
                // server's URL, size, version and package name; startDownload runs only if
                // checkAndRun invokes this block.
                GameInfoExt().let {
                    it.gameId = currentBean?.id ?: 0L
                    it.gameName = currentBean?.name ?: ""
                    it.gameIcon = currentBean?.logo ?: ""
                    it.downloadUrl = info.downUrl
                    it.convertFileSize = info.downSize
                    it.version = info.version
                    it.packageName = info.pkgName
                    helper.startDownload(activity, it)
                }
            }
        }
    }

    fun initViews() {
        viewBinding?.mobileAreaButton?.setOnClickListener { openMobileGameArea(this, it) }
        viewBinding?.recyclerView?.let { recyclerView ->
            // 网格布局 4 列
            val layoutManager = GridLayoutManager(recyclerView.context, 4)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(
                SpacingDecoration(SizeUtils.dp2px(2f), SizeUtils.dp2px(16f), false)
            )
            
            // 创建适配器
            adapter = HotMobileGameAdapter(R.layout.item_mobile_game_grid_4).apply {
                // Child clicks are routed here rather than whole-item clicks, so the status button
                // and the other children of an item can act differently.
                setOnItemChildClickListener { _, view, position ->
                    onItemChildClick(recyclerView, view, position)
                }
            }
            recyclerView.adapter = adapter
        }
    }

    private fun onItemChildClick(recyclerView: RecyclerView, view: View, position: Int) {
        // getItem can yield null; a null bean on the status button falls into the else branch of
        // onDownloadButtonClick, which then does nothing because there is no pkgName.
        val data = this.adapter?.getItem(position)
        if (view.id == R.id.load_status_btn) {
            onDownloadButtonClick(data)
        } else {
            data?.let {
                MobileGameDetailActivity.start(recyclerView.context, it.id)
                // Opening the detail page posts the same close event as the area button and the
                // install path.
                EventBus.getDefault().post(EventMessage("EVENT_CLOSE_LELE_RECOMMEND_POPUP"))
            }
        }
    }

    /**
     * Looks up the game info recorded for the entity; when none is found, a null package name is
     * checked.
     */
    fun isGameInstalled(entity: DownloadEntity) = GamePackageHelper.let {
        it.isInstalled(it.getGameInfo(entity)?.packageName)
    }

    fun onDownloadButtonClick(bean: GamePushBean?) {
        val entity = bean?.downloadEntity
        // A null entity gives a null state, which matches none of the numbered branches, so the !!
        // inside them never sees null. The else branch is the only route to a fresh package-info
        // request and a new download.
        when (entity?.state) {
            4, 5, 6 -> {
                // 下载进行中，点击时暂停下载
                Aria.download(this).load(entity!!.id).stop()
            }
            2 -> {
                // 已暂停，点击时恢复下载
                Aria.download(this).load(entity!!.id).resume()
            }
            1 -> {
                // In state 1, the file at filePath is installed when its package is missing;
                // otherwise the game is launched and reported.
                if (!isGameInstalled(entity!!)) {
                    // 未安装
                    AppUtils.installApp(entity.filePath)
                    EventBus.getDefault().post(EventMessage("EVENT_CLOSE_LELE_RECOMMEND_POPUP"))
                } else {
                    // 已安装时，点击启动游戏
                    val gameInfo = GamePackageHelper.getGameInfo(entity)
                    AppUtils.launchApp(gameInfo?.packageName)
                    HttpUtilV2.reportGameDownload(this, bean!!.id)
                }
            }
            else -> {
                currentBean = bean
                bean?.pkgName?.let { requestPackageInfo(it) }
            }
        }
    }

    @Download.onPre
    fun onTaskPre(task: DownloadTask?) {
        adapter?.updateEntity(task?.entity)
    }

    @Download.onWait
    fun onTaskWait(task: DownloadTask?) {
        adapter?.updateEntity(task?.entity)
    }

    @Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask?) {
        adapter?.updateEntity(task?.entity)
    }

    @Download.onTaskStop
    fun onTaskStop(task: DownloadTask?) {
        adapter?.updateEntity(task?.entity)
    }

    @Download.onTaskComplete
    fun onTaskComplete(task: DownloadTask?) {
        adapter?.updateEntity(task?.entity)
        // The install prompt appears only when GamePackageHelper has game info for the finished
        // entity.
        val gameInfo = GamePackageHelper.getGameInfo(task?.entity) ?: return
        val msg = "[${gameInfo.gameName}]下载好了，快来安装吧～"
        val popup = CommonPopupV2(
            context,
            "温馨提示",
            msg,
            "取消",
            "确定"
        ).apply {
            setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(view: View?) {
                    if (view?.id == R.id.btn_ok) {
                        // Confirming hands the finished file path to the system installer.
                        AppUtils.installApp(task?.entity?.filePath)
                    }
                }
            })
        }
        XPopup.Builder(context).asCustom(popup).show()
    }

    @Download.onTaskResume
    fun onTaskResume(task: DownloadTask?) {
        adapter?.updateEntity(task?.entity)
    }

    @Download.onTaskCancel
    fun onTaskCancel(task: DownloadTask?) {
        adapter?.updateEntity(task?.entity)
    }

    @Download.onTaskFail
    fun onTaskFail(task: DownloadTask?, e: Exception?) {
        adapter?.updateEntity(task?.entity)
    }

    fun requestPackageInfo(pkgName: String) {
        HttpUtil.fetchGamePackage(this, pkgName)
    }

    companion object {
        /**
         * 打开手游专区
         */
        fun openMobileGameArea(recommendView: RecommendMobileGameView, view: View) {
            // The close event is posted before navigation. recommendView.context must be an
            // Activity for the cast below.
            EventBus.getDefault().post(EventMessage("EVENT_CLOSE_LELE_RECOMMEND_POPUP"))
            MainActivity.start(
                recommendView.context as Activity,
                isOpenMobileGame = true,
                bundle = Bundle().apply {
                    // This bundle flag is passed alongside isOpenMobileGame.
                    putBoolean("jumpToMobileGameArea", true)
                }
            )
        }
    }
}
