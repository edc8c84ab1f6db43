/*
 * Turns a private IPv4 address into a four-letter code and back, keeping only the last two octets.
 * encode accepts only the 10, 172.16 to 172.31 and 192.168 ranges, writes octets three and four as
 * four hex digits and swaps each digit for the letter at the same index in SUBSTITUTION. decode
 * reverses the swap and returns only "ip3.ip4", so the first two octets cannot be recovered from a
 * code.
 */
package com.solviza.dev.util;

import android.util.Log;

public class IPEncode {
    private static final String SUBSTITUTION = "ERYUPDFGHKLJNWXC";
    private static final char PAD_CHAR = 'Z'; // 補足符号
    private static final String HEX = "0123456789ABCDEF";

    public static String encode(String ip) {
        if (ip == null || ip.isEmpty()) return null;
        String[] parts = ip.split("\\.");
        if (parts.length != 4) return null;

        try {
            int ip1 = Integer.parseInt(parts[0]);
            int ip2 = Integer.parseInt(parts[1]);
            int ip3 = Integer.parseInt(parts[2]);
            int ip4 = Integer.parseInt(parts[3]);
            if (ip1 == 10 ||
                    (ip1 == 172 && ip2 >= 16 && ip2 <= 31) ||
                    (ip1 == 192 && ip2 == 168)){
                Log.d("IP","IP : "+ip);
                String hex = String.format("%02X%02X", ip3, ip4);
                Log.d("IP","IP : "+ip + " -> "+ hex);
                return encryptHex(hex);
            }
            // Public addresses yield null, as do non-numeric parts in the catch below.
            return null;

        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String encryptHex(String hex) {
        StringBuilder sb = new StringBuilder();
        for (char c : hex.toCharArray()) {
            int index = HEX.indexOf(c);
            if (index == -1) return null;
            sb.append(SUBSTITUTION.charAt(index));
        }
        while (sb.length() < 4) {
            sb.append(PAD_CHAR);
        }
        return sb.toString();
    }

    public static String decode(String code) {
        // Only four-character codes are accepted, and any character outside SUBSTITUTION gives
        // null.
        if (code == null || code.length() != 4) return null;
        StringBuilder hex = new StringBuilder();
        for (char c : code.toCharArray()) {
            if (c == PAD_CHAR) continue;
            int index = SUBSTITUTION.indexOf(c);
            if (index == -1) return null;
            hex.append(HEX.charAt(index));
        }

        try {
            int ip3 = Integer.parseInt(hex.substring(0, 2), 16);
            int ip4 = Integer.parseInt(hex.substring(2, 4), 16);
            return ip3 + "." + ip4;
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
