/*
 * Shows the locally stored accounts at once. For every game among them with no name, it requests
 * the game detail. onGameDetailLoaded then writes the name and logo into each matching account,
 * saves it, and redraws that row.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.db.AccountDBHelper
import com.valvavia.sly.android.db.MyAccountDBInfo
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem

/**
 * The account assistant: the game accounts the user synced, by game. A game stored without its
 * name is looked up, and the name and icon are kept with its accounts.
 */
class AssistantActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AssistantActivity::class.java))
        }
    }

    private val accountAdapter = object : BaseQuickAdapter<MyAccountDBInfo, BaseViewHolder>(R.layout.item_assistant_account) {
        override fun convert(holder: BaseViewHolder, item: MyAccountDBInfo) {
            holder.setText(R.id.account_game_name, item.gameName)
            holder.setText(R.id.account_name, item.accountName)
            // The password is masked by length: a passwordLength of 6 gives "******", and 0 gives
            // an empty field.
            holder.setText(R.id.account_password, "*".repeat(item.passwordLength))
            GlideImageLoader.getInstance().loadImage(context, item.iconUrl, holder.getView<ImageView>(R.id.account_game_icon))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_assistant
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.gd_assistant))
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.account_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = accountAdapter
        }
        // The empty view appears whenever the list holds no accounts, including when no database
        // helper is available.
        accountAdapter.setEmptyView(createEmptyView(R.drawable.gd_ic_empty, getString(R.string.gd_assistant_empty)))
    }

    override fun initData() {
        super.initData()
        // With no database helper, the list is empty and no detail requests go out.
        val accounts = AccountDBHelper.getInstance()?.getAllAccounts() ?: emptyList()
        accountAdapter.setList(accounts)
        // distinct sends one request per game: three nameless accounts of game 7 make a single
        // call, all with request code 0.
        accounts.filter { it.gameName.isNullOrEmpty() }.map { it.gameId }.distinct().forEach {
            HttpUtil.requestGameDetail(it, this, 0)
        }
    }

    /**
     * A null response or missing data changes nothing. Otherwise every row with this game id is
     * updated, including rows that already had a name.
     */
    fun onGameDetailLoaded(item: ResponseItem<GameDetailBean>?) {
        val game = item?.data ?: return
        val helper = AccountDBHelper.getInstance() ?: return
        accountAdapter.data.forEachIndexed { index, account ->
            if (account.gameId == game.id) {
                account.gameName = game.name
                account.iconUrl = game.logo
                helper.insertAccount(account)
                // Only the changed rows are rebound, by their index in the adapter's list.
                accountAdapter.notifyItemChanged(index)
            }
        }
    }
}
