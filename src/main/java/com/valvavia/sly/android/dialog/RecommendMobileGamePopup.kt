/*
 * Shows up to six recommended mobile games in a centered three-column popup, where the user can
 * open a game's detail page or use its button to drive the download. requestGameList asks the
 * server for the games. The reply goes to requestGameListSuccess, which fills the adapter and
 * tells canShowPopupCallback whether anything came back. Button taps go through onGameClick by
 * download state, and anything without an active download falls through to a package lookup
 * handled by requestPackageInfoSuccess. Aria registration spans onCreate to beforeDismiss, and the
 * annotated download callbacks in between push each task's entity into the adapter so rows
 * refresh.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.inf.IEntity
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.core.CenterPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.MobileGameDetailActivity
import com.valvavia.sly.android.adapter.HotMobileGameAdapter
import com.valvavia.sly.android.bean.GamePackageInfo
import com.valvavia.sly.android.bean.GamePushBean
import com.valvavia.sly.android.bean.PushConfig
import com.valvavia.sly.android.bean.ScenePushBean
import com.valvavia.sly.android.helper.GamePackageHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.view.SpacingDecoration
import listener.OnMyClickListener
import com.lxj.xpopup.XPopup

/**
 * The constructor requires a ScenePushBean, so the standard view constructors that lint expects
 * are absent.
 */
