@file:JvmName("AuthUtils")

package fr.cytelix.utils

import app.config.CompanyAppHolder
import app.compat.ErrorLogger
import modules.AppModuleParser

import android.text.TextUtils
import android.util.Base64

import com.google.android.gms.internal.mlkit_vision_barcode.N5_2
import com.google.gson.JsonObject

import fr.cytelix.authenticator.exception.InvalidTokenException
import fr.cytelix.solica.users.AppModule

import java.net.IDN
import java.net.InetAddress
import java.util.Locale

/**
 * Reads only the second dot-separated segment as Base64 JSON. Any failure, including a null token,
 * a missing segment or field, or a wrong JSON type, is logged and surfaces as
 * InvalidTokenException.
 */
@Throws(InvalidTokenException::class)
fun decodeToken(token: String?): CompanyAppHolder {

    try {
        val parts = token!!.split(Regex("\\."));

        val payload = parts[1];

        val decoded = String(Base64.decode(payload, Base64.DEFAULT))

        val o: JsonObject = N5_2.u(decoded).asJsonObject

        val userId = o.get("user").asString
        val companyId = o.get("selectedCompany").asString
        val applicationJson = o.get("application").asString
        val expires = o.get("exp").asLong

        // A module that fails to parse is logged and turned into null, so the check below rejects
        // the token instead of failing here.
        val module: AppModule? = try {
            AppModuleParser.parse(applicationJson);
        } catch (e: Exception) {
            ErrorLogger.delegate.ensureInitialized()
            ErrorLogger.log(e)
            e.printStackTrace();
            null
        }

        // Empty strings are rejected as well as missing ones, because "user": "" would otherwise
        // build a holder.
        if((TextUtils.isEmpty(userId) || TextUtils.isEmpty(companyId) || module == null)) {
            throw InvalidTokenException()
        }

        return CompanyAppHolder(userId, companyId, expires, module)

    } catch (e: Exception) {
        // This also catches the InvalidTokenException thrown above, so that case is logged too and
        // a new exception is thrown.
        ErrorLogger.delegate.ensureInitialized()
        ErrorLogger.log(e)
        throw InvalidTokenException()
    }

}

/**
 * A malformed token throws rather than returning false; false means only that it has expired or is
 * about to.
 */
@Throws(InvalidTokenException::class)
fun isTokenValid(token: String?): Boolean {
    try {
        val kCompanyAppHolder = decodeToken(token);

        // Compared in seconds. With exp 1000, a time of 969 s gives 1000 - 30 - 969 = 1 and is
        // valid, while 970 gives 0 and is not.
        val nowInSeconds = System.currentTimeMillis() / 1000L;

        // The token is treated as expired 30 seconds before its expiry time.
        return (kCompanyAppHolder.expiresAt - 30L) - nowInSeconds > 0

    } catch (e: Exception) {
        ErrorLogger.delegate.ensureInitialized()
        ErrorLogger.log(e)
        throw InvalidTokenException()
    }
}

/**
 * Returns the canonical address for this host. The input may be:
 *
 *  * A regular host name.
 *  * An IPv4 address.
 *  * An IPv6 address, optionally enclosed in square brackets.
 *
 * The output is a lowercased host name, an IPv4 address, or an IPv6 address in its
 * compressed form without square brackets.
 *
 * If the host is a non-ASCII domain name it will be converted to Punycode. If the hostname is
 * blank or cannot be converted to ASCII, if it contains forbidden characters, or if it is a
 * malformed IPv6 address, this will return null.
 */
