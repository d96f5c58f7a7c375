package galbedex.lib.utils

import com.google.gson.m_2

import com.github.commons.util.l_2

import n.d_2

import okhttp3.i0

import retrofit2.r_2

/** IP定位 Baidu */
class GeoBaiduCallback(private val callback: (address: String?) -> Unit): d_2<String> {

    override fun onError(t: Throwable) {
        l_2.f("IPGeoUtil", "baidu IP定位失败：${t.message ?: "${t::class.java.name}"}")
        callback(null)
    }

    override fun onResponse(response: r_2<i0>, data: String?, errorBody: i0?) {
        if (response.g() && data != null) {
            try {
                val json = m_2.f(data).l()
                val status = json.D("status")?.q() ?: ""
                // Only status "0" is read as success; a missing status becomes "" and fails.
                val address = if (status == "0") {
                    val dataArray = json.D("data")?.j()
                    var address = ""
                    if (dataArray != null && !dataArray.isEmpty) {
                        var addressFull = ""
                        // Joins the location text of every entry in order, skipping empty ones,
                        // before spaces are removed and the province is shortened.
                        for (i in 0 until dataArray.size()) {
                            // A missing "location" key or a non-object entry throws here and is
                            // caught below as a failure.
                            val locationData = dataArray.E(i).l().D("location").q()
                            if (locationData?.isNotEmpty() == true) {
                                addressFull += locationData
                            }
                        }
                        address = IPGeoUtil.simplifyProvince(addressFull.replace(" ", ""))
                    }
                    address
                }else ""
                // An empty result, from a non-zero status, an empty array or blank locations, is
                // reported as null rather than "".
                if (address.isEmpty()) {
                    l_2.f("IPGeoUtil", "baidu IP定位失败")
                    callback(null)
                    return
                }else{
                    l_2.d("IPGeoUtil", "baidu IP定位成功：$address")
                }
                callback(address)
                return
            }catch (e: Exception) {
                l_2.f("IPGeoUtil", "baidu IP定位失败：${e.message ?: "${e::class.java.name}"}")
                callback(null)
                return
            }
        }else{
            l_2.f("IPGeoUtil", "baidu IP定位失败：${response.b()}，${response.h()}")
        }
        callback(null)
    }

}
