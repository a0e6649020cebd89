package com.valvavia.sly.android.util

import base.BaseView
import com.valvavia.sly.android.http.ResponseItem

/**
 * A BaseView that also takes request results routed by name. Every member has a default, so an
 * implementer overrides only the results it handles.
 */
interface RequestListener : BaseView {
    fun onProgress(id: Int) {
    }

    fun <T> onResult(item: ResponseItem<T>?, code: Int) {
    }

    fun <T> onSectionImageLoaded(item: ResponseItem<T>?, type: Int) {
    }
}
