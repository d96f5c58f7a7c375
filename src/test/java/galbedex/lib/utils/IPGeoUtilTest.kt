/*
 * Tests IPGeoUtil's lookups against a local MockWebServer by pointing each URL property at it,
 * then checks parsed results, null on HTTP errors and non-JSON bodies, and two pure helpers. Each
 * test calls serve before the lookup, because the server answers requests from its queue in order.
 * The callback-based methods are turned into blocking calls through a CompletableFuture. The URL
 * properties are set on IPGeoUtil itself, so each test sets the one it uses before calling.
 */
package galbedex.lib.utils

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IPGeoUtilTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server; the url call
     * in serve starts it.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
    }

    /** 下一个请求的应答，返回服务地址 */
    private fun serve(body: String, code: Int = 200): String {
        // Queues exactly one response, so each serve pairs with the single request that follows
        // it.
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))
        return server.url("/api").toString()
    }

    /**
     * Blocks until the callback delivers a value. If it never fires, get throws after 5 seconds
     * and the test fails instead of hanging. A second callback is ignored, because complete only
     * takes the first value.
     */
    private fun <T> result(request: (callback: (T) -> Unit) -> Unit): T {
        val future = CompletableFuture<T>()
        request { future.complete(it) }
        return future.get(5, TimeUnit.SECONDS)
    }

    private fun address(request: (String, (String?) -> Unit) -> Unit) = result<String?> { request("113.87.1.2", it) }

    /**
     * Wraps the two-argument callback in a Pair, so one assertEquals compares both IP and address.
     */
    private fun ipAndAddress(request: ((String?, String?) -> Unit) -> Unit) =
        result<Pair<String?, String?>> { callback -> request { ip, address -> callback(ip to address) } }

    @Test
    fun clientIpFromTaobao() {
        // The body is a JSONP-style call with an unquoted key, so the method must unwrap
        // ipCallback(...) to get the IP.
        IPGeoUtil.taobaoUrl = serve("""ipCallback({ip:"113.87.1.2"})""")
        assertEquals("113.87.1.2", result<String?> { IPGeoUtil.getClientIpByTaoBao(it) })
    }

    @Test
    fun addressFromBaidu() {
        IPGeoUtil.baiduUrl = serve("""{"status":"0","data":[{"location":"广东省深圳市 电信"}]}""")
        // Example: "广东省深圳市 电信" becomes "广东深圳市电信", with 省 dropped and the space removed.
        assertEquals("广东深圳市电信", address(IPGeoUtil::getAddressByBaidu))
        // takeRequest returns the recorded request, showing the IP was sent as the query
        // parameter.
        assertEquals("113.87.1.2", server.takeRequest().requestUrl!!.queryParameter("query"))
    }

    @Test
    fun addressFromIpCn() {
        IPGeoUtil.ipCnUrl = serve("""{"rs":1,"address":"中国  广东省  深圳市  电信"}""")
        // Example: "中国  广东省  深圳市  电信" becomes "广东深圳市电信", with the country prefix, the spaces and 省
        // all removed.
        assertEquals("广东深圳市电信", address(IPGeoUtil::getAddressByIpCn))
        assertEquals("113.87.1.2", server.takeRequest().requestUrl!!.queryParameter("ip"))
    }

    @Test
    fun addressFromDouyacun() {
        IPGeoUtil.douyacunUrl = serve("""{"code":0,"data":{"province":"广西壮族自治区","city":"南宁"}}""")
        // The province 广西壮族自治区 is shortened to 广西, and 市 is appended to the bare city 南宁.
        assertEquals("广西南宁市", address(IPGeoUtil::getAddressByDouyacun))
        assertEquals("113.87.1.2", server.takeRequest().requestUrl!!.queryParameter("ip"))
    }

    @Test
    fun ipAndAddressFromPconline() {
        IPGeoUtil.pconlineUrl = serve("""{"ip":"113.87.1.2","pro":"北京市","city":"北京市"}""")
        // Province and city are both 北京市, and the expected address is not doubled.
        assertEquals("113.87.1.2" to "北京市", ipAndAddress(IPGeoUtil::getIpAndAddressByPconline))
    }

    @Test
    fun ipAndAddressFromUseragentInfo() {
        IPGeoUtil.useragentInfoUrl = serve("""{"ip":"1.2.3.4","province":"新疆维吾尔自治区","city":"乌鲁木齐"}""")
        // 新疆维吾尔自治区 plus 乌鲁木齐 gives 新疆乌鲁木齐市.
        assertEquals("1.2.3.4" to "新疆乌鲁木齐市", ipAndAddress(IPGeoUtil::getIpAndAddressByUseragentInfo))
    }

    @Test
    fun httpErrorGivesNull() {
        // Each lookup consumes one queued 500 response; the IP-and-address methods must report
        // null for both values.
        IPGeoUtil.taobaoUrl = serve("", 500)
        assertNull(result<String?> { IPGeoUtil.getClientIpByTaoBao(it) })
        IPGeoUtil.baiduUrl = serve("", 500)
        assertNull(address(IPGeoUtil::getAddressByBaidu))
        IPGeoUtil.ipCnUrl = serve("", 500)
        assertNull(address(IPGeoUtil::getAddressByIpCn))
        IPGeoUtil.douyacunUrl = serve("", 500)
        assertNull(address(IPGeoUtil::getAddressByDouyacun))
        IPGeoUtil.pconlineUrl = serve("", 500)
        assertEquals(null to null, ipAndAddress(IPGeoUtil::getIpAndAddressByPconline))
        IPGeoUtil.useragentInfoUrl = serve("", 500)
        assertEquals(null to null, ipAndAddress(IPGeoUtil::getIpAndAddressByUseragentInfo))
    }

    @Test
    fun bodyThatIsNotJsonGivesNull() {
        // A 200 response whose body is not JSON must also yield null rather than throw.
        IPGeoUtil.taobaoUrl = serve("<html>busy</html>")
        assertNull(result<String?> { IPGeoUtil.getClientIpByTaoBao(it) })
        IPGeoUtil.baiduUrl = serve("<html>busy</html>")
        assertNull(address(IPGeoUtil::getAddressByBaidu))
        IPGeoUtil.ipCnUrl = serve("<html>busy</html>")
        assertNull(address(IPGeoUtil::getAddressByIpCn))
        IPGeoUtil.douyacunUrl = serve("<html>busy</html>")
        assertNull(address(IPGeoUtil::getAddressByDouyacun))
        IPGeoUtil.pconlineUrl = serve("<html>busy</html>")
        assertEquals(null to null, ipAndAddress(IPGeoUtil::getIpAndAddressByPconline))
        IPGeoUtil.useragentInfoUrl = serve("<html>busy</html>")
        assertEquals(null to null, ipAndAddress(IPGeoUtil::getIpAndAddressByUseragentInfo))
    }

    @Test
    fun simplifyProvinceRules() {
        // The suffixes 省, 自治区 and 特别行政区 are stripped, 北京市 is left as is, and an empty input stays
        // empty.
        assertEquals("广东深圳市", IPGeoUtil.simplifyProvince("广东省深圳市"))
        assertEquals("内蒙古呼和浩特市", IPGeoUtil.simplifyProvince("内蒙古自治区呼和浩特市"))
        assertEquals("澳门", IPGeoUtil.simplifyProvince("澳门特别行政区"))
        assertEquals("北京市", IPGeoUtil.simplifyProvince("北京市"))
        assertEquals("", IPGeoUtil.simplifyProvince(""))
    }

    @Test
    fun ip4AddressRules() {
        // A valid address needs exactly four numeric parts, each 0 to 255; null and blank input
        // are rejected.
        assertTrue(IPGeoUtil.isValidIp4Address("255.0.10.1"))
        assertFalse(IPGeoUtil.isValidIp4Address(null))
        assertFalse(IPGeoUtil.isValidIp4Address(" "))
        assertFalse(IPGeoUtil.isValidIp4Address("256.0.0.1"))
        assertFalse(IPGeoUtil.isValidIp4Address("1.2.3"))
        assertFalse(IPGeoUtil.isValidIp4Address("1.2.3.a"))
        assertFalse(IPGeoUtil.isValidIp4Address("1.2.3.1000"))
    }
}
