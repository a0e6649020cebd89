/*
 * Runs a keyword search over the game library list for the column type passed in the launching
 * intent, and shows the results in a paged list. Text edits, the keyboard search key and
 * pull-to-refresh each set the paging state and call requestData. requestData records the keyword
 * and page it sends, then asks HttpUtil for that page. showResult either builds a fresh adapter
 * for page 1 or appends a later page. The adapter's load-more callback then asks for the page
 * after the last one sent.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.gyf.immersionbar.ImmersionBar
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GameTagAdapterV2
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AliPayUtil
import kotlinx.android.synthetic.main.activity_index_operation_search.*

class IndexOperationSearchActivity : BaseActivity() {
    // Read once in initData from the intent and sent with every request; it is null when the
    // launcher passed no extra.
    private var columnType: String? = null
    private var gameTagAdapter: GameTagAdapterV2? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_index_operation_search
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).run {
            statusBarDarkFont(true, 0.2f)
            fitsSystemWindows(false)
            init()
        }
    }

    override fun initData() {
        // A span count of 1 lays the grid out as a single-column list.
        search_recycler_view.layoutManager = GridLayoutManager(this, 1)
        columnType = intent.getStringExtra(COLUMN_TYPE)
        requestData()
    }

    override fun end(flag: Int) {
        // The pull-to-refresh indicator is closed after the base handling, whatever flag is
        // passed.
        super.end(flag)
        swipeRefreshLayout?.finishRefresh()
    }

    // pageNum is the page the next request asks for, and keyword holds the current trimmed search
    // text.
    private var pageNum = 1
    private var pageSize = 20
    private var keyword: String? = ""
    // Keyword and page of the last request sent for the list on screen.
    private var listKeyword: String? = ""
    private var listPageNum = 1

    override fun bindListener() {
        super.bindListener()
        search_operation.run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    this@IndexOperationSearchActivity.also {
                        if (TextUtils.isEmpty(search_operation.text.toString())) {
                            it.search_iv_clean.visibility = View.GONE
                            it.keyword = ""
                        } else if (!TextUtils.isEmpty(it.search_operation.text.toString())) {
                            it.search_iv_clean.visibility = View.VISIBLE
                            // trim(' ') strips only spaces, so "  abc " becomes "abc" while tabs
                            // or newlines stay.
                            it.keyword = it.search_operation.text.toString().trim(' ')
                        }
                        // Every text change restarts the search from the first page
                        it.pageNum = 1

                        it.validateAndSearch()
                    }
                }
            })

            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(this@IndexOperationSearchActivity)
                    // pageNum is not reset here because the text watcher already set it to 1 on
                    // the last edit.
                    keyword = search_operation.text.toString().trim(' ')
                    validateAndSearch()
                }
                false
            }
        }

        swipeRefreshLayout?.run {
            setOnRefreshListener {
                pageNum = 1
                requestData()
            }
        }

        search_back_img.setOnClickListener {
            onBackPressed()
        }

        search_iv_clean.setOnClickListener {
            // setText("") fires afterTextChanged, which hides this icon, clears keyword and starts
            // a new first-page search.
            search_operation.setText("")
            keyword = ""
            KeyboardUtils.hideSoftInput(this)
        }
    }


    private fun requestData(
    ) {
        // Only a first-page request replaces listKeyword, so later pages keep the query of the
        // list already on screen even if keyword has changed since.
        if (pageNum == 1) listKeyword = keyword
        listPageNum = pageNum
        HttpUtil.getGameLibraryList(
            this, pageNum, pageSize,
            columnType, null, null, listKeyword
        )
    }

    private fun validateAndSearch() {
        // If keyword has a forbidden character, a toast lists the disallowed characters and no
        // request is sent, so the current list stays as it is.
        if (AliPayUtil.containsIllegalChars(keyword)) {
            this@IndexOperationSearchActivity.showToast("搜索关键词中不能包含\\ / : * ? \" < > | ;特殊字符")
            return
        }

        requestData()
    }

    fun showResult(
        result: ResponseItem<GameLibraryBean>?,
    ) {
        // A first page replaces the adapter, together with its listeners and empty view, instead
        // of appending to it.
        if (pageNum == 1) {
            gameTagAdapter = GameTagAdapterV2(R.layout.rank_item_item_view, result?.data?.data)
            gameTagAdapter?.loadMoreModule?.setOnLoadMoreListener {
                // Stop loading once every item reported by the server is shown
                if (gameTagAdapter?.data?.size == result?.data?.total) {
                    gameTagAdapter?.loadMoreModule?.loadMoreEnd(true)
                    return@setOnLoadMoreListener
                }
                // The next page follows the last page sent, so after page 3 was requested, loading
                // more asks for page 4.
                pageNum = listPageNum + 1
                requestData()
            }

            gameTagAdapter?.setOnItemClickListener { _, _, position ->
                val bean = gameTagAdapter?.data?.get(position)
                GameDetailActivity.start(this, bean?.id)
            }

            val emptyView = this.createEmptyView(
                R.mipmap.search_empty_icon,
                "暂时没有内容，稍后再来看看吧~"
            )
            if (emptyView != null) {
                gameTagAdapter?.setEmptyView(emptyView)
            }
            search_recycler_view.adapter = gameTagAdapter
        } else {
            // A null data list appends nothing but still marks the load-more as complete.
            result?.data?.data?.let { gameTagAdapter?.addData(it) }
            gameTagAdapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    companion object {
        const val COLUMN_TYPE = "column_type"
        /**
         * Starts the search screen with the given column type, which may be null, stored under
         * COLUMN_TYPE.
         */
        fun start(activity: Activity, columnType: String?) {
            val intent = Intent(activity, IndexOperationSearchActivity::class.java)
            intent.putExtra(COLUMN_TYPE, columnType)
            activity.startActivity(intent)
        }
    }
}
