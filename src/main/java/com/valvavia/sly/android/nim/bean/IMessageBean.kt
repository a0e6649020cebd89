package com.valvavia.sly.android.nim.bean

/**
 * An item of a message panel's list (a chat message, or a notice the room puts among them); each
 * panel's adapter draws its own kinds.
 */
interface IMessageBean
