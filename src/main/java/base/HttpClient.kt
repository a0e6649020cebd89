/*
 * Builds a Retrofit service on first use and routes both calls through enqueue. The @Url value is
 * resolved against the base URL, so a full URL replaces it. Responses are delivered through the
 * main-looper handler.
 */
package base

import android.os.Handler
import android.os.Looper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Sends every API request: post as form fields, get as query parameters, to the full URL the caller
 * built. The answer reaches the callback on the main thread.
 */
object HttpClient {

    private interface Api {
        @FormUrlEncoded
        @POST
        fun post(@Url url: String, @FieldMap param: Map<String, String>): Call<ResponseBody>

        @GET
        fun get(@Url url: String, @QueryMap param: Map<String, String>): Call<ResponseBody>
    }

    /**
     * lazy defers building the client until the first request, then reuses the same service.
     */
    private val api: Api by lazy {
        val mainHandler = Handler(Looper.getMainLooper())
        Retrofit.Builder()
            .baseUrl(HttpUtil.buildUrl("/"))
            .client(OkHttpClient())
            .callbackExecutor { mainHandler.post(it) }
            .build()
            .create(Api::class.java)
    }

    fun post(url: String, param: Map<String, String>, callback: Callback<ResponseBody>) {
        enqueue(api.post(url, param), callback)
    }

    fun get(url: String, param: Map<String, String>, callback: Callback<ResponseBody>) {
        enqueue(api.get(url, param), callback)
    }

    /**
     * onStart runs synchronously on the caller's thread before the call is queued, so a
     * ResponseCallback sees start before any result. Any other Callback is queued without it.
     */
    private fun enqueue(call: Call<ResponseBody>, callback: Callback<ResponseBody>) {
        if (callback is ResponseCallback<*>) {
            callback.onStart()
        }
        call.enqueue(callback)
    }
}
