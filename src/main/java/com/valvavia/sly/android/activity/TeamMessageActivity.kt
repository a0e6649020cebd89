package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.nimmessage.P2PMessageAdapter
import com.valvavia.sly.android.util.AppUtil

/**
 * The group chat of a society: its team session (the society number) with its history, new
 * messages as they arrive, and a text input.
 */
class TeamMessageActivity : BaseNimMessageActivity() {

    private val recyclerView: RecyclerView
        get() = findViewById(R.id.recycler_view)

    override fun getLayoutId(): Int {
        return R.layout.activity_team_message
    }

    override fun getSessionType(): SessionTypeEnum {
        return SessionTypeEnum.Team
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.sly_society_chat))
    }

    override fun initView() {
        sessionId = intent.getStringExtra(EXTRA_SOCIETY_NO)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        setLinearLayoutManager(layoutManager)
        setMessageAdapter(P2PMessageAdapter(R.layout.item_p2p_message_list, getMessageList(), null, AppUtil.currentUser?.avatar))
        getMessageAdapter()?.setSessionId(sessionId)
        recyclerView.adapter = getMessageAdapter()
    }

    override fun bindListener() {
        findViewById<View>(R.id.btn_send).setOnClickListener {
            val input = findViewById<EditText>(R.id.input_message_et)
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                sendTextMessage(text, text)
                input.setText("")
            }
        }
    }

    override fun initData() {
        initMessageSession()
        registerMessageObserver(true)
        queryHistory(QueryDirectionEnum.QUERY_OLD)
    }

    override fun onHistoryLoaded(messages: List<IMMessage>, refresh: Boolean) {
        setHistoryLoaded(true)
    }

    override fun scrollToBottom() {
        getMessageAdapter()?.getLastPosition()?.takeIf { it >= 0 }?.let { recyclerView.scrollToPosition(it) }
    }

    companion object {
        const val EXTRA_SOCIETY_NO = "societyNo"

        fun start(context: Context, societyNo: String) {
            context.startActivity(Intent(context, TeamMessageActivity::class.java).putExtra(EXTRA_SOCIETY_NO, societyNo))
        }
    }
}
