package listener

/**
 * What a tap or long press on a chat message item asks the chat screen to do.
 */
interface OnMessageItemClickListener<T> {
    fun onAvatarClick(dataBean: T)

    fun onCopy(dataBean: T)

    fun onMessageLongClick(dataBean: T)

    fun onFailTipClick(dataBean: T)

    fun onPersonalCardClick(dataBean: T)

    fun onPartyGameAgree(dataBean: T)

    fun onPartyGameRefuse(dataBean: T)

    fun onInviteAgain(dataBean: T)

    fun onFriendshipAgree(dataBean: T)

    fun onFriendshipApply(dataBean: T)

    fun onShipValueClick(dataBean: T)

    /** A shared card: a society invitation or a coupon. */
    fun onCardClick(dataBean: T) {
    }
}
