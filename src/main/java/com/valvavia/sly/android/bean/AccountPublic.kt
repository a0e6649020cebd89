/*
 * Holds a public key string and its version, both null until set.
 */
package com.valvavia.sly.android.bean

data class AccountPublic(
    var publicKey: String? = null,
    var version: String? = null
)
