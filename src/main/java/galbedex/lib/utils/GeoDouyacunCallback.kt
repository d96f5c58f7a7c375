/*
 * Turns a Douyacun JSON reply into a province-and-city address for the supplied callback. On a
 * successful body with code 0, the province is simplified by IPGeoUtil.simplifyProvince and the
 * city is appended with a "市" suffix unless it equals that simplified province. Malformed JSON is
 * routed through onError. Every path ends in exactly one callback call.
 */
package galbedex.lib.utils

import com.github.commons.util.Logger

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Response

/** IP定位 Douyacun */
class GeoDouyacunCallback(private val callback: (address: String?) -> Unit): HttpCallback<String> {

    override fun onError(t: Throwable) {
        Logger.e("IPGeoUtil", "douyacun IP定位失败：${t.message ?: "${t::class.java.name}"}")
        callback(null)
    }

    override fun onResponse(response: Response<ResponseBody>, data: String?, errorBody: ResponseBody?) {
        if (response.isSuccessful && data != null) {
            val jo = try {
                JSONObject(data)
            } catch (e: JSONException) {
                // onError already logs and calls callback(null). The return stops the final
                // callback(null) at the end of onResponse from firing a second time.
                onError(e)
                return
            }
            // A missing or non-numeric code defaults to -1 and is treated as failure.
            val code = jo.optInt("code", -1)
            if (code == 0) {
                val joData = jo.optJSONObject("data")
                var address = ""
                // When data is absent, province and city are both "". The callback then receives
                // "" rather than null.
                val province = joData?.optString("province") ?: ""
                val provinceSimple = IPGeoUtil.simplifyProvince(province)
                val city = joData?.optString("city") ?: ""
                if (provinceSimple.isNotEmpty()) address = provinceSimple
                // With simplified province "A", city "B" gives "AB市" and city "A" leaves "A". A
                // province that simplifies to "" gives just the city.
                if (city.isNotEmpty() && (provinceSimple.isEmpty() || provinceSimple != city)) {
                    address += if (!city.endsWith("市")) "${city}市" else city
                }
                Logger.d("IPGeoUtil", "douyacun IP定位成功：$address")
                callback(address)
                return
            }else{
                Logger.e("IPGeoUtil", "douyacun IP定位失败：${jo.optInt("code")}")
            }
        }else{
            Logger.e("IPGeoUtil", "douyacun IP定位失败：${response.code()}，${response.message()}")
        }
        callback(null)
    }
}
