/*
 * Lets the user type a keyword, sends a paged game search request and lists the results, then sets
 * RESULT_OK for the activity that started it once an item is tapped. Every non-empty edit of the
 * search field resets to the first page and searches; the keyboard search key searches again with
 * the current page. Results arrive in onSearchResult, which builds a fresh adapter for page 1 and
 * appends rows for later pages. The load-more listener raises the shared page counter and calls
 * searchGames again, and the start mode extra decides the mode sent with each request.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.gyf.immersionbar.ImmersionBar
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.SearchGameAdapter
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.bean.User
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.AliPayUtil

class SwitchGameSearchActivity : BaseActivity() {
    private var user: User? = null

    private var adapter: SearchGameAdapter? = null
    /**
     * Trimmed text from the search field, set before a new search and reused unchanged by
     * load-more requests for later pages.
     */
    private var keyword: String? = null
    /**
     * 1-based results page: 1 means a fresh list, any higher value means rows are appended to the
     * current adapter.
     */
    private var page = 1
    /**
     * Time in milliseconds of the last accepted item click, used to drop clicks that come less
     * than one second apart.
     */
    private var lastClickTime = 0L

    companion object Launcher {
        const val REQUEST_CODE = 4098

        const val EXTRA_START_MODE = "start_mode"

        /**
         * startMode is read back in searchGames, where 2 maps to mode "1", 4 maps to "2" and any
         * other value to an empty mode.
         */
        fun start(activity: Activity, requestCode: Int, startMode: Int = 0) {
            val intent = Intent(activity, SwitchGameSearchActivity::class.java)
            intent.putExtra(EXTRA_START_MODE, startMode)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_switch_game_search
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .fitsSystemWindows(false)
            .init()
    }

    override fun initView() {
        // With state saving off, the list does not restore its own saved state when the activity
        // is recreated.
        findViewById<RecyclerView>(R.id.recycler_view).isSaveEnabled = false
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = null
        initStateView(showLoading = false)

        user = AppUtil.currentUser
    }

    override fun initEmptyView() {
        super.initEmptyView()
        findViewById<EditText>(R.id.et_search).requestFocus()
        findViewById<FrameLayout>(R.id.no_data_ll)
            .addView(
                this.createEmptyView(
                    R.mipmap.search_empty_icon,
                    "暂时没有内容，稍后再来看看吧~"
                ),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
    }

    private fun searchGames() {
        // A null or empty keyword shows a prompt and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            this.showToast("请输入您要搜索的内容")
            return
        }

        if (AliPayUtil.containsIllegalChars(keyword)) {
            this.showToast("搜索关键词中不能包含\\ / : * ? \" < > | ;特殊字符")
            return
        }
        // For example, a start mode of 2 sends mode "1", while the default 0 sends an empty
        // string.
        var startMode = ""
        when (intent.getIntExtra(EXTRA_START_MODE, 0)) {
            2 -> startMode = "1"
            4 -> startMode = "2"
        }

        // Each request asks for 10 items of the current page.
        HttpUtil.searchGame(
            this,
            keyword,
            mode = startMode,
            page = page,
            pageSize = 10
        )
    }

    fun onSearchResult(event: ResponseItem<GameLibraryBean>?) {
        findViewById<FrameLayout>(R.id.no_data_ll).visibility = View.GONE
        // Page 1 replaces the whole adapter, dropping earlier rows and listeners, so results for a
        // new keyword never mix with old ones.
        if (page == 1) {
            adapter = SearchGameAdapter(
                R.layout.switch_search_game_item_view,
                event?.data?.data,
                false
            )

            adapter?.loadMoreModule?.setOnLoadMoreListener {
                // Compares the rows shown with the total from the page-1 response this lambda
                // captured; with a total of 23, pages of 10 load until 23 rows are present, then
                // loadMoreEnd is called.
                if (adapter?.data?.size == event?.data?.total) {
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                } else {
                    page += 1
                    searchGames()
                }
            }

            adapter?.setOnItemClickListener { _, _, position ->
                val currentClickTime = System.currentTimeMillis()
                // Clicks within 1000 ms of the last accepted one are ignored, so a quick double
                // tap handles only one item.
                if (currentClickTime - lastClickTime >= 1000) {
                    // 符合时间间隔的需求 这里处理自己的点击事件
                    lastClickTime = currentClickTime

                    LogUtils.d("SwitchGameSearchActivity -> put SWITCH_GAME_SEARCH_ITEM")
                    CacheMemoryStaticUtils.put("SWITCH_GAME_SEARCH_ITEM", adapter?.data?.get(position)!!)
                    // RESULT_OK tells the caller of start that an item was chosen.
                    this.setResult(Activity.RESULT_OK)
                    this.onBackPressed()
                    this.finish()
                }
            }

            this.createEmptyView(R.mipmap.search_empty_icon, "暂时没有内容，稍后再来看看吧~")?.let {
                adapter?.setEmptyView(it)
            }
            adapter?.addFooterView(
                LayoutInflater.from(this)
                    .inflate(R.layout.footer_view, findViewById<RecyclerView>(R.id.recycler_view), false)
            )

            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        } else {
            // Later pages append their rows and complete the current load-more cycle so the next
            // scroll can request another page.
            event?.data?.data?.let { adapter?.addData(it) }
            adapter?.loadMoreModule?.loadMoreComplete()
        }

        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
    }

    override fun bindListener() {
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field hides the list and the clear button without sending a request.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_search).text.toString())) {
                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_clean).visibility = View.GONE
                } else if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_search).text.toString())) {
                    findViewById<ImageView>(R.id.iv_clean).visibility = View.VISIBLE
                    // Each non-empty edit restarts at page 1 and searches, so every keystroke
                    // sends a request.
                    page = 1
                    keyword = findViewById<EditText>(R.id.et_search).text.toString()
                        .trim { it <= ' ' }
                    searchGames()
                }
            }
        })

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            this.onBackPressed()
        }

        // Pressing the keyboard search key searches with the trimmed field text.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(this)
                keyword =
                    findViewById<EditText>(R.id.et_search).text.toString().trim { it <= ' ' }
                page = 1
                searchGames()
            }

            // Returning false reports the editor action as not consumed.
            false
        }

        findViewById<ImageView>(R.id.iv_clean).setOnClickListener {
            // Setting empty text runs afterTextChanged, which then hides the list and this button.
            findViewById<EditText>(R.id.et_search).setText("")
        }
    }
}
