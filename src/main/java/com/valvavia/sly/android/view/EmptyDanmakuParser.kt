package com.valvavia.sly.android.view

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

/**
 * A parser with no danmakus of its own: a live view starts empty and gets its danmakus as they
 * come (addDanmaku).
 */
class EmptyDanmakuParser : BaseDanmakuParser()
