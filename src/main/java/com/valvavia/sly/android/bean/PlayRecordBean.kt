package com.valvavia.sly.android.bean

/** A page of play records and how many there are in all. */
class PlayRecordBean(
    var data: MutableList<DataBean>? = null,
    var total: Int? = null
) {
    data class DataBean(
        var consume_no: String? = null,
        var start_at: String? = null,
        var game_name: String? = null,
        var play_time: Int = 0,
        var game_available: Boolean = false,
        var is_free: Boolean = false,
        var cost: List<CostBean>? = null
    )

    /** One part of what a play cost; type 1 free time, 2 money, 3 yoodo, 4 special, 8 given. */
    data class CostBean(
        var type: Int = 0,
        var text: String? = null
    )
}
