/*
 * Checks startup under Robolectric. The SDK is running without any explicit init, with session 0
 * and a session id, and loading a manifest without metrix_appId throws MetrixException.
 */
package ir.dorravo

import org.robolectric.RuntimeEnvironment
import app.device.AppInfoReader
import app.metrix.AppManifest
import ir.dorravo.internal.MetrixException
import ir.dorravo.internal.MetrixInternals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun theSdkIsStartedByItsOwnProvider() {
        // The SDK is started by its content provider when the application is created.
        assertNotNull(MetrixInternals.metrixOrNull)
        assertEquals(0, Metrix.getSessionNum())
        assertTrue(Metrix.getSessionId().isNotEmpty())
    }

    @Test(expected = MetrixException::class)
    fun aManifestWithoutAnAppIdFails() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.metaData.remove("metrix_appId")
        AppManifest(AppInfoReader(context)).load()
    }
}
