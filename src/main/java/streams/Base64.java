/*
 * Holds the standard Base64 alphabet as a byte array, built once when the class is first
 * initialized.
 */
package streams;

import encoding.ByteStrings;

import okio.ByteString;

public abstract class Base64
{
    public static final byte[] STANDARD_ALPHABET;

    static
    {
        // Reading the field makes sure ByteString is initialized first.
        ByteString empty = ByteString.y;
        // An entry's position equals its 6-bit value: index 0 holds A and index 63 holds the
        // slash.
        STANDARD_ALPHABET = ByteStrings.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").c();
        ByteStrings.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
