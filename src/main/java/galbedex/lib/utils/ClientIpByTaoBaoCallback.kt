/*
 * Pulls a client IPv4 address out of a Taobao response body and hands it, or null, to the supplied
 * callback. Both onError and onResponse end in exactly one callback call. Transport errors,
 * unsuccessful responses, a null body, no match or an address that IPGeoUtil rejects all give
 * null.
 */
package galbedex.lib.utils

import java.util.regex.Pattern

import com.github.commons.util.Logger

import okhttp3.ResponseBody

import retrofit2.Response

/** 淘宝获取客户端所在的IP */
class ClientIpByTaoBaoCallback(private val callback: (clientIp: String?) -> Unit): HttpCallback<String> {
    override fun onError(t: Throwable) {
        Logger.e("IPGeoUtil", "taobao 客户端IP获取失败：${t.message ?: "${t::class.java.name}"}")
        callback(null)
    }

    override fun onResponse(response: Response<ResponseBody>, data: String?, errorBody: ResponseBody?) {
        if (response.isSuccessful && data != null) {
            val matcher = Pattern.compile("ip:\"\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\"").matcher(data)
            if (matcher.find()) {
                val ipData = matcher.group()
                val ip = ipData.substring(4, ipData.length-1)
                callback(if (IPGeoUtil.isValidIp4Address(ip)) ip else null)
                return
            }
        }else{
            Logger.e("IPGeoUtil", "taobao 客户端IP获取失败：${response.code()}，${response.message()}")
        }
        // This is reached both when the regex finds nothing and after the error log in the else
        // branch.
        callback(null)
    }
}
