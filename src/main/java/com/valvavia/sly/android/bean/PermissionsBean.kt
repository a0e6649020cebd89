/*
 * Banned statuses of the follower and of oneself, plus their relation, all nullable ints.
 */
package com.valvavia.sly.android.bean

data class PermissionsBean(
    var followerBannedStatus: Int? = null,
    var myBannedStatus: Int? = null,
    var relation: Int? = null
)
