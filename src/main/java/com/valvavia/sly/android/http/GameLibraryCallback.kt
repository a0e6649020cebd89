/*
 * Hands a page of games to whichever of the three search screens or the recommend popup asked;
 * each has its own handler name, and any other target is ignored.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.IndexOperationSearchActivity
import com.valvavia.sly.android.activity.IndexOperationSearchActivityV2
import com.valvavia.sly.android.activity.SwitchGameSearchActivity
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.dialog.RecommendMoreKeyPopup

/**
 * A page of games from the game library or a search.
 */
class GameLibraryCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<GameLibraryBean>>(view, type) {

    /**
     * HttpUtil's getGameLibraryList and searchGame pass the page number as the request code, so
     * the answer to page 2 carries code 2.
     */
    override fun onSuccess(item: ResponseItem<GameLibraryBean>?, target: BaseView?) {
        when (target) {
            is IndexOperationSearchActivity -> target.showResult(item)
            is IndexOperationSearchActivityV2 -> target.showResult(item)
            is SwitchGameSearchActivity -> target.onSearchResult(item)
            is RecommendMoreKeyPopup -> target.showSearchResults(item)
        }
    }
}
