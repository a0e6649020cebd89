package com.valvavia.sly.android.helper

import android.content.Context
import android.text.format.DateUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.bean.PushConfig
import com.valvavia.sly.android.bean.ScenePushBean
import com.valvavia.sly.android.dialog.RecommendMobileGamePopup
import com.valvavia.sly.android.dialog.RecommendRoomPopup
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * Scene pushes: at some moments (leaving the app, starting without a game, …) the server may have
 * a recommendation to show, rooms or mobile games. pushScene asks for the scene's pushes and shows
 * the first one not shown today; the result listener then hears whether a popup came up, or
 * whether the caller's own toast should show instead.
 */
class ScenePushHelper(private val context: Context?) : RequestListener {

    private var sceneCode: String = ""
    private var onSceneResultListener: ((dialogShowing: Boolean, toastShowing: Boolean) -> Unit)? = null

    fun pushScene(code: String) {
        sceneCode = code
        HttpUtilV2.fetchScenePushList(this, code = code, reqId = REQUEST_SCENE_PUSH)
    }

    fun setOnSceneResultListener(listener: (dialogShowing: Boolean, toastShowing: Boolean) -> Unit) {
        onSceneResultListener = listener
    }

    override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
        if (code != REQUEST_SCENE_PUSH) return
        val data = item?.data as? JsonElement
        val pushes: List<ScenePushBean> = if (data != null && data.isJsonArray) {
            GsonUtils.getGson().fromJson(data, object : TypeToken<List<ScenePushBean>>() {}.type)
        } else {
            emptyList()
        }
        // A push is shown at most once a day.
        val push = pushes.firstOrNull { !DateUtils.isToday(SharedPreferenceUtil.getShowAdImageTime(it.id)) }
        val shown = push != null && showPush(push)
        onSceneResultListener?.invoke(shown, !shown)
    }

    override fun error(e: Throwable?, requestCode: Int) {
        if (requestCode == REQUEST_SCENE_PUSH) onSceneResultListener?.invoke(false, true)
    }

    private fun showPush(push: ScenePushBean): Boolean {
        val activity = ActivityUtils.getTopActivity() ?: context ?: return false
        val config = push.pushConfig?.let { GsonUtils.fromJson(it, PushConfig::class.java) } ?: return false
        val popup = when {
            !config.gameIds.isNullOrEmpty() -> RecommendMobileGamePopup(activity, push).also { it.requestGameList() }
            config.roomRec != null || !config.roomUserSectionKeys.isNullOrEmpty() -> RecommendRoomPopup(activity, push, null)
            else -> return false
        }
        XPopup.Builder(activity).asCustom(popup).show()
        return true
    }

    companion object {
        private const val REQUEST_SCENE_PUSH = 0x5c01
    }
}
