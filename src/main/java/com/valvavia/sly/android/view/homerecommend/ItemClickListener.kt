/*
 * Handles taps on SectionGridAdapter cells: it looks up the tapped SectionBean, starts login when
 * the item needs login and no token is stored, and otherwise opens the item's target through
 * AppUtil.jumpToTarget with the adapter's sectionKey.
 */
package com.valvavia.sly.android.view.homerecommend

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.adapter.StBaseAdapter
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

class ItemClickListener(private val sectionAdapter: SectionGridAdapter) :
    StBaseAdapter.OnItemClickCallback() {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Nothing happens when there is no top activity.
        ActivityUtils.getTopActivity()?.let { acth ->
            (adapter.getItemOrNull(position) as? SectionImageBean.SectionBean).apply {
                // 如果需要登录但是本地判断时发现用户未登录，那么需要进行登录操作。
                if (this?.need_login == true && TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                    (acth as BaseActivity).toLogin()
                } else {
                    // An out-of-range position or a non-SectionBean item leaves this null, which
                    // skips login and jumps with type 0 and null title and value; a null
                    // target_type also falls back to 0.
                    AppUtil.jumpToTarget(
                        acth,
                        this?.target_type?.toInt() ?: 0,
                        this?.title,
                        this?.target_value,
                        sectionAdapter.sectionKey
                    )
                }
            }
        }
    }
}
