/*
 * Parses a Pconline JSON reply into an optional IP and an address and passes both to a
 * two-argument callback. The address is the simplified province from "pro" plus the city with a
 * "市" suffix, and the city is left out when it equals the simplified province. The IP is checked
 * on its own. Errors of any kind give callback(null, null) exactly once.
 */
package galbedex.lib.utils

import com.google.gson.JsonParser

import com.github.commons.util.Logger

import okhttp3.ResponseBody

import retrofit2.Response

/** IP定位 Pconline */
class GeoPconlineCallback(private val callback: (ip: String?, address: String?) -> Unit): HttpCallback<String> {
    override fun onError(t: Throwable) {
        Logger.e("IPGeoUtil", "Pconline IP定位失败：${t.message ?: "${t::class.java.name}"}")
        callback(null, null)
    }

    override fun onResponse(response: Response<ResponseBody>, data: String?, errorBody: ResponseBody?) {
        if (response.isSuccessful && data != null) {
            try {
                val json = JsonParser.parseString(data).asJsonObject
                // The IP may be absent. In that case it reaches the validity check below as null.
                val ip = json.get("ip")?.asString
                val city = json.get("city")?.asString ?: ""
                val pro = json.get("pro")?.asString ?: ""
                val provinceSimple = IPGeoUtil.simplifyProvince(pro)
                var address = ""
                if (provinceSimple.isNotEmpty()) address = provinceSimple
                // With simplified province "A", city "B" gives "AB市" and city "A" leaves "A".
                if (city.isNotEmpty() && (provinceSimple.isEmpty() || provinceSimple != city)) {
                    address += if (!city.endsWith("市")) "${city}市" else city
                }
                Logger.d("IPGeoUtil", "Pconline IP定位成功：IP = $ip，地址 = $address")
                // An invalid or missing IP is replaced by null without discarding the address. The
                // address may be "" when both fields are missing.
                callback(if (IPGeoUtil.isValidIp4Address(ip)) ip else null, address)
                return
            }catch (e: Exception) {
                Logger.e("IPGeoUtil", "Pconline IP定位失败：${e.message ?: "${e::class.java.name}"}")
                callback(null, null)
                return
            }
        }else{
            Logger.e("IPGeoUtil", "Pconline IP定位失败：${response.code()}，${response.message()}")
        }
        callback(null, null)
    }
}
