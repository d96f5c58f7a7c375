/*
 * Finds the client's public IP and turns IPs into place names through several public lookup
 * services, and also offers two string helpers. Each lookup method sends one asynchronous GET
 * through request, using the service's URL and query parameters, and hands the response to an
 * HttpCallback adapter around the caller's lambda. The URLs are public vars read at call time, so
 * reassigning one redirects later calls.
 */
package galbedex.lib.utils

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** 客户端IP获取、IP定位 */
object IPGeoUtil {
    /** 淘宝 客户端IP */
    var taobaoUrl = "https://www.taobao.com/help/getip.php"

    /** Baidu IP定位 */
    var baiduUrl = "https://opendata.baidu.com/api.php?resource_id=6006&oe=utf8"

    /** ip.cn IP定位 */
    var ipCnUrl = "https://www.ip.cn/api/index?type=1"

    /** Douyacun IP定位 */
    var douyacunUrl = "https://api.douyacun.com/api/v1/ip"

    /** Pconline 客户端IP及定位 */
    var pconlineUrl = "https://whois.pconline.com.cn/ipJson.jsp?json=true"

    /** UseragentInfo 客户端IP及定位 */
    var useragentInfoUrl = "https://ip.useragentinfo.com/json"

    /** 自治区、特别行政区的简称 */
    private val regionShortNames = mapOf(
        "内蒙古自治区" to "内蒙古",
        "广西壮族自治区" to "广西",
        "西藏自治区" to "西藏",
        "宁夏回族自治区" to "宁夏",
        "新疆维吾尔自治区" to "新疆",
        "香港特别行政区" to "香港",
        "澳门特别行政区" to "澳门"
    )

    /** IPv4地址的一段：1到3位数字 */
    private val ip4Part = Regex("\\d{1,3}")

    internal interface Api {
        @GET
        fun get(@Url url: String, @QueryMap query: Map<String, String>): Call<ResponseBody>
    }

    /**
     * The builder requires a base URL, but the default service URLs are all absolute, so they
     * replace it.
     */
    private val api = Retrofit.Builder().baseUrl("http://localhost/").build().create(Api::class.java)

    /** 是否是合法的IPv4地址 */
    fun isValidIp4Address(ip: String?): Boolean {
        val parts = ip?.split(".") ?: return false
        // toInt runs only after the one-to-three-digit match, so it cannot throw. A part of 256
        // fails, as do three parts or a trailing dot (an empty fifth part); leading zeros such as
        // 010 pass.
        return parts.size == 4 && parts.all { it.matches(ip4Part) && it.toInt() <= 255 }
    }

    /** 省份简称：去掉“省”，自治区、特别行政区换成简称（直辖市保留“市”） */
    fun simplifyProvince(text: String): String {
        // Every 省 is removed, not only a trailing one: 广东省广州市 becomes 广东广州市.
        var result = text.replace("省", "")
        // Example: 广西壮族自治区南宁市 becomes 广西南宁市.
        regionShortNames.forEach { (name, shortName) -> result = result.replace(name, shortName) }
        return result
    }

    /** 淘宝获取客户端IP */
    fun getClientIpByTaoBao(callback: (clientIp: String?) -> Unit) {
        request(taobaoUrl, emptyMap(), ClientIpByTaoBaoCallback(callback))
    }

    /** Baidu IP定位 */
    fun getAddressByBaidu(ip: String, callback: (address: String?) -> Unit) {
        request(baiduUrl, mapOf("query" to ip), GeoBaiduCallback(callback))
    }

    /** ip.cn IP定位 */
    fun getAddressByIpCn(ip: String, callback: (address: String?) -> Unit) {
        request(ipCnUrl, mapOf("ip" to ip), GeoIpCnCallback(callback))
    }

    /** Douyacun IP定位 */
    fun getAddressByDouyacun(ip: String, callback: (address: String?) -> Unit) {
        request(douyacunUrl, mapOf("ip" to ip), GeoDouyacunCallback(callback))
    }

    /** Pconline 客户端IP及定位 */
    fun getIpAndAddressByPconline(callback: (ip: String?, address: String?) -> Unit) {
        request(pconlineUrl, emptyMap(), GeoPconlineCallback(callback))
    }

    /** UseragentInfo 客户端IP及定位 */
    fun getIpAndAddressByUseragentInfo(callback: (ip: String?, address: String?) -> Unit) {
        request(useragentInfoUrl, emptyMap(), GeoUseragentInfoCallback(callback))
    }

    /** GET 请求，应答内容交给 [callback] */
    private fun request(url: String, query: Map<String, String>, callback: HttpCallback<String>) {
        api.get(url, query).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Called for any HTTP status. For a non-2xx response body() is null, so data is
                // null and errorBody holds the payload.
                callback.onResponse(response, response.body()?.string(), response.errorBody())
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callback.onError(t)
            }
        })
    }
}
