/*
 * Exposes device integrity checks to Flutter code over a method channel. onMethodCall sends each
 * method name to a handler, and most handlers run on a cached thread pool and reply through the
 * Result. The boolean handlers call one private detector, and the details handlers combine the
 * same detectors with raw platform values into maps. The root, emulator, debug, proxy and
 * tampering detectors return on the first positive signal, and every detector turns an exception
 * into false. onAttachedToEngine must run before any call, because it sets the channel and the
 * context that the helpers read.
 */
package security.bridge

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Debug
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Security Bridge Handler for Android
 * Implements security detection and Flutter communication
 */
class SecurityBridgeHandler : FlutterPlugin, MethodCallHandler {
    
    /**
     * Lookup tables for the detectors. SU_PATHS are tested with File.exists and ROOT_PACKAGES
     * through the package manager. EMULATOR_PROPERTIES values are matched case-insensitively as
     * substrings of getprop output, so "Generic_x86" matches "generic". DEBUG_PROPERTIES values
     * must match the getprop output exactly.
     */
    companion object {
        private const val TAG = "SecurityBridgeHandler"
        private const val CHANNEL_NAME = "security_bridge"
        
        // Root detection file paths
        private val SU_PATHS = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
        )
        
        // Root package names
        private val ROOT_PACKAGES = arrayOf(
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su",
            "com.topjohnwu.magisk",
            "com.kingroot.kinguser",
            "com.kingo.root",
            "com.smedialink.oneclickroot",
            "com.zhiqupk.root.global",
            "com.alephzain.framaroot"
        )
        
        // Emulator detection properties
        private val EMULATOR_PROPERTIES = mapOf(
            "ro.product.model" to arrayOf("google_sdk", "android_sdk", "sdk_gphone"),
            "ro.product.brand" to arrayOf("generic", "unknown", "android"),
            "ro.product.manufacturer" to arrayOf("genymotion", "andy", "nox", "bluestacks", "mumu"),
            "ro.hardware" to arrayOf("goldfish", "ranchu", "vbox86"),
            "ro.kernel.qemu" to arrayOf("1"),
            "ro.build.product" to arrayOf("google_sdk", "android_sdk", "sdk_gphone")
        )
        
