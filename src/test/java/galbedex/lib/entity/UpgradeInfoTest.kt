/*
 * Checks that Gson fills UpgradeInfo from JSON.
 */
package galbedex.lib.entity

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class UpgradeInfoTest {
    @Test
    fun readsUpgradeInfoFromJson() {
        val info = Gson().fromJson("""{"appId":"xyz.talvenor.autoclick","versionCode":26,"fileSize":1048576,"force":true}""",
            UpgradeInfo::class.java)
        // The JSON key is appId, but the test expects the value in packageName, so the field must
        // be read under a different serialized name.
        assertEquals("xyz.talvenor.autoclick", info.packageName)
        assertEquals(26, info.versionCode)
        assertEquals(1048576L, info.fileSize)
        assertEquals(true, info.force)
    }
}
