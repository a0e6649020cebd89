/*
 * Shows a centered popup that lists shareable virtual-key layouts for a game, with a preview image
 * of the selected row and a search box that can switch the list to another game. Requests go out
 * through HttpUtil with this popup as the RequestListener. The results come back through
 * bindVkList and showSearchResults. The page counter decides whether bindVkList rebuilds the
 * adapter (page 1) or appends rows, so page must be reset to 1 before loadVkRows whenever a fresh
 * list is wanted. Button taps on rows are passed to the OnVkClickListener with an action code.
 */
package com.valvavia.sly.android.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.lxj.xpopup.core.CenterPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.RecommendMoreVkAdapter
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.bean.ShareVkList
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.AliPayUtil
import com.valvavia.sly.android.util.ToastUtil
import listener.OnViewClickListener
import com.lxj.xpopup.XPopup

class RecommendMoreKeyPopup(
	context: Context,
	private val currentGameId: Long
) :
	CenterPopupView(context), RequestListener {

	private var searchEditText: EditText? = null
	private var recyclerView: RecyclerView? = null
	private var vkAdapter: RecommendMoreVkAdapter? = null
	private var searchGamePopup: SearchGamePopup? = null

	/**
	 * Page of the virtual-key list to request next. While it is 1, the next bindVkList call
	 * replaces the adapter instead of appending to it.
	 */
	private var page = 1

	private var vkClickListener: OnVkClickListener? = null

	override fun getImplLayoutId(): Int {
		return R.layout.popup_recommend_more_key
	}

	override fun getMaxHeight(): Int {
		return resources.getDimensionPixelSize(R.dimen.popup_recommend_more_key_height)
	}

	override fun getMaxWidth(): Int {
		return resources.getDimensionPixelSize(R.dimen.popup_recommend_more_key_width)
	}

	override fun onCreate() {
		super.onCreate()
		requestFocus()
		findViewById<ImageView>(R.id.close_img).setOnClickListener(object : OnViewClickListener() {
			override fun onViewClick(view: View?) {
				dismiss()
			}
		})
		searchEditText = findViewById(R.id.search_et)
		searchEditText?.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

			}

			override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

			}

			// Runs after every edit, so each keystroke starts either a list reload or a game
			// search request.
			override fun afterTextChanged(p0: Editable?) {
				searchKeyword(searchEditText?.text.toString())
			}

		})
		initRecyclerView()
	}

	override fun onDismiss() {
		super.onDismiss()
		KeyboardUtils.hideSoftInput(this)
	}

	/**
	 * 显示弹窗
	 */
	fun showPopup() {
		XPopup.Builder(context)
			.dismissOnTouchOutside(false)
			.dismissOnBackPressed(false)
			.hasStatusBar(false)
			.hasNavigationBar(false)
			.moveUpToKeyboard(false)
			.autoFocusEditText(false)
			.asCustom(this)
			.show()
	}

	private fun initRecyclerView() {
		recyclerView = findViewById(R.id.recycler_view)
		recyclerView?.layoutManager = LinearLayoutManager(context)
		loadVkRows(currentGameId)
	}


	private fun searchKeyword(keyword: String) {
		// Clearing the box goes back to the first page of the popup's own game.
		if (TextUtils.isEmpty(keyword)) {
			page = 1
			loadVkRows(currentGameId)
		} else {
			// A keyword with any of the listed characters is rejected with a toast. Otherwise one
			// request asks for up to 100 matching games from page 1, with no further paging.
			if (AliPayUtil.containsIllegalChars(keyword)) {
				ToastUtil.show("搜索关键词中不能包含\\ / : * ? \" < > | ;特殊字符")
			} else {
				// 搜索游戏
				HttpUtil.searchGame(this, 1, 100, keyword)
			}
		}
	}


	/**
	 * Builds the game-search dropdown once and reuses it through updateData afterwards, so the
	 * item click handler set here stays bound for later searches. A null response, null data or
	 * null records are ignored and no dropdown is shown.
	 */
	fun showSearchResults(response: ResponseItem<GameLibraryBean>?) {
		if (response == null || response.data == null) return
		val records = response.data!!.data
		if (records == null) return
		if (searchGamePopup == null) {
			searchGamePopup = SearchGamePopup(this.context, records)
			searchGamePopup?.setOnItemClickListener { baseQuickAdapter, view, i ->
				val gameBean = (baseQuickAdapter as SearchGameSpinnerAdapter).data[i]
				val selectGameId = gameBean.id
				// Resetting page makes bindVkList rebuild the list for the chosen game. The
				// default preview replaces the previous game's image until new rows arrive.
				page = 1
				findViewById<ImageView>(R.id.preview_img).setImageResource(R.drawable.default_preview)
				loadVkRows(selectGameId)
				searchGamePopup?.dismiss()
			}
		} else {
			searchGamePopup?.updateData(records)
		}
		// The dropdown is anchored to the search box and given its width. If the box is null,
		// nothing is shown.
		val searchTextView = searchEditText ?: return
		searchGamePopup?.showPopup(searchTextView, searchTextView.width)
	}

	private fun loadVkRows(gameId: Long) {
		HttpUtil.getShareVkList(this, gameId, page)
	}

	/**
	 * On page 1 this builds a new adapter, wires all its listeners and attaches it. On later pages
	 * it appends the rows and ends the load-more state. gameId is captured by the load-more
	 * listener, so further pages are requested for the same game.
	 */
	fun bindVkList(response: ResponseItem<ShareVkList>?, gameId: Long) {
		if (page == 1) {
			vkAdapter = RecommendMoreVkAdapter(
				R.layout.item_recommend_more_key,
				response?.data?.rows?.toMutableList()
			)
			vkAdapter?.loadMoreModule?.setOnLoadMoreListener {
				// total comes from the page-1 response captured when this adapter was built. For
				// example, 20 rows loaded with totalRows 20 marks the list ended, while 20 of 45
				// raises page to 2 and requests it.
				val size = vkAdapter?.data?.size ?: 0
				val total = response?.data?.totalRows ?: 0
				if (size >= total) {
					vkAdapter?.loadMoreModule?.loadMoreEnd(true)
				} else {
					page++
					loadVkRows(gameId)
				}
			}
			vkAdapter?.addChildClickViewIds(
				R.id.item_btn_01,
				R.id.item_btn_02,
				R.id.item_btn_03
			)
			// Actions 1 and 3 also dismiss the popup, while action 2 leaves it open. The row
			// passed is looked up by position in the adapter's current data.
			vkAdapter?.setOnItemChildClickListener { adapter, view, position ->
				when (view.id) {
					R.id.item_btn_01 -> {
						vkClickListener?.onAction(
							1, vkAdapter?.data?.get(position)
						)
						dismiss()
					}
					R.id.item_btn_02 -> {
						vkClickListener?.onAction(
							2, vkAdapter?.data?.get(position)
						)
					}
					R.id.item_btn_03 -> {
						vkClickListener?.onAction(3, vkAdapter?.data?.get(position))
						dismiss()
					}
				}
			}
			// Tapping a different row makes it the selected one, redraws every row and reloads the
			// preview. Tapping the already selected row does nothing.
			vkAdapter?.setOnItemClickListener { adapter, view, position ->
				if (vkAdapter?.lastPosition != position) {
					LogUtils.iTag("RecommendMoreKeyPopup", "setOnItemClickListener position=$position")
					vkAdapter?.lastPosition = position
					vkAdapter?.notifyDataSetChanged()
					updatePreview()
				}
			}
			vkAdapter?.setEmptyView(
				LayoutInflater.from(context).inflate(R.layout.empty_view_v4, null)
			)
			recyclerView?.adapter = vkAdapter
			updatePreview()
		} else {
			response?.data?.rows?.let { vkAdapter?.addData(it) }
			vkAdapter?.loadMoreModule?.loadMoreComplete()
		}
	}

	/**
	 * Loads the snapshot of the row at lastPosition, or row 0 when lastPosition is null, passing
	 * the default preview drawable along. With no rows, the current image is left unchanged.
	 */
	private fun updatePreview() {
		if (vkAdapter?.data?.isNotEmpty() == true) {
			GlideImageLoader.getInstance().loadImage(
				context, vkAdapter?.data?.get(vkAdapter?.lastPosition ?: 0)?.snapshot,
				findViewById<ImageView>(R.id.preview_img), R.drawable.default_preview
			)
		}
	}

	fun setOnRecommendMoreVkClickListener(onRecommendMoreVkClickListener: OnVkClickListener) {
		this.vkClickListener = onRecommendMoreVkClickListener
	}

	interface OnVkClickListener {
		/**
		 * vk操作
		 * @param action 1/2/3 分别对应 item_btn_01/item_btn_02/item_btn_03
		 */
		fun onAction(action: Int, vkInfo: ShareVkList.Row?)
	}

}
