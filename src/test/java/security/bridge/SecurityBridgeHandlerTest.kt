/*
 * Calls the security_bridge plugin's methods through main.call on a started MainActivity and
 * checks each returned value and detail map, including the order of the map keys. The first test
 * builds a device that should show no risk: five sensors, one signature, and a store installer.
 * The second test adds a package the root check looks for, turns ADB on, removes the signatures
 * and sets a JVM HTTP proxy, then expects the matching risk flags.
 */
package security.bridge

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.hardware.Sensor
import android.hardware.SensorManager
import android.provider.Settings
import app.platform.call
import app.platform.signWith
import com.talvato.goodscity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorBuilder

/** The security_bridge plugin's sixteen methods, called from the Dart side of a started MainActivity. */
@RunWith(RobolectricTestRunner::class)
class SecurityBridgeHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * call sends the method and args over the named channel as if from Dart and returns the reply
     * value; details casts that value to a map.
     */
    private fun call(method: String, args: Any? = null) = main.call("security_bridge", method, args).value
    private fun details(method: String) = call(method) as Map<*, *>

    @Test
    fun storeInstalledPhoneShowsNoRisk() {
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // The five registered sensors are what getEmulatorDetectionDetails later reports as
        // sensorCount.
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY,
            Sensor.TYPE_MAGNETIC_FIELD).forEach { sensors.addSensor(SensorBuilder.newBuilder().setType(it).build()) }
        // After signWith sets this signature, the integrity details must list exactly one entry,
        // equal to sha256.
        signWith(Signature("cafebabe"))
        // The installer set here is reported back as installerPackageName.
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        val sha256 = "65ab12a8ff3263fbc257e5ddf0aa563c64573d0bab1f1115b9b107834cfa6971"

        assertEquals("1.0.0", call("getNativeSecurityVersion"))
        assertEquals(true, call("testConnection"))
        // simulateSecurityRisk and resetSecurityState both reply with no value.
        assertEquals(null, call("simulateSecurityRisk", mapOf("riskType" to "root")))
        assertEquals(null, call("resetSecurityState"))
        for (m in listOf("isDeviceRooted", "isEmulator", "isDebugging", "isAppTampered", "isUsingProxy"))
            assertEquals(m, false, call(m))
        assertEquals(true, call("isSignatureValid"))
        // The expected build tags and system property values are the ones Robolectric provides,
        // and ro.kernel.qemu comes back empty.
        assertEquals(mapOf("isRooted" to false, "rootFiles" to listOf<String>(), "rootPackages" to listOf<String>(),
            "canExecuteSu" to false, "buildTags" to "robolectric", "isSystemCompromised" to false),
            details("getRootDetectionDetails"))
        val emulator = details("getEmulatorDetectionDetails")
        assertEquals(mapOf("ro.product.model" to "robolectric", "ro.product.brand" to "robolectric",
            "ro.product.manufacturer" to "robolectric", "ro.hardware" to "robolectric", "ro.kernel.qemu" to "",
            "ro.build.product" to "robolectric"), emulator["systemProperties"])
        // keys.toList compares key order, so the plugin's maps must keep insertion order.
        assertEquals(listOf("systemProperties", "hardware", "model", "brand", "manufacturer", "product", "sensorCount"),
            emulator.keys.toList())
        assertEquals(5, emulator["sensorCount"])
        // With ro.debuggable "0", ro.secure "1" and no debugger or USB debugging, isDebugging and
        // isDebuggable are both false.
        assertEquals(mapOf("isDebugging" to false, "debugProperties" to mapOf("ro.debuggable" to "0", "ro.secure" to "1"),
            "usbDebuggingEnabled" to false, "debuggerConnected" to false, "buildTags" to "robolectric",
            "isDebuggable" to false), details("getDebugDetectionDetails"))
        assertEquals(mapOf("isSignatureValid" to true, "isAppTampered" to false, "packageName" to app.packageName,
            "installerPackageName" to "com.android.vending", "signatures" to listOf(sha256), "isSystemApp" to false,
            "isDebuggable" to false), details("getIntegrityCheckDetails"))
        assertEquals(listOf("isUsingProxy", "systemProxyHost", "systemProxyPort", "httpsProxyHost", "httpsProxyPort",
            "isVpnConnected", "networkType"), details("getProxyDetectionDetails").keys.toList())
        val overview = details("getSecurityOverview")
        assertEquals(listOf("isRooted", "isEmulator", "isDebugging", "isSignatureValid", "isAppTampered", "isUsingProxy",
            "androidVersion", "sdkVersion", "deviceModel", "deviceBrand", "deviceManufacturer"), overview.keys.toList())
        // 35 ties this test to the SDK level Robolectric runs it under.
        assertEquals(35, overview["sdkVersion"])
    }

    @Test
    fun risksAreDetected() {
        // Installing a package of this name makes rootPackages list it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        // ADB_ENABLED set to 1 is reported as usbDebuggingEnabled.
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        // signWith with no arguments leaves the package without signatures, so the signatures list
        // is empty and the signature check fails.
        signWith()
        // The proxy check reads these JVM system properties; they are process-wide, so the finally
        // block clears them.
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "8888")
        try {
            assertEquals(listOf("com.topjohnwu.magisk"), details("getRootDetectionDetails")["rootPackages"])
            val overview = details("getSecurityOverview")
            // In key order, the first six overview values are isRooted, isEmulator, isDebugging,
            // isSignatureValid, isAppTampered and isUsingProxy; only the signature flag is false.
            assertEquals(listOf(true, true, true, false, true, true), overview.values.take(6))
            assertEquals(true, details("getDebugDetectionDetails")["usbDebuggingEnabled"])
            assertEquals(emptyList<String>(), details("getIntegrityCheckDetails")["signatures"])
            assertEquals("127.0.0.1", details("getProxyDetectionDetails")["systemProxyHost"])
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }
}
