package com.valvavia.sly.android.http

import base.BaseView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valvavia.sly.android.exception.ApiException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Reads one answer into T, the type the subclass names (ResponseItem<...>), and hands it to the
 * view that sent the request. The view hears start when the request goes out and end when the
 * answer is in, before onSuccess or error, all under the request id given here.
 */
abstract class ResponseCallback<T>(private val view: BaseView?, private val type: Int) :
    Callback<ResponseBody> {

    private val itemType: Type = run {
        // A callback may be a subclass of a subclass (an anonymous one, say): the type argument is
        // the one given to ResponseCallback itself.
        var type: Type? = javaClass.genericSuperclass
        while (!(type is ParameterizedType && type.rawType == ResponseCallback::class.java)) {
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        type.actualTypeArguments[0]
    }

    abstract fun onSuccess(item: T?, target: BaseView?)

    fun onStart() {
        view?.start(type)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            onFailure(call, HttpException(response))
            return
        }
        val envelope: JsonObject
        try {
            envelope = JsonParser.parseString(body.string()).asJsonObject
        } catch (e: Exception) {
            onFailure(call, e)
            return
        }
        // A refused request goes the failure way, with the server's code, message and data.
        val errcode = envelope.get("errcode")?.asInt ?: 0
        if (errcode != 0) {
            onFailure(call, ApiException(errcode, text(envelope.get("errmsg")), text(envelope.get("data"))))
            return
        }
        val item: T? = GsonUtils.getGson().fromJson(envelope, itemType)
        view?.end(type)
        onSuccess(item, view)
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        view?.end(type)
        view?.error(t, type)
    }

    private fun text(element: JsonElement?): String? {
        if (element == null || element.isJsonNull) {
            return null
        }
        return if (element.isJsonPrimitive) element.asString else element.toString()
    }
}
