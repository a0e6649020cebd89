/*
 * Hosts one fragment chosen by a page name from the intent and gives it the args bundle. initView
 * builds the page through createPage unless fragment_host already holds a fragment, as it does
 * after recreation. An unknown name logs an error and closes the screen. The title comes from the
 * title key in args, and onGameDetailLoaded can later fill in an empty title with the loaded
 * game's name.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.fragment.GameModExplanationFragment
import com.valvavia.sly.android.fragment.game.GameModFragment
import com.valvavia.sly.android.fragment.room.RoomPartyGameDetailFragment
import com.valvavia.sly.android.fragment.society.SocietyActivitiesFragment
import com.valvavia.sly.android.fragment.society.SocietyTaskFragment
import com.valvavia.sly.android.http.ResponseItem

/**
 * A screen that shows one page by name, with the page's arguments; the title comes from the
 * arguments' "title".
 */
class CommonActivity : BaseActivity() {

    companion object {
        private const val EXTRA_PAGE = "page"
        private const val EXTRA_ARGS = "args"

        fun start(context: Context, page: String, args: Bundle?) {
            val intent = Intent(context, CommonActivity::class.java)
                .putExtra(EXTRA_PAGE, page)
                .putExtra(EXTRA_ARGS, args)
            context.startActivity(intent)
        }
    }

    /**
     * When the intent carries no bundle, this getter returns a new empty Bundle, so title and page
     * lookups never meet null.
     */
    private val args: Bundle
        get() = intent.getBundleExtra(EXTRA_ARGS) ?: Bundle()

    override fun getLayoutId(): Int {
        return R.layout.activity_fragment_host
    }

    override fun initTitle() {
        initTitleBar(args.getString("title") ?: "")
    }

    override fun initView() {
        super.initView()
        // A restored fragment is left in place, and no new page is created.
        if (supportFragmentManager.findFragmentById(R.id.fragment_host) != null) return
        val page = createPage(intent.getStringExtra(EXTRA_PAGE))
        if (page == null) {
            Log.e(logTag, "no page ${intent.getStringExtra(EXTRA_PAGE)}")
            finish()
            return
        }
        supportFragmentManager.beginTransaction().replace(R.id.fragment_host, page).commitNow()
    }

    /**
     * The pages receive args in different ways. GameMod gets them through newInstance, and
     * SocietyTask and RoomPartyGameDetail get them as fragment arguments. GameModExplanation and
     * SocietyActivities receive none.
     */
    private fun createPage(page: String?): Fragment? {
        return when (page) {
            "GameMod" -> GameModFragment.newInstance(args)
            "GameModExplanation" -> GameModExplanationFragment()
            "SocietyTask" -> SocietyTaskFragment().apply { arguments = args }
            "SocietyActivities" -> SocietyActivitiesFragment()
            "RoomPartyGameDetail" -> RoomPartyGameDetailFragment().apply { arguments = args }
            else -> null
        }
    }

    /**
     * A game asked for by the page: its name becomes the title when the arguments gave none.
     */
    fun onGameDetailLoaded(item: ResponseItem<GameDetailBean>?) {
        val name = item?.data?.name
        // The game's name replaces the title only when args had no title and the name is
        // non-empty. For example, title "Mods" stays "Mods", while a missing title becomes the
        // name.
        if (args.getString("title").isNullOrEmpty() && !name.isNullOrEmpty()) {
            initTitleBar(name)
        }
    }
}