fun String.toCanonicalHost(): String? {
    // Start by testing for IPv6 addresses
    if (contains(":")) {
        // Brackets are stripped only when both are present; a lone "[" reaches the parser and is
        // rejected there.
        val inetAddress =
            if (startsWith("[") && endsWith("]")) {
                decodeIpv6(this, 1, length - 1)
            } else {
                decodeIpv6(this, 0, length)
            }
        val address = inetAddress?.address ?: return null
        // A 16-byte address of the IPv4-mapped form ::ffff:a.b.c.d comes back from InetAddress as
        // a 4-byte IPv4 address.
        if (address.size == 16) {
            return inet6AddressToAscii(address)
        }
        if (address.size == 4) {
            // An IPv4-mapped address.
            return inetAddress.hostAddress
        }
        throw AssertionError("Invalid IPv6 address: '$this'")
    }

    try {
        // IDN.toASCII throws IllegalArgumentException for labels it cannot convert, which becomes
        // null below.
        val result = IDN.toASCII(this).lowercase(Locale.US)
        return if (result.isEmpty()) {
            null
        } else {
            // Confirm that the IDN ToASCII result doesn't contain any illegal characters.
            if (result.containsInvalidHostnameAsciiCodes()) {
                null
            } else {
                result
            }
        }
    } catch (_: IllegalArgumentException) {
        return null
    }
}


private fun String.containsInvalidHostnameAsciiCodes(): Boolean {
    for (element in this) {
        val c = element.code
        // The WHATWG Host parsing rules accepts some character codes which are invalid by
        // definition of the URI RFC. Look for these:
        if (c <= "\u001f".single().code || c >= "\u007f".single().code) return true
        // The WHATWG Host parsing rules prohibit these, but the URI RFC doesn't.
        if (" #%/:?@[\\]".indexOf(element) != -1) return true
    }
    return false
}


fun decodeIpv6(
    input: String,
    pos: Int,
    limit: Int,
): InetAddress? {
    val address = ByteArray(16)
    var pieceIndex = 0
    // Set to the byte index just after the zero group that "::" reserves. The bytes from there to
    // pieceIndex are moved to the end at the finish.
    var pointerPointer = -1 // Index in `address` where the "::" compression takes place
    var groupOffset = -1 // Start in `input` of the group read last
    var cursor = pos

    while (true) {
        if (cursor >= limit) break
        if (pieceIndex == address.size) return null // Too many pieces.

        // Read a delimiter.
        if ((cursor + 2) <= limit && input.regionMatches(cursor, "::", 0, 2)) {
            // Compression "::" delimiter, which is anywhere in the input, including its prefix.
            if (pointerPointer != -1) return null // Multiple "::" delimiters.
            cursor += 2
            // "::" stands for at least one zero group, so two bytes are skipped and left zero.
            pieceIndex += 2
            pointerPointer = pieceIndex
            if (cursor == limit) break
        } else if (pieceIndex != 0) {
            // Section delimiter ":".
            if (input.regionMatches(cursor, ":", 0, 1)) {
                cursor++
            } else if (input.regionMatches(cursor, ".", 0, 1)) {
                // The previous group was the start of an IPv4 address: read it again as such.
                if (!readIpv4Address(input, groupOffset, limit, address, pieceIndex - 2)) return null
                pieceIndex += 2 // Two bytes were rewound and four were written.
                break
            } else {
                return null // Unexpected delimiter.
            }
        }
        // Read a group, one to four hex digits.
        groupOffset = cursor
        var value = 0
        loop@ while (cursor < limit) {
            val hexDigit = input[cursor].checkHexDigit()
            when (hexDigit) {
                -1 -> break@loop
                else -> {
                    value = (value shl 4) + hexDigit
                    cursor++
                }
            }
        }
        val groupLength = cursor - groupOffset
        // At most four hex digits keep value within 0xFFFF. An empty group, as after a single
        // leading ":", is rejected.
        if (groupLength == 0 || groupLength > 4) return null // Group is the wrong size.

        // We've successfully read a group. Assign its value to our byte array.
        address[pieceIndex++] = (value.ushr(8) and 0xff).toByte()
        address[pieceIndex++] = (value and 0xff).toByte()
    }

    // All done. If compression happened, update the compressed bytes.
    if (pieceIndex != address.size) {
        if (pointerPointer == -1) return null // Address didn't have compression or enough groups.

        // For "1::2", pointerPointer is 4 and pieceIndex is 6. Bytes 4..5 move to 14..15, and
        // bytes 4..13 are then zeroed.
        address.copyInto(
            destination = address,
            destinationOffset = address.size - (pieceIndex - pointerPointer),
            startIndex = pointerPointer,
            endIndex = pieceIndex,
        )

        address.fill(element = 0, fromIndex = pointerPointer, toIndex = address.size - (pieceIndex - pointerPointer))
    }

    return InetAddress.getByAddress(address)
}

