/*
 * Shows a bottom sheet with relay and help mode toggles and a horizontal list of chosen games, and
 * hands the result on when confirmed. onCreate wires the controls and the list, then restoreConfig
 * reads the previous mode string and game list through CacheMemoryStaticUtils to preselect the toggles and fill the
 * list. The selected list is shared by the reset, remove and confirm paths and by the adapter.
 * onConfirm writes the mode and games back through CacheMemoryStaticUtils, posts a RefreshUIEvent on EventBus and
 * dismisses. Every view lookup goes through findCachedView.
 */
package com.valvavia.sly.android.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.lxj.xpopup.core.BottomPopupView
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.GBMultiChooseGameAct
import com.valvavia.sly.android.adapter.room.GBCfgChooseAdapter
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.event.RefreshUIEvent
import com.valvavia.sly.android.fragment.RelayRoomFragment
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import org.greenrobot.eventbus.EventBus
import listener.OnViewClickListener

class GroupBlackConfigPopup(context: Context) : BottomPopupView(context),
    View.OnClickListener,
    RequestListener {

    /**
     * Filled lazily by findCachedView; an id whose lookup returned null is never stored, so it is
     * looked up again on the next call.
     */
    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    private var chooseAdapter: GBCfgChooseAdapter? = null
    /**
     * Created empty and handed to the adapter in onCreate, then replaced by showChosenGames.
     */
    private var selected = arrayListOf<GameLibraryBean.DataBean>()

    /**
     * Clears the list in place, so the adapter keeps the same list, and shows the empty
     * placeholder again; the mode key is untouched until confirm.
     */
    private fun reset(view: View) {
        (findCachedView(R.id.relay_mode_tv) as TextView).isSelected = false
        (findCachedView(R.id.help_mode_tv) as TextView).isSelected = false

        selected.clear()
        chooseAdapter?.notifyDataSetChanged()
        CacheMemoryStaticUtils.remove(GBMultiChooseGameAct.MULTI_CHOOSE_GAME)

        (findCachedView(R.id.rl_insert_picture_empty) as RelativeLayout).visibility = View.VISIBLE

    }

    private fun onConfirm(view: View) {
        // Built by appending: relay alone gives "2", help alone ",4", both "2,4"; restoreConfig
        // reads it back with contains, so each form restores its toggles.
        var type = ""
        val relay = (findCachedView(R.id.relay_mode_tv) as TextView).isSelected
        if (relay) {
            type += "2"
        }
        val help = (findCachedView(R.id.help_mode_tv) as TextView).isSelected
        if (help) {
            type += ",4"
        }
        // With no toggle selected the string stays empty and the key goes to CacheMemoryStaticUtils.remove instead of
        // CacheMemoryStaticUtils.put.
        if (TextUtils.isEmpty(type)) {
            CacheMemoryStaticUtils.remove("multi_choose_room_mode")
        } else {
            CacheMemoryStaticUtils.put("multi_choose_room_mode", type)
        }

        // Only a list of 1 to 5 games goes to CacheMemoryStaticUtils.put; an empty list, or 6 and more, goes to CacheMemoryStaticUtils.remove.
        if (selected.size in 1..5) {
            CacheMemoryStaticUtils.put(GBMultiChooseGameAct.MULTI_CHOOSE_GAME, ArrayList(selected))
        } else {
            CacheMemoryStaticUtils.remove(GBMultiChooseGameAct.MULTI_CHOOSE_GAME)
        }

        // Sent only after both the mode and the games have been passed to CacheMemoryStaticUtils, with
        // RelayRoomFragment and code 4370.
        EventBus.getDefault().post(RefreshUIEvent(RelayRoomFragment::class.java, 4370))

        dismiss()
    }

    override fun onCreate() {
        super.onCreate()

        (findCachedView(R.id.close_img) as ImageView).setOnClickListener(this@GroupBlackConfigPopup)

        (findCachedView(R.id.relay_mode_tv) as TextView).setOnClickListener{
            toggleRelayMode(it)
        }

        (findCachedView(R.id.help_mode_tv) as TextView).setOnClickListener{
            toggleHelpMode(it)
        }

        (findCachedView(R.id.iv_game_empty) as RoundedImageView).setOnClickListener(object :
            OnViewClickListener() {
            override fun onViewClick(view: View?) {
                GBMultiChooseGameAct.launch(context)
            }
        })

        (findCachedView(R.id.btn_reset) as Button).setOnClickListener{
            reset(it)
        }

        val recyclerView = findCachedView(R.id.recycler_view) as RecyclerView
        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        recyclerView.setHasFixedSize(true)

        // The adapter is built around the selected list itself and must exist before restoreConfig
        // runs at the end, since showChosenGames reaches it only through null-safe calls.
        chooseAdapter = GBCfgChooseAdapter(R.layout.item_gb_cfg_choose, selected)
        chooseAdapter!!.addChildClickViewIds(R.id.iv_close)
        // Removes the tapped item and refreshes; below five games the placeholder is shown again,
        // found through the hosting BaseActivity rather than findCachedView, so the list's context
        // must be a BaseActivity.
        chooseAdapter!!.setOnItemChildClickListener { adapter, view, position ->

            selected.removeAt(position)
            chooseAdapter!!.notifyDataSetChanged()

            (recyclerView.context as BaseActivity).runOnUiThread {
                if (selected.size < 5) {
                    (recyclerView.context as BaseActivity).findViewById<RelativeLayout>(R.id.rl_insert_picture_empty).visibility =
                        View.VISIBLE
                }
            }

        }
        recyclerView.adapter = chooseAdapter

        (findCachedView(R.id.btn_ok) as Button).setOnClickListener{
            onConfirm(it)
        }

        restoreConfig()
    }

    fun restoreConfig() {
        // Toggles change only when a mode string exists, and the list is refilled only when a
        // games value exists, which showChosenGames needs for its non-null cast.
        val mode = CacheMemoryStaticUtils.get("multi_choose_room_mode") as String?
        val games = CacheMemoryStaticUtils.get(GBMultiChooseGameAct.MULTI_CHOOSE_GAME) as ArrayList<*>?
        if (!TextUtils.isEmpty(mode)) {
            (findCachedView(R.id.relay_mode_tv) as TextView).isSelected = mode!!.contains("2")
            (findCachedView(R.id.help_mode_tv) as TextView).isSelected = mode.contains("4")
        }
        if (games != null) {
            showChosenGames()
        }
    }

    fun showChosenGames() {
        // Replaces the field and gives that same list to the adapter, so later removals and resets
        // act on what is shown. The placeholder is shown for 0 games and hidden for 5 or more;
        // counts in between leave it as it was.
        selected = ArrayList(CacheMemoryStaticUtils.get(GBMultiChooseGameAct.MULTI_CHOOSE_GAME) as ArrayList<GameLibraryBean.DataBean>)
        if (selected.size == 0) {
            (findCachedView(R.id.rl_insert_picture_empty) as RelativeLayout).visibility = View.VISIBLE
        }
        chooseAdapter?.setNewInstance(selected)
        chooseAdapter?.notifyDataSetChanged()

        if (selected.size >= 5) {

            (findCachedView(R.id.rl_insert_picture_empty) as RelativeLayout).visibility = View.GONE
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_group_black_main_cfg
    }

    /**
     * Each toggle flips the cached view's isSelected, which onConfirm later reads to build the
     * mode string.
     */
    private fun toggleRelayMode(view: View) {
        (findCachedView(R.id.relay_mode_tv) as TextView).isSelected =
                !(findCachedView(R.id.relay_mode_tv) as TextView).isSelected
    }

    private fun toggleHelpMode(view: View) {
        (findCachedView(R.id.help_mode_tv) as TextView).isSelected =
                !(findCachedView(R.id.help_mode_tv) as TextView).isSelected
    }

    /**
     * The RequestListener callbacks only defer to the interface defaults.
     */
    override fun start(id: Int) {
        super.start(id)
    }

    override fun onProgress(id: Int) {
        super.onProgress(id)
    }

    override fun end(id: Int) {
        super.end(id)
    }

    override fun <T> onResult(item: ResponseItem<T>?, id: Int) {
        super.onResult(item, id)
    }

    override fun error(throwable: Throwable?, id: Int) {
        super.error(throwable, id)
    }

    override fun isLoadingEnable(id: Int): Boolean {
        return super.isLoadingEnable(id)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up by id once and caches it for later calls.
    fun findCachedView(id: Int): View? {
        // A cache hit skips findViewById; clearViewCache forces fresh lookups.
        return viewCache[id] ?: let {
            var view: View? = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
            view
        }
    }

    /**
     * Only the close image uses this listener, so a click here dismisses without writing anything.
     */
    override fun onClick(v: View?) {
        dismiss()
    }
}
