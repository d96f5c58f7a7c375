/*
 * A non-2xx response still comes through onResponse, with data null and errorBody set.
 */
package galbedex.lib.utils

import okhttp3.ResponseBody

import retrofit2.Response

/** HTTP请求回调：有应答时 [onResponse]（[data] 为应答内容），请求失败时 [onError] */
interface HttpCallback<T> {
    fun onResponse(response: Response<ResponseBody>, data: T?, errorBody: ResponseBody?)

    fun onError(t: Throwable)
}
