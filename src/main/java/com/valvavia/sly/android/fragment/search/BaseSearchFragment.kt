package com.valvavia.sly.android.fragment.search

import com.valvavia.sly.android.fragment.BaseFragment
import com.valvavia.sly.android.http.ResponseItem

/**
 * One tab of a search screen: it searches its kind of thing (games, users, societies, posts) for
 * the keyword the screen hands it, and shows what comes back through onSearchResult under the
 * request code it chose (a failed search comes back as null).
 */
abstract class BaseSearchFragment : BaseFragment() {

    /**
     * The keyword last searched; a tab opened later searches it when its view is made.
     */
    var keyword: String? = null
        private set

    fun search(keyword: String?) {
        this.keyword = keyword
        if (view != null && !keyword.isNullOrEmpty()) {
            requestSearch(keyword)
        }
    }

    override fun initData() {
        keyword?.takeIf { it.isNotEmpty() }?.let { requestSearch(it) }
    }

    abstract fun requestSearch(keyword: String)

    abstract fun <T> onSearchResult(result: ResponseItem<T>?, code: Int)
}
