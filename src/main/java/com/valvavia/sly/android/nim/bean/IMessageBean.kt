package com.valvavia.sly.android.nim.bean

/**
 * An item of a room's message panel (chat text, gift, notice); the panel's adapter lists them.
 */
interface IMessageBean
