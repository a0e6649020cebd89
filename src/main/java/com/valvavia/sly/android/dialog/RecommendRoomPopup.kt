/*
 * Shows a centered popup of recommended rooms driven by a ScenePushBean. On create it sends the
 * room recommendation request built from the bean's pushConfig. showRoomList then fills the list
 * from the response. Tapping a room enters or joins it through the current activity, closes the
 * popup and records two tracking events. On dismiss the current time is saved as the bean's show
 * time. For game-scene beans, the "game_scene_is_show" key is passed to CacheMemoryUtils on create and again on
 * dismiss.
 */
package com.valvavia.sly.android.dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CacheMemoryUtils
import com.lxj.xpopup.core.CenterPopupView
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.BaseStartGameActivity
import com.valvavia.sly.android.adapter.room.RoomRecommendListAdapter
import com.valvavia.sly.android.bean.PushConfig
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.bean.ScenePushBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.EventTracker
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.R
import listener.OnMyClickListener
import com.lxj.xpopup.XPopup

class RecommendRoomPopup constructor(
	context: Context,
	private val adImageBean: ScenePushBean,
	private val gameId: Long?
) :
	CenterPopupView(context), View.OnClickListener, RequestListener {

	private var onClickListener: OnMyClickListener? = null
	override fun getImplLayoutId(): Int {
		return com.valvavia.sly.android.R.layout.popup_recommend_room
	}

	override fun getMaxHeight(): Int {
		return resources.getDimensionPixelSize(com.valvavia.sly.android.R.dimen.popup_recommend_room_height)
	}

	override fun getMaxWidth(): Int {
		return resources.getDimensionPixelSize(com.valvavia.sly.android.R.dimen.popup_ad_image_width)
	}

	fun setOnMyClickListener(onClickListener: OnMyClickListener) {
		this.onClickListener = onClickListener
	}

	/**
	 * Registered only on the close button. The outside listener gets the click first, and the
	 * popup is then dismissed either way.
	 */
	override fun onClick(v: View?) {
		onClickListener?.onClick(v)
		dismiss()
	}

	override fun onCreate() {
		super.onCreate()
		findViewById<View>(com.valvavia.sly.android.R.id.item_close).setOnClickListener(this)
		if (adImageBean.isGameScene) {
			CacheMemoryUtils.getInstance().put("game_scene_is_show", true)
		}
		requestRecommend()
	}

	override fun onDismiss() {
		super.onDismiss()
		if (adImageBean.isGameScene) {
			CacheMemoryUtils.getInstance().remove("game_scene_is_show")
		}
		SharedPreferenceUtil.setShowAdImageTime(adImageBean.id, System.currentTimeMillis())
	}

	/**
	 * Without a pushConfig, no request is sent from here.
	 */
	private fun requestRecommend() {
		if (adImageBean.pushConfig != null) {
			val pushConfig = GsonUtils.fromJson(
				adImageBean.pushConfig,
				PushConfig::class.java
			)
			// A missing roomRec becomes 0, and missing section keys become an empty string.
			val roomRec = pushConfig.roomRec ?: 0
			val roomUserSectionKeys = pushConfig.roomUserSectionKeys ?: ""
			HttpUtil.getRecommendRoomList(
				this,
				gameId = gameId,
				roomRec = roomRec,
				roomUserSectionKeys = roomUserSectionKeys
			)

		}
	}

	/**
	 * Every call sets a layout manager and a new adapter, replacing any earlier list. It returns
	 * early if the layout has no recycler_view. A null response gives the adapter null data.
	 */
	fun showRoomList(response: ResponseItem<List<RoomRelayListBean.Rows>>?) {
		val recyclerView = findViewById<RecyclerView>(R.id.recycler_view) ?: return
		recyclerView.apply {
			setHasFixedSize(true)
			layoutManager = LinearLayoutManager(recyclerView.context)
		}
		val roomRecommendListAdapter = RoomRecommendListAdapter(
			com.valvavia.sly.android.R.layout.item_recommend_room_view, response?.data
		)
		// The activity returned by ActivityUtils.getTopActivity() decides the call. BaseActivity is checked first and
		// gets enterRoom; BaseStartGameActivity gets joinRoom; any other activity gets neither.
		// Both calls receive "2" and the room's ddRid.
		roomRecommendListAdapter.setOnItemClickListener { adapter, view, position ->
			val rows = roomRecommendListAdapter.data[position]
			val activity = ActivityUtils.getTopActivity()
			if (activity is BaseActivity) {
				activity.enterRoom("2", rows.ddRid)
			} else if (activity is BaseStartGameActivity) {
				activity.joinRoom("2", rows.ddRid ?: "")
			}
			dismiss()
			// Both tracking events are sent after dismiss and carry the room's ddRid. The second
			// event looks up the activity again instead of reusing the one above.
			EventTracker.trackEvent(
				activity, view, "游戏退出推荐", "banner资源点击",
				rows.ddRid
			)
			EventTracker.trackEvent(
				ActivityUtils.getTopActivity(), null, "房间位置", "游戏退出弹窗-房间推荐", rows.ddRid
			)
		}
		recyclerView.adapter = roomRecommendListAdapter
	}

	/**
	 * 显示弹窗
	 */
	fun showPopup() {
		XPopup.Builder(context)
			.dismissOnBackPressed(false)
			.dismissOnTouchOutside(false)
			.asCustom(this)
			.show()
	}

}
