package testing

import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * A TLS MockWebServer on this machine that the default trust store of the test JVM trusts, so code
 * that builds its own OkHttpClient can open wss://localhost:port/websocket against it.
 */
object LocalWss {
    private val certificate: HeldCertificate by lazy {
        HeldCertificate.Builder()
            .addSubjectAlternativeName("localhost")
            .addSubjectAlternativeName(InetAddress.getByName("127.0.0.1").canonicalHostName)
            .build()
            .also { trust(it) }
    }

    fun server(): MockWebServer = MockWebServer().apply {
        useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        start(InetAddress.getByName("localhost"), 0)
    }

    private fun trust(cert: HeldCertificate) {
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        store.setCertificateEntry("local", cert.certificate)
        val file = File.createTempFile("local-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }
}
