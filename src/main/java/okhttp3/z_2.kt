package okhttp3

import java.net.Proxy
import java.net.ProxySelector
import javax.net.SocketFactory
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class z_2 {
  @JvmField var a: L3.b_2 = L3.b_2(2)

  @JvmField var b: L3.f_2 = L3.f_2()

  @JvmField val c: ArrayList<Any> = ArrayList()

  @JvmField val d: ArrayList<Any> = ArrayList()

  @JvmField var e: u7.a_2 = u7.a_2()

  @JvmField var f: Boolean = true

  @JvmField var g: b_2 = b_2.a

  /**
   * Starts with the same value as g; assigning g later does not change n.
   */
  @JvmField var n: b_2 = g

  @JvmField var h: Boolean = true

  @JvmField var i: Boolean = true

  @JvmField var j: k_2 = k_2.b

  @JvmField var k: l_2 = l_2.c

  /**
   * Only o, t, u, r and s get non-null defaults here; p, q, v, C, l and m start null until
   * assigned.
   */
  @JvmField var o: SocketFactory = SocketFactory.getDefault()
  @JvmField var p: SSLSocketFactory? = null
  @JvmField var q: X509TrustManager? = null
  @JvmField var v: G3.b_2? = null
  @JvmField var t: HostnameVerifier = D7.c_2.a
  @JvmField var u: f_2 = f_2.c
  @JvmField var r: List<*> = A_2.A0
  @JvmField var s: List<*> = A_2.z0

  @JvmField var w: Int = 0

  /**
   * x, y and z each default to 10_000, while w and A default to 0.
   */
  @JvmField var x: Int = 10_000

  @JvmField var y: Int = 10_000

  @JvmField var z: Int = 10_000

  @JvmField var A: Int = 0

  @JvmField var C: q4.c_2? = null

  @JvmField var l: Proxy? = null
  @JvmField var m: ProxySelector? = null

  @JvmField var B: Long = 1024L
}
