package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.MessageUnReadBean
import com.valvavia.sly.android.fragment.MessageCenterNewFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem

/**
 * 消息中心 on a screen of its own (opened from the home header): the message centre of the main
 * screen's message tab, with the unread counts asked for as the screen opens.
 */
class MessageActivity : BaseActivity() {

    private val messageCenterFragment = MessageCenterNewFragment.newInstance()

    override fun getLayoutId(): Int {
        return R.layout.activity_home_page_host
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.home_message_center))
    }

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, messageCenterFragment)
            .commitNow()
    }

    override fun initData() {
        HttpUtil.requestUnReadCount(this, 0)
    }

    fun onUnReadMessages(item: ResponseItem<MessageUnReadBean>?) {
        messageCenterFragment.onUnReadMessages(item)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }
    }
}
