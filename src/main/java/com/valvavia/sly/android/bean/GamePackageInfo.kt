/*
 * An app package name with its download address, size and version.
 */
package com.valvavia.sly.android.bean

data class GamePackageInfo(
    var pkgName: String = "",
    var downUrl: String? = null,
    var downSize: String? = null,
    var version: String? = null
)
