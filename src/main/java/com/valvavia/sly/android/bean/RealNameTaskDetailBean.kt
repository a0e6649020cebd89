/*
 * A task status and its rewards, each reward holding one face value.
 */
package com.valvavia.sly.android.bean

data class RealNameTaskDetailBean(
    var status: Int? = null,
    var rewards: List<Reward>? = null
) {
    data class Reward(
        var faceValue: Int = 0
    )
}
