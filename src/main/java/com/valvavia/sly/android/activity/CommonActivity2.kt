/*
 * Maps a page name from the intent to a fragment and commits it into fragment_container. The args
 * bundle, or an empty one, goes to the game library and H5 pages. initView replaces whatever the
 * container holds each time it runs, with no check for a fragment already there. A name that
 * createPage does not know logs an error and finishes the screen.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.valvavia.sly.android.R
import com.valvavia.sly.android.fragment.GameLibraryFragment
import com.valvavia.sly.android.fragment.MineIntimateFragment
import com.valvavia.sly.android.fragment.home.YsGameFragment
import com.valvavia.sly.android.fragment.outfit.OutfitShopFragment

/**
 * A screen that hosts one page by name, under the title given in the page's arguments: allGame
 * (the game library), GoodGame (the games the platform recommends), H5Game (an H5 game page, its
 * url in the arguments), MineIntimate (the user's intimate relations), OutfitShop (the outfit
 * shop).
 */
class CommonActivity2 : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_home_page_host
    }

    override fun initTitle() {
        initTitleBar(intent.getBundleExtra(EXTRA_ARGS)?.getString("title") ?: "")
    }

    override fun initView() {
        // A missing bundle becomes an empty one, so createPage always has args to hand on.
        val args = intent.getBundleExtra(EXTRA_ARGS) ?: Bundle()
        val page = createPage(intent.getStringExtra(EXTRA_PAGE), args)
        if (page == null) {
            Log.e(logTag, "unknown page ${intent.getStringExtra(EXTRA_PAGE)}")
            finish()
            return
        }
        // commitNow attaches the page before initView returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, page)
            .commitNow()
    }

    private fun createPage(page: String?, args: Bundle): Fragment? {
        return when (page) {
            PAGE_ALL_GAME -> GameLibraryFragment.newInstance(args)
            // Bundle(args) copies the mappings before recommend is set to true. The intent's own
            // bundle therefore keeps no recommend key, and GoodGame reuses the same library
            // fragment with that one extra flag.
            PAGE_GOOD_GAME -> GameLibraryFragment.newInstance(Bundle(args).apply { putBoolean("recommend", true) })
            PAGE_H5_GAME -> YsGameFragment.newInstance(args)
            // MineIntimate and OutfitShop are created without arguments, so only the title is
            // taken from args for them.
            PAGE_MINE_INTIMATE -> MineIntimateFragment()
            PAGE_OUTFIT_SHOP -> OutfitShopFragment()
            else -> null
        }
    }

    companion object {
        private const val EXTRA_PAGE = "page"
        private const val EXTRA_ARGS = "args"
        private const val PAGE_ALL_GAME = "allGame"
        private const val PAGE_GOOD_GAME = "GoodGame"
        private const val PAGE_H5_GAME = "H5Game"
        private const val PAGE_MINE_INTIMATE = "MineIntimate"
        private const val PAGE_OUTFIT_SHOP = "OutfitShop"

        /**
         * A null args leaves the title empty and gives each page an empty bundle.
         */
        fun start(context: Context, page: String, args: Bundle?) {
            context.startActivity(
                Intent(context, CommonActivity2::class.java)
                    .putExtra(EXTRA_PAGE, page)
                    .putExtra(EXTRA_ARGS, args)
            )
        }
    }
}
