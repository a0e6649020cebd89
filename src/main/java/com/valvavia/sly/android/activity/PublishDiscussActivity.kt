/*
 * Posts a discussion to the zone whose id start put in the intent: the publish button checks the
 * text and sends it with HttpUtilV2.publishDiscuss, and onDiscussPublished, given the server's
 * answer, broadcasts a PublishDiscussSuccessEvent and closes the screen. Only the zone and game
 * ids are read back from the intent here.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.event.PublishDiscussSuccessEvent
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import org.greenrobot.eventbus.EventBus

/**
 * Writing a discussion post in a game's zone. Once posted, the screens hear of it and this one
 * closes.
 */
class PublishDiscussActivity : BaseActivity() {

    companion object {
        private const val EXTRA_ZONE_ID = "zone_id"
        private const val EXTRA_GAME_ID = "game_id"
        private const val EXTRA_PAGE = "page"
        private const val EXTRA_ARGS = "args"

        /**
         * gameId defaults to 0, which is what publishDiscuss receives when the caller gives none.
         */
        fun start(context: Context, zoneId: Long, bundle: Bundle? = null, page: Int = 1, gameId: Long = 0) {
            val intent = Intent(context, PublishDiscussActivity::class.java)
                .putExtra(EXTRA_ZONE_ID, zoneId)
                .putExtra(EXTRA_GAME_ID, gameId)
                .putExtra(EXTRA_PAGE, page)
                .putExtra(EXTRA_ARGS, bundle)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_discuss
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.gd_publish_discuss))
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.discuss_publish).setOnClickListener {
            val title = findViewById<EditText>(R.id.discuss_title).text.toString().trim()
            val content = findViewById<EditText>(R.id.discuss_content).text.toString().trim()
            // Only the content is required; the title may be sent empty. Both are trimmed, so
            // whitespace alone counts as empty.
            if (content.isEmpty()) {
                showToast(getString(R.string.gd_discuss_empty))
            } else {
                HttpUtilV2.publishDiscuss(
                    this,
                    intent.getLongExtra(EXTRA_ZONE_ID, 0L),
                    intent.getLongExtra(EXTRA_GAME_ID, 0L),
                    title,
                    content
                )
            }
        }
    }

    fun onDiscussPublished(item: ResponseItem<JsonObject>?) {
        // A null answer posts nothing and the screen stays open with its text.
        if (item == null) return
        // The event names this class as its source, and it is posted before finish so listeners
        // hear of it while the screen still exists.
        EventBus.getDefault().post(PublishDiscussSuccessEvent(PublishDiscussActivity::class.java))
        finish()
    }
}
