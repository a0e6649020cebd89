package com.valvavia.sly.android.fragment

import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ToastUtil

/**
 * 粉丝团管理: the settings of the user's fan club. Each change is one request; its answer, or null
 * when the request failed, comes back with the request's type.
 */
class FansManageFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    fun onFansManageResult(item: ResponseItem<JsonObject>?, type: Int) {
        if (item == null) {
            ToastUtil.show("设置失败，请稍后重试")
            return
        }
        ToastUtil.show("设置成功")
    }
}
