/*
 * The games of one section, matched to it by sectionKey.
 */
package com.valvavia.sly.android.bean

data class SectionBatchBean(
    var sectionKey: String? = null,
    var games: List<SectionGameBean.Game>? = null
)
