/*
 * Turns a Baidu IP-location JSON reply into one address string, or null, for the supplied
 * callback. A successful body whose status is "0" has the location of each element in its data
 * array joined, stripped of spaces and passed through IPGeoUtil.simplifyProvince. Every other
 * outcome ends in a logged failure and callback(null), including parse errors, a missing location
 * field and an empty result. Each path calls the callback once.
 */
package galbedex.lib.utils

import com.google.gson.JsonParser

import com.github.commons.util.Logger

import okhttp3.ResponseBody

import retrofit2.Response

/** IP定位 Baidu */
class GeoBaiduCallback(private val callback: (address: String?) -> Unit): HttpCallback<String> {

    override fun onError(t: Throwable) {
        Logger.e("IPGeoUtil", "baidu IP定位失败：${t.message ?: "${t::class.java.name}"}")
        callback(null)
    }

    override fun onResponse(response: Response<ResponseBody>, data: String?, errorBody: ResponseBody?) {
        if (response.isSuccessful && data != null) {
            try {
                val json = JsonParser.parseString(data).asJsonObject
                // A missing status becomes "", which counts as failure in the same way as any
                // value other than "0".
                val status = json.get("status")?.asString ?: ""
                val address = if (status == "0") {
                    val dataArray = json.get("data")?.asJsonArray
                    var address = ""
                    if (dataArray != null && !dataArray.isEmpty) {
                        var addressFull = ""
                        for (i in 0 until dataArray.size()) {
                            // A missing location makes get return null and asString throw. The
                            // catch below turns that into callback(null).
                            val locationData = dataArray.get(i).asJsonObject.get("location").asString
                            if (locationData?.isNotEmpty() == true) {
                                // Parts are joined with no separator, so locations "A" and "B"
                                // give "AB".
                                addressFull += locationData
                            }
                        }
                        address = IPGeoUtil.simplifyProvince(addressFull.replace(" ", ""))
                    }
                    address
                }else ""
                // An empty array, a non-"0" status or locations that are all empty lead here and
                // report null rather than "".
                if (address.isEmpty()) {
                    Logger.e("IPGeoUtil", "baidu IP定位失败")
                    callback(null)
                    return
                }else{
                    Logger.d("IPGeoUtil", "baidu IP定位成功：$address")
                }
                callback(address)
                return
            }catch (e: Exception) {
                Logger.e("IPGeoUtil", "baidu IP定位失败：${e.message ?: "${e::class.java.name}"}")
                callback(null)
                return
            }
        }else{
            Logger.e("IPGeoUtil", "baidu IP定位失败：${response.code()}，${response.message()}")
        }
        callback(null)
    }

}
