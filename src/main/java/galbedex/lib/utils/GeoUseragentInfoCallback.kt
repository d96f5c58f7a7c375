/*
 * Parses a Useragentinfo JSON reply into an optional IPv4 address and a province-and-city string
 * for a two-argument callback. Success builds the address from "province" and "city" by the same
 * merge rule as GeoPconlineCallback. Transport errors, unsuccessful responses, null bodies and
 * parse exceptions all give callback(null, null). Each call reaches the callback exactly once.
 */
package galbedex.lib.utils

import com.google.gson.JsonParser

import com.github.commons.util.Logger

import okhttp3.ResponseBody

import retrofit2.Response

/** IP定位 Useragentinfo */
class GeoUseragentInfoCallback(private val callback: (ip: String?, address: String?) -> Unit): HttpCallback<String> {
    override fun onError(t: Throwable) {
        Logger.e("IPGeoUtil", "UseragentInfo IP定位失败：${t.message ?: "${t::class.java.name}"}")
        callback(null, null)
    }

    override fun onResponse(response: Response<ResponseBody>, data: String?, errorBody: ResponseBody?) {
        if (response.isSuccessful && data != null) {
            try {
                val json = JsonParser.parseString(data).asJsonObject
                // A missing "ip" key leaves this null. It is still logged as-is before validation.
                val ip = json.get("ip")?.asString
                val city = json.get("city")?.asString ?: ""
                val province = json.get("province")?.asString ?: ""
                val provinceSimple = IPGeoUtil.simplifyProvince(province)
                var address = ""
                if (provinceSimple.isNotEmpty()) address = provinceSimple
                // Each part is added only when non-empty. City "B" after simplified province "A"
                // gives "AB市", while a city equal to the province is not repeated.
                if (city.isNotEmpty() && (provinceSimple.isEmpty() || provinceSimple != city)) {
                    address += if (!city.endsWith("市")) "${city}市" else city
                }
                Logger.d("IPGeoUtil", "UseragentInfo IP定位成功：IP = $ip，地址 = $address")
                // The IP and the address are judged separately: a bad IP becomes null while a
                // possibly empty address is still passed.
                callback(if (IPGeoUtil.isValidIp4Address(ip)) ip else null, address)
                return
            }catch (e: Exception) {
                Logger.e("IPGeoUtil", "UseragentInfo IP定位失败：${e.message ?: "${e::class.java.name}"}")
                callback(null, null)
                return
            }
        }else{
            Logger.e("IPGeoUtil", "UseragentInfo IP定位失败：${response.code()}，${response.message()}")
        }
        callback(null, null)
    }
}
