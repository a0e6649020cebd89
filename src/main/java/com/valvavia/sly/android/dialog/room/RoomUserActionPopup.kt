/*
 * A bottom sheet for one user from the room blacklist rows offers block or unblock, report and
 * cancel. The block and report views carry the user id as a tag under key Int.MAX_VALUE and send
 * their clicks to the popup itself, so a single handler can tell which user is meant.
 */
package com.valvavia.sly.android.dialog.room

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import base.BaseView
import base.HttpClient
import com.google.gson.JsonElement
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.room.RoomBlackListBean
import com.valvavia.sly.android.db.UserRemarkDb
import com.valvavia.sly.android.dialog.BaseBottomPopupView
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.ToastUtil
import com.lxj.xpopup.XPopup

/**
 * 房间用户操作弹窗
 * */
@SuppressLint("ViewConstructor")
class RoomUserActionPopup(private val context: Context, private val rowItem: RoomBlackListBean.Rows, private val isBlack: Boolean) : BaseBottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_room_user_action
    }

    override fun onCreate() {
        super.onCreate()

        // When no UserRemarkDb instance exists the name is null, and the TextView then shows empty
        // text.
        val userName = UserRemarkDb.getInstanceOrNull()?.getDisplayName(rowItem.userId, rowItem.nickname)
        //用户名
        findViewById<TextView>(R.id.room_user_name).text = userName
        //拉黑
        findViewById<TextView>(R.id.room_user_black).apply {
            // When isBlack is true the action is labelled as removing the user from the blacklist.
            // Otherwise it is labelled as blocking.
            text = if (isBlack) "移出黑名单" else "拉黑"
            setTag(Int.MAX_VALUE, rowItem.userId)
            setOnClickListener(this@RoomUserActionPopup)
        }
        //举报
        findViewById<TextView>(R.id.room_user_report).apply {
            setTag(Int.MAX_VALUE, rowItem.userId)
            setOnClickListener(this@RoomUserActionPopup)
        }
        //取消
        findViewById<TextView>(R.id.room_user_cancel)
            .setOnClickListener {
                dismiss()
            }
    }

    override fun onClick(v: View?) {
        val userId = v?.getTag(Int.MAX_VALUE)?.toString()
        if (userId != null) {
            val black = v.id == R.id.room_user_black
            val path = if (!black) ApiEndpoints.REPORT_ADD_PATH else if (isBlack) ApiEndpoints.BLACKLIST_REMOVE_PATH else ApiEndpoints.BLACKLIST_ADD_PATH
            val done = if (!black) context.getString(R.string.chat_report_done) else if (isBlack) "已移出黑名单" else "拉黑成功"
            HttpClient.post(
                HttpUtil.buildUrlV2(path),
                ApiRequestUtil.addCommonParams(mutableMapOf((if (black) "black_uid" else "report_uid") to userId), true),
                object : ResponseCallback<ResponseItem<JsonElement>>(null, 0) {
                    override fun onSuccess(item: ResponseItem<JsonElement>?, target: BaseView?) {
                        ToastUtil.show(done)
                    }
                }
            )
        }
        super.onClick(v)
    }

    fun showPopup() {
        XPopup.Builder(context)
            .animationDuration(200)
            .asCustom(this).show()
    }
}