@SuppressLint("ViewConstructor")
class RecommendMobileGamePopup(
    context: Context,
    private val scenePushBean: ScenePushBean,
) : CenterPopupView(context), RequestListener {

    /**
     * These lookups are lazy because the views exist only after the popup layout is inflated, from
     * onCreate onward.
     */
    private val ivClose by lazy { findViewById<View>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val gameAdapter: HotMobileGameAdapter by lazy { HotMobileGameAdapter() }
    /**
     * This is set only in onGameClick's fallback branch, so requestPackageInfoSuccess knows which
     * game id to report when it launches.
     */
    private var currentGame: GamePushBean? = null
    /**
     * The callback receives false when the fetched list is null or empty, and true otherwise.
     */
    var canShowPopupCallback: ((Boolean) -> Unit)? = null

    override fun getImplLayoutId() = R.layout.popup_recommend_mobile_game

    override fun onCreate() {
        // Registering before any download starts lets the annotated callbacks below receive
        // updates. beforeDismiss undoes this.
        Aria.download(this).register()
        initView()
    }

    fun initView() {
        // Only an empty title falls back to the built-in heading. A blank title made of spaces is
        // kept.
        tvTitle.text = scenePushBean.title.ifEmpty { "热门推荐" }
        ivClose.setOnClickListener { dismiss() }
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
        recyclerView.addItemDecoration(
            SpacingDecoration(
                SizeUtils.dp2px(16f),
                SizeUtils.dp2px(14f),
                false
            )
        )
        // The child with id load_status_btn drives download actions. Any other child click opens
        // the detail page and closes the popup.
        gameAdapter.setOnItemChildClickListener { _, itemView, position ->
            val item = gameAdapter.getItem(position)
            if (itemView.id == R.id.load_status_btn) {
                // 点击下载按钮或者游戏进行操作
                onGameClick(item)
            } else {
                MobileGameDetailActivity.start(recyclerView.context, item.id)
                dismiss()
            }
        }
        recyclerView.adapter = gameAdapter
    }

    fun requestPackageInfoSuccess(item: ResponseItem<List<GamePackageInfo>>?) {
        // Only the first package entry is used. A null response, null data or an empty list ends
        // here with nothing done.
        val result = item?.data?.firstOrNull() ?: return
        if (GamePackageHelper.isInstalled(result.pkgName)) {
            // The game is already installed, so the user is asked first, and only the btn_ok click
            // acts.
            val confirmPop = CommonPopupV2(
                context,
                "温馨提示",
                "游戏已下载，是否立即启动？",
                "取消",
                "确定"
            )
            confirmPop.setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(view: View?) {
                    when (view?.id) {
                        R.id.btn_ok -> {
                            AppUtils.launchApp(result.pkgName)
                            // The start is reported only when currentGame and its id are non-null.
                            currentGame?.id?.run { HttpUtilV2.startGame(this@RecommendMobileGamePopup, this) }
                        }
                    }
                }
            })
            XPopup.Builder(context)
                .asCustom(confirmPop)
                .show()
        } else {
            // The download path needs a FragmentActivity. Any other result drops the tap silently.
            val act = ActivityUtils.getTopActivity()
            if (act !is FragmentActivity) return
            // startDownload runs only from within the requestPackageInfo callback.
            GamePackageHelper.requestPackageInfo(act) {
                GamePackageHelper.startDownload(act, this@RecommendMobileGamePopup, result)
            }
        }
    }

    fun requestGameListSuccess(item: ResponseItem<List<GamePushBean>>?) {
        // The callback runs before the list is set. For example, two games give true, while null
        // data gives false.
        canShowPopupCallback?.invoke(!item?.data.isNullOrEmpty())
        gameAdapter.setList(item?.data)
    }

    /**
     * 点击了列表item
     */
    fun onGameClick(gameItem: GamePushBean?) {
        val dEntity = gameItem?.downloadEntity
        val state = dEntity?.state
        // A null item or entity gives a null state, which lands in the else branch.
        when (state) {
            // Running, pre and post-pre tasks are all stopped. A matching state implies that
            // dEntity was non-null.
            IEntity.STATE_RUNNING, IEntity.STATE_PRE, IEntity.STATE_POST_PRE -> {
                Aria.download(this).load(dEntity!!.id).stop()
            }

            IEntity.STATE_STOP -> {
                Aria.download(this).load(dEntity!!.id).resume()
            }

            IEntity.STATE_COMPLETE -> {
                // A finished download that is installed gets launched and reported. Otherwise its
                // file path is handed to AppUtils.installApp and the popup closes.
                if (dEntity!!.isInstalled()) {
                    AppUtils.launchApp(GamePackageHelper.getGameInfo(dEntity)?.packageName)
                    HttpUtilV2.startGame(this, gameItem!!.id)
                } else {
                    AppUtils.installApp(dEntity.filePath)
                    dismiss()
                }
            }

            else -> {
                // The game is remembered before the lookup. A null pkgName makes no request.
                currentGame = gameItem
                gameItem?.pkgName?.run { requestGameByPackage(this) }
            }
        }
    }

    /**
     * A null game info passes a null package name to isInstalled.
     */
    fun DownloadEntity.isInstalled(): Boolean {
        val gameInfo = GamePackageHelper.getGameInfo(this)
        return GamePackageHelper.isInstalled(gameInfo?.packageName)
    }

    fun requestGameByPackage(pkgName: String) {
        // 给定了pkgname
        HttpUtil.fetchGamePackage(this, pkgName)
    }

    fun requestGameList() {
        val pushConfig =
            GsonUtils.fromJson(scenePushBean.pushConfig, PushConfig::class.java)
        // pushConfig?.gameIds becomes the hot game list and may be null. The request asks for six
        // games with type 3.
        HttpUtil.fetchGameList(
            this,
            pageSize = 6,
            hotGameList = pushConfig?.gameIds,
            type = 3
        )
    }

    override fun beforeDismiss() {
        super.beforeDismiss()
        // Unregistering stops Aria from calling into a dismissed popup.
        Aria.download(this).unRegister()
    }

    /**
     * Every download callback forwards the task's entity, or null, to updateEntity so the matching
     * row redraws.
     */
    @Download.onWait
    fun onDownloadWait(task: DownloadTask?) {
        gameAdapter.updateEntity(task?.entity)
    }

    @Download.onPre
    fun onDownloadPre(task: DownloadTask?) {
        gameAdapter.updateEntity(task?.entity)
    }

    @Download.onTaskCancel
    fun onDownloadCancel(task: DownloadTask?) {
        gameAdapter.updateEntity(task?.entity)
    }

    @Download.onTaskComplete
    fun onDownloadComplete(task: DownloadTask?) {
        gameAdapter.updateEntity(task?.entity)
    }

    @Download.onTaskRunning
    fun onDownloadRunning(task: DownloadTask?) {
        gameAdapter.updateEntity(task?.entity)
    }

    @Download.onTaskResume
    fun onDownloadResume(task: DownloadTask?) {
        gameAdapter.updateEntity(task?.entity)
    }

    @Download.onTaskFail
    fun onDownloadFail(task: DownloadTask?, e: Exception?) {
        // The exception is ignored, and only the entity's new state is shown.
        gameAdapter.updateEntity(task?.entity)
    }

    @Download.onTaskStop
    fun onDownloadStop(task: DownloadTask?) {
        gameAdapter.updateEntity(task?.entity)
    }
}