        // Debug detection properties
        private val DEBUG_PROPERTIES = mapOf(
            "ro.debuggable" to "1",
            "ro.secure" to "0"
        )
    }
    
    /**
     * channel and context are set in onAttachedToEngine; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    private lateinit var context: Context
    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent calls from Dart
     * each get their own worker thread.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    
    /**
     * Stores the application context, which is not tied to an activity's lifecycle; every helper
     * below reads it for system services and the package manager.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL_NAME)
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
        Log.i(TAG, "SecurityBridgeHandler attached to engine")
    }
    
    /**
     * Only the handler is cleared, so later calls on this channel no longer reach this instance.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        Log.i(TAG, "SecurityBridgeHandler detached from engine")
    }
    
    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.d(TAG, "Method call: ${call.method}")
        
        // Unknown names go to notImplemented, which the Flutter side receives as a missing-plugin
        // error instead of a value.
        when (call.method) {
            "getNativeSecurityVersion" -> getNativeSecurityVersion(result)
            "isDeviceRooted" -> isDeviceRooted(result)
            "getRootDetectionDetails" -> getRootDetectionDetails(result)
            "isEmulator" -> isEmulator(result)
            "getEmulatorDetectionDetails" -> getEmulatorDetectionDetails(result)
            "isDebugging" -> isDebugging(result)
            "getDebugDetectionDetails" -> getDebugDetectionDetails(result)
            "isSignatureValid" -> isSignatureValid(result)
            "getIntegrityCheckDetails" -> getIntegrityCheckDetails(result)
            "isUsingProxy" -> isUsingProxy(result)
            "getProxyDetectionDetails" -> getProxyDetectionDetails(result)
            "testConnection" -> testConnection(result)
            "simulateSecurityRisk" -> simulateSecurityRisk(call, result)
            "resetSecurityState" -> resetSecurityState(result)
            "getSecurityOverview" -> getSecurityOverview(result)
            "isAppTampered" -> isAppTampered(result)
            else -> result.notImplemented()
        }
    }
    
    // Native Security Version
    private fun getNativeSecurityVersion(result: Result) {
        // Fixed version string, returned synchronously on the calling thread.
        result.success("1.0.0")
    }
    
    // Root Detection Methods
    private fun isDeviceRooted(result: Result) {
        // detectRoot starts processes and queries the package manager, so the work runs on the
        // executor. A failure is reported as success(false), so Dart sees "not rooted" instead of
        // an error.
        executor.execute {
            try {
                val isRooted = detectRoot()
                Log.i(TAG, "Root detection result: $isRooted")
                result.success(isRooted)
            } catch (e: Exception) {
                Log.e(TAG, "Root detection failed", e)
                result.success(false)
            }
        }
    }
    
    private fun getRootDetectionDetails(result: Result) {
        executor.execute {
            try {
                // Each entry is computed on its own, so the su paths and root packages are checked
                // again after detectRoot. detectRoot stops at the first hit, but these lists
                // collect every match, and canExecuteSu may start su a second time.
                val details = mapOf(
                    "isRooted" to detectRoot(),
                    "rootFiles" to SU_PATHS.filter { File(it).exists() },
                    "rootPackages" to ROOT_PACKAGES.filter { packageName ->
                        try {
                            // Only whether the package exists matters. NameNotFoundException means
                            // it is not installed, and other exceptions end the whole map in the
                            // outer catch.
                            context.packageManager.getPackageInfo(
                                packageName,
                                PackageManager.GET_ACTIVITIES
                            )
                            true
                        } catch (e: PackageManager.NameNotFoundException) {
                            false
                        }
                    },
                    "canExecuteSu" to canExecuteSu(),
                    "buildTags" to Build.TAGS,
                    "isSystemCompromised" to detectCompromisedSystem()
                )
                result.success(details)
            } catch (e: Exception) {
                Log.e(TAG, "Get root detection details failed", e)
                // Unlike the boolean handlers, the details handlers report failure as a channel
                // error with code "ERROR" and the exception message as details.
                result.error("ERROR", "Failed to get root detection details", e.message)
            }
        }
    }
    
    // Emulator Detection Methods
    private fun isEmulator(result: Result) {
        executor.execute {
            try {
                val isEmulator = detectEmulator()
                Log.i(TAG, "Emulator detection result: $isEmulator")
                result.success(isEmulator)
            } catch (e: Exception) {
                Log.e(TAG, "Emulator detection failed", e)
                result.success(false)
            }
        }
    }
    
    private fun getEmulatorDetectionDetails(result: Result) {
        executor.execute {
            try {
                // The map is built step by step, so a sensor failure further down can still return
                // the values already gathered.
                val details = mutableMapOf<String, Any>()
                
                // System properties
                val systemProperties = mutableMapOf<String, String?>()
                // Only the keys of EMULATOR_PROPERTIES are used here; each raw getprop value is
                // reported, or null when getprop fails.
                EMULATOR_PROPERTIES.forEach { (property, _) ->
                    systemProperties[property] = getSystemProperty(property)
                }
                details["systemProperties"] = systemProperties
                
                // Hardware details
                details["hardware"] = Build.HARDWARE
                details["model"] = Build.MODEL
                details["brand"] = Build.BRAND
                details["manufacturer"] = Build.MANUFACTURER
                details["product"] = Build.PRODUCT
                
                // Sensor count
                try {
                    // A failing sensor query records 0 instead of ending the call, so the hardware
                    // fields are still returned.
                    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                    val sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL)
                    details["sensorCount"] = sensorList.size
                } catch (e: Exception) {
                    details["sensorCount"] = 0
                }
                
                result.success(details)
            } catch (e: Exception) {
                Log.e(TAG, "Get emulator detection details failed", e)
                result.error("ERROR", "Failed to get emulator detection details", e.message)
            }
        }
    }
    
    // Debug Detection Methods
    private fun isDebugging(result: Result) {
        executor.execute {
            try {
                val isDebugging = detectDebugging()
                Log.i(TAG, "Debug detection result: $isDebugging")
                result.success(isDebugging)
            } catch (e: Exception) {
                Log.e(TAG, "Debug detection failed", e)
                result.success(false)
            }
        }
    }
    
    private fun getDebugDetectionDetails(result: Result) {
        executor.execute {
            try {
                val details = mutableMapOf<String, Any>()
                
                // Overall debug state
                details["isDebugging"] = detectDebugging()
                
                // Debug properties
                val debugProperties = mutableMapOf<String, String?>()
                // Only the keys are read; the raw values are reported without comparing them
                // against the expected debug values.
                DEBUG_PROPERTIES.forEach { (property, _) ->
                    debugProperties[property] = getSystemProperty(property)
                }
                details["debugProperties"] = debugProperties
                
                // USB debugging
                details["usbDebuggingEnabled"] = isUsbDebuggingEnabled()
                
                // Debugger connected
                details["debuggerConnected"] = isDebuggerConnected()
                
                // Build tags
                details["buildTags"] = Build.TAGS
                
                // Is debuggable
                val isDebuggable = (context.applicationInfo?.flags ?: 0) and
                    ApplicationInfo.FLAG_DEBUGGABLE != 0
                // isDebuggable is (flags and FLAG_DEBUGGABLE) != 0, because Kotlin's infix and
                // binds tighter than !=. A null applicationInfo gives flags 0 and therefore false.
                details["isDebuggable"] = isDebuggable
                
                result.success(details)
            } catch (e: Exception) {
                Log.e(TAG, "Get debug detection details failed", e)
                result.error("ERROR", "Failed to get debug detection details", e.message)
            }
        }
    }
    
    // Signature Validation Methods
    private fun isSignatureValid(result: Result) {
        executor.execute {
            try {
                val isValid = validateSignature()
                Log.i(TAG, "Signature validation result: $isValid")
                result.success(isValid)
            } catch (e: Exception) {
                Log.e(TAG, "Signature validation failed", e)
                result.success(true) // Default to valid
            }
        }
    }
    
    private fun getIntegrityCheckDetails(result: Result) {
        executor.execute {
            try {
                // GET_SIGNATURES fills packageInfo.signatures, which are hashed below; the same
                // lookup is repeated inside validateSignature and detectAppTampering.
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                )
                
                // Null when the installer is unknown, and passed to Dart as null.
                val installerPackageName = packageManager.getInstallerPackageName(context.packageName)
                
                // The signatures list holds one lowercase hex SHA-256 string per signature, or ""
                // where hashing failed, and is empty when no signatures are returned. isSystemApp
                // and isDebuggable use the same flags test as above.
                val details = mapOf(
                    "isSignatureValid" to validateSignature(),
                    "isAppTampered" to detectAppTampering(),
                    "packageName" to context.packageName,
                    "installerPackageName" to installerPackageName,
                    "signatures" to (packageInfo.signatures?.map { signature ->
                        hashSignature(signature)
                    } ?: emptyList<String>()),
                    "isSystemApp" to ((packageInfo.applicationInfo?.flags ?: 0) and
                        ApplicationInfo.FLAG_SYSTEM != 0),
                    "isDebuggable" to ((packageInfo.applicationInfo?.flags ?: 0) and
                        ApplicationInfo.FLAG_DEBUGGABLE != 0)
                )
                
                result.success(details)
            } catch (e: Exception) {
                Log.e(TAG, "Get integrity check details failed", e)
                result.error("ERROR", "Failed to get integrity check details", e.message)
            }
        }
    }
    
    // Proxy Detection Methods
    private fun isUsingProxy(result: Result) {
        executor.execute {
            try {
                val isProxy = detectProxy()
                Log.i(TAG, "Proxy detection result: $isProxy")
                result.success(isProxy)
            } catch (e: Exception) {
                Log.e(TAG, "Proxy detection failed", e)
                result.success(false)
            }
        }
    }
    
    private fun getProxyDetectionDetails(result: Result) {
        executor.execute {
            try {
                // These are Java system properties of this process, each null when unset. The
                // https pair is only reported here; detectProxy does not read it.
                val details = mapOf(
                    "isUsingProxy" to detectProxy(),
                    "systemProxyHost" to System.getProperty("http.proxyHost"),
                    "systemProxyPort" to System.getProperty("http.proxyPort"),
                    "httpsProxyHost" to System.getProperty("https.proxyHost"),
                    "httpsProxyPort" to System.getProperty("https.proxyPort"),
                    "isVpnConnected" to isVpnConnected(),
                    "networkType" to getNetworkType()
                )
                result.success(details)
            } catch (e: Exception) {
                Log.e(TAG, "Get proxy detection details failed", e)
                result.error("ERROR", "Failed to get proxy detection details", e.message)
            }
        }
    }
    
    // Connection Test
    private fun testConnection(result: Result) {
        // Replies synchronously with true, so a successful reply only shows that the channel round
        // trip works.
        try {
            Log.d(TAG, "Testing native connection")
            result.success(true)
        } catch (e: Exception) {
            Log.e(TAG, "Test connection failed", e)
            result.success(false)
        }
    }
    
    // Simulation
    private fun simulateSecurityRisk(call: MethodCall, result: Result) {
        try {
            // riskType is null when the argument is absent and is only logged. A value that is not
            // a String throws and is returned as a channel error. No state is changed, and the
            // reply is null.
            val riskType = call.argument<String>("riskType")
            Log.d(TAG, "Simulating security risk: $riskType")
            result.success(null)
        } catch (e: Exception) {
            Log.e(TAG, "Simulate security risk failed", e)
            result.error("ERROR", "Failed to simulate security risk", e.message)
        }
    }
    
    private fun resetSecurityState(result: Result) {
        try {
            Log.d(TAG, "Resetting security state")
            // No state is held or cleared here; the handler only logs and replies null.
            result.success(null)
        } catch (e: Exception) {
            Log.e(TAG, "Reset security state failed", e)
            result.error("ERROR", "Failed to reset security state", e.message)
        }
    }
    
    // Security Overview
    private fun getSecurityOverview(result: Result) {
        executor.execute {
            try {
                // The detectors run one after another on a single worker thread. validateSignature
                // runs twice, once directly and once inside detectAppTampering.
                val overview = mapOf(
                    "isRooted" to detectRoot(),
                    "isEmulator" to detectEmulator(),
                    "isDebugging" to detectDebugging(),
                    "isSignatureValid" to validateSignature(),
                    "isAppTampered" to detectAppTampering(),
                    "isUsingProxy" to detectProxy(),
                    "androidVersion" to Build.VERSION.RELEASE,
                    "sdkVersion" to Build.VERSION.SDK_INT,
                    "deviceModel" to Build.MODEL,
                    "deviceBrand" to Build.BRAND,
                    "deviceManufacturer" to Build.MANUFACTURER
                )
                result.success(overview)
            } catch (e: Exception) {
                Log.e(TAG, "Get security overview failed", e)
                result.error("ERROR", "Failed to get security overview", e.message)
            }
        }
    }
    
    // App Tampering
    private fun isAppTampered(result: Result) {
        executor.execute {
            try {
                val isTampered = detectAppTampering()
                Log.i(TAG, "App tampering detection result: $isTampered")
                result.success(isTampered)
            } catch (e: Exception) {
                Log.e(TAG, "App tampering detection failed", e)
                result.success(false)
            }
        }
    }
    
    // MARK: - Private Helper Methods
    
    private fun detectRoot(): Boolean {
        // The checks run in order: su files, root packages, su execution, then build tags. forEach
        // is inline, so return inside its lambda exits detectRoot itself at the first hit.
        try {
            // Check for su binary
            SU_PATHS.forEach { path ->
                if (File(path).exists()) {
                    Log.w(TAG, "Found root file: $path")
                    return true
                }
            }
            
            // Check for root packages
            val packageManager = context.packageManager
            // NameNotFoundException is swallowed per package. Any other exception jumps to the
            // outer catch and ends the whole check as false.
            ROOT_PACKAGES.forEach { packageName ->
                try {
                    packageManager.getPackageInfo(
                        packageName,
                        PackageManager.GET_ACTIVITIES
                    )
                    Log.w(TAG, "Found root package: $packageName")
                    return true
                } catch (e: PackageManager.NameNotFoundException) {
                    // Package not found, continue checking
                }
            }
            
            // Try to execute su command
            if (canExecuteSu()) {
                // Reached only when su exits with code 0, meaning a su shell actually ran.
                Log.w(TAG, "su command can be executed")
                return true
            }
            
            // Check system properties
            if (detectCompromisedSystem()) {
                Log.w(TAG, "System properties compromised")
                return true
            }
            
            return false
        } catch (e: Exception) {
            Log.e(TAG, "Root detection error", e)
            return false
        }
    }
    
    /**
     * Checks getprop values first, then Build.HARDWARE, then the sensor count, and returns true at
     * the first match. Example: ro.product.brand "Generic_x86" lowercases to "generic_x86", which
     * contains "generic".
     */
    private fun detectEmulator(): Boolean {
        try {
            // Check emulator properties
            EMULATOR_PROPERTIES.forEach { (property, values) ->
                val systemValue = getSystemProperty(property)
                // A property whose getprop call failed is null and skipped. An empty output line
                // matches no listed value, because each value has at least one character.
                if (systemValue != null) {
                    values.forEach { emulatorValue ->
                        if (systemValue.lowercase().contains(emulatorValue.lowercase())) {
                            Log.w(TAG, "Found emulator property: $property = $systemValue")
                            return true
                        }
                    }
                }
            }
            
            // Check hardware
            val hardware = Build.HARDWARE.lowercase()
            // Build.HARDWARE is read in-process, so this check still works when the getprop
            // process cannot run.
            if (hardware.contains("goldfish") || hardware.contains("ranchu") || 
                hardware.contains("vbox86")) {
                Log.w(TAG, "Found emulator hardware: $hardware")
                return true
            }
            
            // Check for emulator sensors
            if (hasFewSensors()) {
                // Reached when the device reports fewer than five sensors of any type.
                Log.w(TAG, "Found emulator sensors")
                return true
            }
            
            return false
        } catch (e: Exception) {
            Log.e(TAG, "Emulator detection error", e)
            return false
        }
    }
    
    /**
     * Returns true when ro.debuggable reads exactly "1" or ro.secure reads exactly "0", then
     * checks the ADB setting and an attached debugger. A property that is missing or failed reads
     * as "" or null and never matches.
     */
    private fun detectDebugging(): Boolean {
        try {
            // Check debug properties
            DEBUG_PROPERTIES.forEach { (property, value) ->
                val systemValue = getSystemProperty(property)
                if (systemValue == value) {
                    Log.w(TAG, "Found debug property: $property = $systemValue")
                    return true
                }
            }
            
            // Check USB debugging
            if (isUsbDebuggingEnabled()) {
                Log.w(TAG, "USB debugging is enabled")
                return true
            }
            
            // Check if debugger is connected
            if (isDebuggerConnected()) {
                Log.w(TAG, "Debugger is connected")
                return true
            }
            
            return false
        } catch (e: Exception) {
            Log.e(TAG, "Debug detection error", e)
            return false
        }
    }
    
    private fun validateSignature(): Boolean {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            
            // A null or empty signature array returns false, which detectAppTampering then reports
            // as tampering.
            val signatures = packageInfo.signatures
            if (signatures == null || signatures.isEmpty()) {
                Log.w(TAG, "No signatures found")
                return false
            }
            
            // No expected signature is compared; the first signature hash is only logged
            val signatureHash = hashSignature(signatures[0])
            Log.d(TAG, "App signature hash: $signatureHash")
            
            return true
        } catch (e: Exception) {
            Log.e(TAG, "Signature validation error", e)
            return false
        }
    }
    
    /**
     * The system proxy only counts when both host and port are non-empty. A host with an unset
     * port falls through to the VPN check.
     */
    private fun detectProxy(): Boolean {
        try {
            // Check system proxy
            val httpProxyHost = System.getProperty("http.proxyHost")
            val httpProxyPort = System.getProperty("http.proxyPort")
            
            if (!httpProxyHost.isNullOrEmpty() && !httpProxyPort.isNullOrEmpty()) {
                Log.w(TAG, "Found system proxy: $httpProxyHost:$httpProxyPort")
                return true
            }
            
            // Check VPN
            if (isVpnConnected()) {
                Log.w(TAG, "VPN connection detected")
                return true
            }
            
            return false
        } catch (e: Exception) {
            Log.e(TAG, "Proxy detection error", e)
            return false
        }
    }
    
    /**
     * The order matters here. Because the null-installer check comes before the system-app test, a
     * system app with no recorded installer is still reported as tampered. Only non-system apps
     * reach the comparison with the two accepted installer names.
     */
    private fun detectAppTampering(): Boolean {
        try {
            // Check signature validity
            if (!validateSignature()) {
                return true
            }
            
            // Check if app was installed from unknown source
            val packageManager = context.packageManager
            // A null result means no installer was recorded for this package.
            val installerPackageName = packageManager.getInstallerPackageName(context.packageName)
            
            if (installerPackageName == null) {
                Log.w(TAG, "Unknown installer package")
                return true
            }
            
            // Non-system apps must come from a known store
            val packageInfo = packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_ACTIVITIES
            )
            // Same precedence as in the debug details: (flags and FLAG_SYSTEM) != 0, and a null
            // applicationInfo counts as a non-system app.
            val isSystemApp = (packageInfo.applicationInfo?.flags ?: 0) and 
                ApplicationInfo.FLAG_SYSTEM != 0
            
            // The installer must equal one of the two listed package names exactly; any other
            // non-null name marks a non-system app as tampered.
            if (!isSystemApp && installerPackageName != "com.android.vending" && 
                installerPackageName != "com.amazon.venezia") {
                Log.w(TAG, "App installed from unknown source: $installerPackageName")
                return true
            }
            
            return false
        } catch (e: Exception) {
            Log.e(TAG, "App tampering detection error", e)
            return false
        }
    }
    
    // Helper Methods
    private fun getSystemProperty(key: String): String? {
        // Runs "getprop <key>" as a child process and returns only the first line of its output,
        // without the line break.
        return try {
            val process = Runtime.getRuntime().exec("getprop $key")
            val reader = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8), 8192)
            // readLine returns null when getprop prints nothing, and that null is returned as is.
            val result = reader.readLine()
            // The output is read before waitFor, so the child can finish writing and exit. destroy
            // then releases the process. Any exception on the way yields null.
            process.waitFor()
            process.destroy()
            result
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * exec throws IOException when no su binary can be started, and that case returns false.
     */
    private fun canExecuteSu(): Boolean {
        return try {
            val process = Runtime.getRuntime().exec("su")
            // A granted su shell reads commands until its stdin ends.
            process.outputStream.close()
            // waitFor blocks this worker thread until su exits. A granted shell exits with 0 once
            // its stdin is closed, while a refused or failing su returns a non-zero code.
            val exitCode = process.waitFor()
            process.destroy()
            exitCode == 0
        } catch (e: Exception) {
            false
        }
    }
    
    private fun detectCompromisedSystem(): Boolean {
        return try {
            // Check for test keys
            val buildTags = Build.TAGS
            // Example: tags "release-keys" give false, while "test-keys" or any tag string
            // containing "debug" gives true.
            buildTags.contains("test-keys") || buildTags.contains("debug")
        } catch (e: Exception) {
            false
        }
    }
    
    private fun isUsbDebuggingEnabled(): Boolean {
        return try {
            // ADB_ENABLED reads as 0 when the setting is missing, so only an explicit 1 counts as
            // enabled.
            android.provider.Settings.Global.getInt(
                context.contentResolver,
                android.provider.Settings.Global.ADB_ENABLED,
                0
            ) == 1
        } catch (e: Exception) {
            false
        }
    }
    
    private fun isDebuggerConnected(): Boolean {
        return try {
            // Reports whether a debugger is attached to this process right now, not whether one
            // was attached earlier.
            Debug.isDebuggerConnected()
        } catch (e: Exception) {
            false
        }
    }
    
    private fun hashSignature(signature: Signature): String {
        return try {
            // Any exception, including an unavailable digest algorithm, returns "" instead of a
            // hash.
            val digest = MessageDigest.getInstance("SHA256")
            val hash = digest.digest(signature.toByteArray())
            // %02x formats each Byte as an unsigned two-digit value, so -1 becomes "ff". A 32-byte
            // digest yields 64 hex characters.
            hash.joinToString("") { byte ->
                String.format("%02x", byte)
            }
        } catch (e: Exception) {
            ""
        }
    }
    
    private fun hasFewSensors(): Boolean {
        return try {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL)
            // Example: a device with three sensors returns true, and one with five returns false.
            sensorList.size < 5
        } catch (e: Exception) {
            false
        }
    }
    
    private fun isVpnConnected(): Boolean {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities = connectivityManager.getNetworkCapabilities(
                connectivityManager.activeNetwork
            )
            // With no active network, getNetworkCapabilities returns null, and the == true
            // comparison turns that into false.
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        } catch (e: Exception) {
            false
        }
    }
    
    private fun getNetworkType(): String {
        return try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities = connectivityManager.getNetworkCapabilities(
                connectivityManager.activeNetwork
            )
            // The transports are tested in order, so a network that has both Wi-Fi and VPN
            // transports reports "WIFI". Null capabilities fall through to "UNKNOWN".
            when {
                networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> "WIFI"
                networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "CELLULAR"
                networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true -> "VPN"
                else -> "UNKNOWN"
            }
        } catch (e: Exception) {
            "UNKNOWN"
        }
    }
}
