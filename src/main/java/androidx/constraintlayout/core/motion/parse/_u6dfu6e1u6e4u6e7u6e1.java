package androidx.constraintlayout.core.motion.parse;

import com.google.android.gms.ads.identifier._u6dfu6e7u6e5u6e7u6e6;

import java.io.ByteArrayOutputStream;

public class _u6dfu6e1u6e4u6e7u6e1 {
   // XORs each element of the slice with the key
   @SuppressWarnings("all")
   public static String _۟ۦۦۤ۠(short[] codeBlock, int offset, int length, int key) {
      char[] result = new char[length];
      for(int i = 0; i < length; i++) {
         // The char cast keeps the low 16 bits, so any key bits above 0xFFFF have no effect on the
         // result.
         result[i] = (char)(codeBlock[offset + i] ^ key);
      }
      return new String(result);
   }
   
   public static boolean _ۧۢ۠ۧ;
   
   @SuppressWarnings("all")
   public static String _۟۠۟ۧۥ(String encryptedText) {
      int pos = 0;
      String hexTable = "";
      {
         String keys = "";
         for(int i = 0; i < 15; i++) {
            hexTable += Integer.toHexString(i);
            keys += (int)(Math.random() * 10.0) ^ i;
         }
         ByteArrayOutputStream stream = new ByteArrayOutputStream(encryptedText.length() / 2);
         for(int c = 0; c < encryptedText.length(); c += 2) {
            // Two text characters make one byte, with the first as the high nibble. For example,
            // "3a" gives (3 << 4) | 10 = 58. An odd-length input throws
            // StringIndexOutOfBoundsException on charAt(c + 1).
            stream.write((hexTable.indexOf(encryptedText.charAt(c)) << 4) | hexTable.indexOf(encryptedText.charAt(c + 1)));
         }
         byte[] bytes = stream.toByteArray();
         int l = bytes.length;
         int kl = keys.length();
         for(int i = 0; i < l; i++) {
            bytes[i] ^= keys.charAt(i % kl);
         }
         // pos never gets past 1, so this only ends for fewer than two bytes
         for(; pos < bytes.length; pos = "".length() + 1) {}
         return new String(bytes);
      }
      
   }
   
   public static int _۟ۤ۟ۢۦ() {
      return _u6dfu6e7u6e5u6e7u6e6._ۣ۟ۥۣۤ_3("\u06e7\u06e4\u06e2") ^ 0x1ac5b9;
   }
}