/** Reads an IPv4 address from `input` into `address` at `addressOffset`; it must fill exactly four bytes. */
private fun readIpv4Address(
    input: String,
    pos: Int,
    limit: Int,
    address: ByteArray,
    addressOffset: Int,
): Boolean {
    var cursor = pos
    var pieceIndex = addressOffset

    while (cursor < limit) {
        if (pieceIndex == address.size) return false
        // Each segment except the first one of an IPV4 address begins with a period.
        if (pieceIndex != addressOffset) {
            if (input[cursor] != '.') return false
            cursor++
        }

        var value = 0
        val segmentStart = cursor
        loop@ while (cursor < limit) {
            val c = input[cursor]
            value = when (c) {
                in '0'..'9' -> {
                    @Suppress("IntroduceWhenSubject")
                    when {
                        // Only a segment that starts with '0' can reach this with value 0 past its
                        // first digit, so "0" passes and "01" fails.
                        value == 0 && segmentStart != cursor -> return false // Reject unnecessary leading '0's.
                        else -> value * 10 + (c - '0')
                    }
                }

                else -> break@loop
            }
            // Checked after every digit, so long digit runs fail before value can overflow.
            if (value > 255) return false

            cursor++
        }
        if (cursor - segmentStart == 0) return false
        address[pieceIndex++] = value.toByte()
    }
    return pieceIndex == addressOffset + 4
}

private fun Char.checkHexDigit(): Int {
    return when (this) {
        in '0'..'9' -> this - '0'
        in 'a'..'f' -> this - 'a' + 10
        in 'A'..'F' -> this - 'A' + 10
        else -> -1
    }
}

/**
 * Only a run of at least two zero groups is elided. On a tie, the first run is kept because the
 * comparison is strict, so 1:0:0:2:0:0:0:3 becomes "1:0:0:2::3".
 */
private fun inet6AddressToAscii(address: ByteArray): String {
    // Go through the address looking for the longest run of 0s. Each group is 2-bytes.
    var longestRunOffset = -1
    var longestRunLength = 0
    run {
        var i = 0
        while (i < address.size) {
            var currentRunOffset: Int = i
            while (i < 16 && address[i] == 0.toByte() && address[i + 1] == 0.toByte()) {
                i += 2
            }
            val currentRunLength = i - currentRunOffset
            if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                longestRunOffset = currentRunOffset
                longestRunLength = currentRunLength
            }
            // Skips the non-zero group that ended the run; i stays even, so i + 1 is always in
            // range.
            i += 2
        }
    }

    // Emit each 2-bytes group in hex, separated by ':'. Elide the longest run of 0s.
    return buildString(39) {
        var i = 0
        while (i < address.size) {
            when (i) {
                // This ":" and the one the next group adds form "::". When the run reaches the
                // end, the second ":" is added here instead.
                longestRunOffset -> {
                    append(":")
                    i += longestRunLength
                    if (i == 16) append(":")
                }
                else -> {
                    if (i > 0) append(":")
                    // The bytes are masked to undo sign extension, so 0xFF stays 255.
                    val group = ((address[i].toInt() and 0xff) shl 8) or (address[i + 1].toInt() and 0xff)
                    append(group.toHexString())
                    i += 2
                }
            }
        }
    }
}

private fun Int.toHexString(): String {
    return Integer.toHexString(this)
}
