package com.valvavia.sly.android.enum_

/**
 * States of a game package download button. type 0..4 are Aria's task states (IEntity.STATE_FAIL,
 * STATE_COMPLETE, STATE_STOP, STATE_WAIT, STATE_RUNNING); INIT, INSTALLED and UPDATE are the
 * button's own. text is the button label, empty where the button shows the percent instead.
 */
enum class LoadStatusType(val type: Int, val text: String) {
    INIT(-1, "下载"),
    DOWNLOAD_FAIL(0, "重试"),
    DOWNLOAD_COMPLETE(1, "安装"),
    STOPPING(2, "继续"),
    WAITING(3, "等待中"),
    DOWNLOADING(4, ""),
    INSTALLED(8, "打开"),
    UPDATE(9, "更新")
}
