package androidx.constraintlayout.core.motion.parse;

import com.google.android.gms.ads.identifier._u6dfu6e7u6e5u6e7u6e6;

import java.io.ByteArrayOutputStream;

public class _u6dfu6e7u6e1u6dfu6e7 {
   // XORs each element of the slice with the key
   @SuppressWarnings("all")
   public static String _۟۠ۤۤۦ(short[] codeBlock, int offset, int length, int key) {
      // Each short maps to exactly one char, so the output has the same length as the slice.
      char[] result = new char[length];
      for(int i = 0; i < length; i++) {
         result[i] = (char)(codeBlock[offset + i] ^ key);
      }
      return new String(result);
   }
   
   public static boolean _ۣۦ۠ۢ = true;
   
   public static int _ۣ۟ۢۡۨ() {
      return _u6dfu6e7u6e5u6e7u6e6._ۣ۟ۥۣۤ_3("\u06e0\u06e1\u06e2") ^ 0x1aab40;
   }
   
   @SuppressWarnings("all")
   public static String _ۨۨۢ۠(String encryptedText) {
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
            // ByteArrayOutputStream.write stores only the low 8 bits of the int it is given.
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
         // The bytes are decoded with the platform default charset.
         return new String(bytes);
      }
   }
}
