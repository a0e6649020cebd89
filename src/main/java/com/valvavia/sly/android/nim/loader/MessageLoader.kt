package com.valvavia.sly.android.nim.loader

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.listener.OnUpFetchListener
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.valvavia.sly.android.nim.MessagePanelHandler

/**
 * Pages a panel's history in, newest page first: load() fetches the page before the oldest one
 * loaded (the latest messages the first time), and pulling the list down past its top fetches the
 * next. Only the message types the panel supports are handed on, through filterMessage, to
 * onLoadHistory. A page shorter than pageSize means there is nothing older.
 */
class MessageLoader(private val handler: MessagePanelHandler) : OnUpFetchListener {

    /**
     * The oldest message loaded so far, null before the first page.
     */
    private var oldest: IMMessage? = null
    private var loading = false

    fun load() {
        val connector = handler.panelConnector
        if (loading) {
            return
        }
        loading = true
        val upFetch = handler.messageAdapter.upFetchModule
        upFetch.isUpFetching = true
        val anchor = oldest ?: MessageBuilder.createEmptyMessage(connector.getSessionId(), connector.getSessionType(), 0L)
        NIMClient.getService(MsgService::class.java)
            .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, connector.pageSize(), true)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(result: List<IMMessage>?) {
                    val page = result.orEmpty()
                    page.firstOrNull()?.let { oldest = it }
                    val supported = connector.supportedMessageTypes()
                    val messages = page.filter { supported == null || it.msgType in supported }
                    connector.onLoadHistory(connector.filterMessage(messages))
                    finish(page.size >= connector.pageSize())
                }

                override fun onFailed(code: Int) {
                    LogUtils.d("MessageLoader", "history of ${connector.getSessionId()} failed: $code")
                    finish(true)
                }

                override fun onException(exception: Throwable) {
                    LogUtils.d("MessageLoader", "history of ${connector.getSessionId()} failed: ${exception.message}")
                    finish(true)
                }
            })
    }

    private fun finish(hasMore: Boolean) {
        loading = false
        val upFetch = handler.messageAdapter.upFetchModule
        upFetch.isUpFetching = false
        upFetch.isUpFetchEnable = hasMore
    }

    override fun onUpFetch() {
        load()
    }
}
