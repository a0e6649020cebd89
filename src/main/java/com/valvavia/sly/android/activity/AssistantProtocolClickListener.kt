package com.valvavia.sly.android.activity

import android.view.View
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil

/**
 * The 《上号助手功能说明》 link in the account assistant's protocol popup: opens the explanation page.
 */
class AssistantProtocolClickListener(private val activity: BridgeWebViewActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        WebViewActivity.start(
            activity,
            HttpUtil.buildUrl(ApiEndpoints.AGREEMENT_ACCOUNT_AUTOMATE_PATH),
            "上号助手功能说明"
        )
    }
}
