package com.valvavia.sly.android.exception

/**
 * An answer the server refused: its errcode, its errmsg as the message, and its data as JSON text
 * when it carried any.
 */
class ApiException(val errorCode: Int, message: String?, val data: String?) : Exception(message)
