/*
 * Packs each 3-byte group into a 24-bit number and writes its four 6-bit slices as characters; a
 * leftover 1 or 2 bytes is zero-filled and padded with '=', so the output length is always a
 * multiple of 4.
 */
package com.lidroid.xutils.base64;

/**
 * Encodes bytes as standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks).
 * {@link BASE64Decoder} reverses it.
 */
public class BASE64Encoder {

    /**
     * A character's index is its 6-bit value; BASE64Decoder builds its reverse table from this
     * array.
     */
    static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public String encode(byte[] data) {
        // This is the exact output length, e.g. 5 bytes give (5 + 2) / 3 * 4 = 8 characters.
        StringBuilder out = new StringBuilder((data.length + 2) / 3 * 4);
        int i = 0;
        // Whole groups of 3 bytes become 4 characters.
        for (; i + 2 < data.length; i += 3) {
            // The & 0xff keeps negative bytes from sign-extending into the higher bits.
            int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
            out.append(ALPHABET[(n >>> 18) & 0x3f]).append(ALPHABET[(n >>> 12) & 0x3f])
                    .append(ALPHABET[(n >>> 6) & 0x3f]).append(ALPHABET[n & 0x3f]);
        }
        int rest = data.length - i;
        // One leftover byte holds 8 bits, which need two 6-bit characters.
        if (rest == 1) {
            int n = (data[i] & 0xff) << 16;
            out.append(ALPHABET[(n >>> 18) & 0x3f]).append(ALPHABET[(n >>> 12) & 0x3f]).append("==");
        } else if (rest == 2) {
            int n = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
            out.append(ALPHABET[(n >>> 18) & 0x3f]).append(ALPHABET[(n >>> 12) & 0x3f])
                    .append(ALPHABET[(n >>> 6) & 0x3f]).append('=');
        }
        return out.toString();
    }
}
