/*
 * Mutable holder of HTTP client settings, each starting at a default value and exposed as a public
 * field through @JvmField so callers can set it directly. It groups the dispatcher, connection
 * pool, two lists, event listener factory, authenticators, cookie jar, DNS, socket and TLS
 * settings, protocol and connection spec lists, and integer limits. It holds no behaviour of its
 * own.
 */
package okhttp3

import java.net.Proxy
import java.net.ProxySelector
import javax.net.SocketFactory
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.internal.asFactory
import okhttp3.internal.connection.RouteDatabase
import okhttp3.internal.tls.CertificateChainCleaner
import okhttp3.internal.tls.OkHostnameVerifier

class z_2 {
  @JvmField var a: Dispatcher = Dispatcher()

  @JvmField var b: ConnectionPool = ConnectionPool()

  @JvmField val c: ArrayList<Any> = ArrayList()

  @JvmField val d: ArrayList<Any> = ArrayList()

  @JvmField var e: EventListener.Factory = EventListener.NONE.asFactory()

  @JvmField var f: Boolean = true

  @JvmField var g: Authenticator = Authenticator.NONE

  /**
   * n copies g when the object is built, so assigning g later does not change n.
   */
  @JvmField var n: Authenticator = g

  @JvmField var h: Boolean = true

  @JvmField var i: Boolean = true

  @JvmField var j: CookieJar = CookieJar.NO_COOKIES

  @JvmField var k: Dns = Dns.SYSTEM

  @JvmField var o: SocketFactory = SocketFactory.getDefault()
  /**
   * These TLS fields start null, meaning no value has been set.
   */
  @JvmField var p: SSLSocketFactory? = null
  @JvmField var q: X509TrustManager? = null
  @JvmField var v: CertificateChainCleaner? = null
  @JvmField var t: HostnameVerifier = OkHostnameVerifier
  @JvmField var u: CertificatePinner = CertificatePinner.DEFAULT
  @JvmField var r: List<*> = listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)
  @JvmField var s: List<*> = listOf(Protocol.HTTP_2, Protocol.HTTP_1_1)

  @JvmField var w: Int = 0

  /**
   * x, y and z all start at 10_000, while w and A start at zero.
   */
  @JvmField var x: Int = 10_000

  @JvmField var y: Int = 10_000

  @JvmField var z: Int = 10_000

  @JvmField var A: Int = 0

  @JvmField var C: RouteDatabase? = null

  @JvmField var l: Proxy? = null
  @JvmField var m: ProxySelector? = null

  @JvmField var B: Long = 1024L
}
