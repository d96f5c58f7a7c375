/*
 * Converts an ip.cn JSON reply into a de-duplicated address string for the supplied callback. Only
 * rs == 1 with a non-blank address field counts as success. That field is split on spaces, each
 * token is cleaned, repeats are dropped, and the joined result goes through
 * IPGeoUtil.simplifyProvince. Failures of any kind, including exceptions from parsing, log and
 * give callback(null), once per call.
 */
package galbedex.lib.utils

import com.google.gson.JsonParser

import com.github.commons.util.Logger

import okhttp3.ResponseBody

import retrofit2.Response

/** IP定位 ip.cn */
class GeoIpCnCallback(private val callback: (address: String?) -> Unit): HttpCallback<String> {

    override fun onError(t: Throwable) {
        Logger.e("IPGeoUtil", "ip.cn IP定位失败：${t.message ?: "${t::class.java.name}"}")
        callback(null)
    }

    override fun onResponse(response: Response<ResponseBody>, data: String?, errorBody: ResponseBody?) {
        if (response.isSuccessful && data != null) {
            try {
                val json = JsonParser.parseString(data).asJsonObject
                // A missing rs defaults to 0, which takes the failure branch.
                val rs = json.get("rs")?.asInt ?: 0
                val address = if (rs == 1){
                    val addressData = json.get("address")?.asString
                    if (addressData.isNullOrBlank()) {
                        Logger.e("IPGeoUtil", "ip.cn IP定位失败：$json")
                        callback(null)
                        // This return leaves onResponse entirely, so the callback(address) further
                        // down is skipped.
                        return
                    }
                    var address = ""
                    addressData.split(" ").forEach {
                        // This removes "中国" and "省" from each token. Note that replace("省", "")
                        // strips every occurrence, not only a suffix.
                        val addressStr = it.replace(" ", "").replace("中国", "").replace("省", "")
                        // An empty token is always contained in address, so it is skipped. For "中国
                        // A省 A市", "中国" becomes "" and is dropped, "A省" adds "A", and "A市" is
                        // skipped because "A" is already present. The result is "A".
                        if (!address.contains(addressStr)) {
                            if (!addressStr.endsWith("市") || !address.contains(addressStr.replace("市", ""))) {
                                address += addressStr
                            }
                        }
                    }
                    IPGeoUtil.simplifyProvince(address)
                }else{
                    Logger.e("IPGeoUtil", "ip.cn IP定位失败")
                    callback(null)
                    return
                }
                Logger.d("IPGeoUtil", "ip.cn IP定位成功：$address")
                callback(address)
                return
            }catch (e: Exception) {
                Logger.e("IPGeoUtil", "ip.cn IP定位失败：${e.message ?: "${e::class.java.name}"}")
                callback(null)
                return
            }
        }else{
            Logger.e("IPGeoUtil", "ip.cn IP定位失败：${response.code()}，${response.message()}")
        }
        callback(null)
    }

}
