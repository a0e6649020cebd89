package com.valvavia.sly.android.enum_

/**
 * Subtype put on a private message that the server refused, so the chat shows why it was not
 * sent. value is what goes into IMMessage.subtype.
 */
enum class P2PMessageSubtype(val value: Int) {
    /** 20002: the other user rejects my messages */
    HE_REJECT_ME(1),

    /** 20003: I have blacklisted the other user */
    I_BLACK_HIM(2),

    /** 20004: the other user has blacklisted me */
    HE_BLACK_ME(3)
}
