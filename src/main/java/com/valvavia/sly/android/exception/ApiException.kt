package com.valvavia.sly.android.exception

/**
 * A server answer whose errcode is not success. message is the server's errmsg, and data the
 * answer's data as JSON text when it carried any.
 */
class ApiException(val errorCode: Int, message: String?, val data: String? = null) : Exception(message)
