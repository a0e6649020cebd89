/*
 * Saves the member privilege list as a JSON string in shared preferences instead of passing it to
 * any view, and target is ignored.
 */
package com.valvavia.sly.android.http

import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.bean.MemberPrivilegeBean
import com.valvavia.sly.android.util.SharedPreferenceUtil
import base.BaseView
import com.google.gson.reflect.TypeToken

class MemberPrivilegeCallback(val view: BaseView, val type: Int) :
    ResponseCallback<ResponseItem<List<MemberPrivilegeBean>>>(view, type) {
    /**
     * A TypeToken subclass keeps the full List<MemberPrivilegeBean> type at runtime, which type
     * erasure would otherwise lose during serialization.
     */
    class MemberPrivilegeListType : TypeToken<List<MemberPrivilegeBean>>()

    override fun onSuccess(
        item: ResponseItem<List<MemberPrivilegeBean>>?,
        target: BaseView?
    ) {
        /**
         * With a null item or null data nothing is written and the stored string keeps its earlier
         * value; an empty list is serialized as "[]".
         */
        item?.data?.let {
            val data = GsonUtils.toJson(it, MemberPrivilegeListType().type)
            SharedPreferenceUtil.memberPrivilege = data
        }
    }
}
