/*
 * Lists a game's MODs, read from the arguments gameId and loc, with a play button on each row.
 * onViewCreated sets up the list and asks HttpUtilV2 for the mods, and onModsLoaded fills the list
 * and tells the consumer given through setConsumer. Playing a MOD puts its id in the memory cache
 * and then starts the game.
 */
package com.valvavia.sly.android.fragment.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameModBean
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem

/**
 * The MODs of a game ("gameId"); playing one starts the game with it. With "loc" 1 it is the
 * preview on the game's detail page and shows the first three. Each load hands the consumer a
 * Pair of the loaded bean and the load's index (0, 1, ...).
 */
class GameModFragment : Fragment(), BaseView {

    companion object {
        const val PREVIEW_COUNT = 3

        fun newInstance(args: Bundle): GameModFragment {
            return GameModFragment().apply { arguments = args }
        }
    }

    private var consumer: Consumer<Any>? = null
    /**
     * Counts calls to onModsLoaded; the first one passes index 0.
     */
    private var loadIndex = 0

    private val gameId: Long
        get() = arguments?.getLong("gameId") ?: 0L

    private val isPreview: Boolean
        get() = arguments?.getInt("loc") == 1

    private val modAdapter = object : BaseQuickAdapter<GameModBean.Mod, BaseViewHolder>(R.layout.item_game_mod) {
        override fun convert(holder: BaseViewHolder, item: GameModBean.Mod) {
            holder.setText(R.id.mod_name, item.name)
            holder.setText(R.id.mod_info, item.info)
            GlideImageLoader.getInstance().loadImage(context, item.icon, holder.getView<ImageView>(R.id.mod_icon))
        }
    }

    fun setConsumer(consumer: Consumer<Any>?) {
        this.consumer = consumer
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_game_mod, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.mod_list).apply {
            // The preview does not scroll on its own, so it moves with the page around it.
            isNestedScrollingEnabled = !isPreview
            layoutManager = LinearLayoutManager(context)
            adapter = modAdapter
        }
        modAdapter.addChildClickViewIds(R.id.mod_play)
        // Only the play button reacts; a tap on the rest of the row does nothing.
        modAdapter.setOnItemChildClickListener { _, _, position ->
            playWithMod(modAdapter.getItem(position))
        }
        HttpUtilV2.fetchGameMods(this, gameId)
    }

    /**
     * The start request reads the MOD to use from the cache under "associated_mod_id".
     */
    private fun playWithMod(mod: GameModBean.Mod) {
        // Stored first, so it is in place when startGame runs.
        CacheMemoryStaticUtils.put("associated_mod_id", mod.id)
        GameManager.getInstance().startGame(gameId)
    }

    fun onModsLoaded(item: ResponseItem<GameModBean>?) {
        val bean = item?.data
        val mods = bean?.rows ?: emptyList()
        // The preview keeps at most three: 5 mods show 3, 2 show 2. A null rows list shows none.
        modAdapter.setList(if (isPreview) mods.take(PREVIEW_COUNT) else mods)
        // The consumer gets the whole bean, not just the rows shown. The index goes up even when
        // no consumer is set.
        consumer?.accept(Pair(bean, loadIndex++))
    }
}
