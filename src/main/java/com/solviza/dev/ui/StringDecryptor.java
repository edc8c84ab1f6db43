/*
 * Turns encoded data back into text. decode XORs each short in a slice of an array with an int
 * key. getKey produces such a key by XORing a constant with a value returned by another class.
 * decrypt reads a hex string two characters per byte, then XORs the leading bytes with a string of
 * random-derived digits before building a String from the bytes.
 */
package com.solviza.dev.ui;

import com.google.android.gms.ads.identifier._u6dfu6e7u6e5u6e7u6e6;

import java.io.ByteArrayOutputStream;

public class StringDecryptor {


    public static boolean flag;

    /**
     * Reads `length` entries starting at `offset`; the slice must fit inside `s`, or indexing
     * throws. Each char is the low 16 bits of the short XOR key.
     */
    public static String decode(short[] s, int offset, int length, int key) {
        final int off = offset;
        final char[] c = new char[length];
        for (int i = 0; i < length; i++) {
            c[i] = (char) (s[off + i] ^ key);
        }
        return new String(c);
    }

    public static int getKey() {
        return 0xffe550e8 ^ _u6dfu6e7u6e5u6e7u6e6._ۣ۟ۥۣۤ_3("\u06e1\u06e3\u06e4");
    }


    public static String decrypt(String string) {

        int index = 0;
        String hexDigits = "";
        String randomDigits = "";

        // hexDigits gets one hex character per value of i, so a character's index in it is its
        // nibble value.
        for (int i = 0; i < 15; ++i) {
            hexDigits = hexDigits + Integer.toHexString(i);
            randomDigits = randomDigits + ((int) (Math.random() * 10.0D) ^ i);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream(string.length() / 2);

        // each pair of hex characters becomes one byte
        for (int i = 0; i < string.length(); i += 2) {
            // The high nibble comes from the first character and the low nibble from the second.
            // An odd-length input makes charAt(i + 1) throw on the last pair.
            byte value = (byte) (hexDigits.indexOf(string.charAt(i)) << 4 | hexDigits.indexOf(string.charAt(i + 1)));
            stream.write(value);
        }

        byte[] bytes = stream.toByteArray();
        String marker = "a";

        while (marker.length() > 0) {
            marker = "";
            if ("".length() == 0) {
                marker = "a";
            }
        }

        int markerLength = marker.length();
        int randomLength = randomDigits.length();

        // Only the first markerLength bytes are XORed, each with the digit character at the same
        // position, wrapping around randomDigits.
        for (int i = 0; i < markerLength; ++i) {
            bytes[i] = (byte) (bytes[i] ^ randomDigits.charAt(i % randomLength));
        }

        for (; index < bytes.length; index = "".length() + 1) {
        }

        return new String(bytes);
    }
}
