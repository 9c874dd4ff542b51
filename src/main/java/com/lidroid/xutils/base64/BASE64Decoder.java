package com.lidroid.xutils.base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Decodes standard Base64 text, as written by {@link BASE64Encoder}. Whitespace (line breaks
 * included) is skipped; any other character outside the alphabet, or a wrong length or padding,
 * raises {@link CEFormatException}.
 */
public class BASE64Decoder {

    private static final int[] VALUES = new int[128];

    static {
        for (int i = 0; i < VALUES.length; i++) {
            // -1 marks a character outside the alphabet.
            VALUES[i] = -1;
        }
        for (int i = 0; i < BASE64Encoder.ALPHABET.length; i++) {
            VALUES[BASE64Encoder.ALPHABET[i]] = i;
        }
    }

    public byte[] decodeBuffer(String text) throws IOException {
        // Capacity estimate: 4 characters hold 3 bytes, so 8 characters give 6.
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
        int[] group = new int[4];
        int count = 0;
        int padding = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (c == '=') {
                // Padding may only fill the last one or two places of the final group.
                if (count < 2) {
                    // For example, "A===" or "====" is rejected here.
                    throw new CEFormatException("Misplaced padding at " + i);
                }
                padding++;
                // Padding places count as 0 bits, so the shifts below still line up.
                group[count++] = 0;
            } else {
                if (padding > 0) {
                    throw new CEFormatException("Data after padding at " + i);
                }
                // Characters of 128 or more are rejected without indexing past the table.
                int v = c < VALUES.length ? VALUES[c] : -1;
                if (v < 0) {
                    throw new CEFormatException("Illegal Base64 character '" + c + "' at " + i);
                }
                group[count++] = v;
            }
            if (count == 4) {
                // Four 6-bit values make 24 bits. For example, "TWFu" gives 0x4D616E, the bytes
                // "Man".
                int n = (group[0] << 18) | (group[1] << 12) | (group[2] << 6) | group[3];
                out.write(n >>> 16);
                // One '=' leaves 2 bytes of data, two leave 1.
                if (padding < 2) {
                    out.write(n >>> 8);
                }
                if (padding < 1) {
                    out.write(n);
                }
                count = 0;
                if (padding > 0) {
                    // Padding ends the data; only whitespace may follow.
                    padding = 3;
                }
            }
        }
        if (count != 0) {
            // 1 to 3 leftover characters mean the input ended inside a group.
            throw new CEStreamExhausted();
        }
        return out.toByteArray();
    }
}
