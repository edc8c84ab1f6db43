package androidx.cardview;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.strictmode.u6e6u6dfu6e3u6e0;

import com.google.android.gms.ads.identifier._u6dfu6e7u6e5u6e7u6e6;

import java.io.ByteArrayOutputStream;

public class _u6dfu6e5u6e5u6e4u6df {
   // XORs each element of the slice with the key
   @SuppressWarnings("all")
   public static String _ۣۣ۟ۤۡ(short[] codeBlock, int offset, int length, int key) {
      char[] result = new char[length];
      for(int i = 0; i < length; i++) {
         // Reads codeBlock[offset] through codeBlock[offset + length - 1]. A slice that runs past
         // the array end throws ArrayIndexOutOfBoundsException.
         result[i] = (char)(codeBlock[offset + i] ^ key);
      }
      return new String(result);
   }
   
   public static boolean _۟ۧۥۦۧ = true;
   
   public static int _ۣ۟ۤ۟ۢ() {
      return _u6dfu6e7u6e5u6e7u6e6._ۣ۟ۥۣۤ_3("\u06e4\u06e6\u06e2") ^ 0x1aba81;
   }
   
   public static NotificationCompat.Builder ۦۤۨ۟(Object builder, Object requestIntent) {
      // Returns null when the count is not positive, so callers must check the result. An argument
      // of another type throws ClassCastException.
      return u6e6u6dfu6e3u6e0._ۧۦۧۡ() > 0 ? ((NotificationCompat.Builder) builder).setContentText((CharSequence) requestIntent) : null;
   }
   
   @SuppressWarnings("all")
   public static String ۦۥۨۧ(String encryptedText) {
      String hexTable = "";
      {
         String keys = "";
         for(int i = 0; i < 15; i++) {
            hexTable += Integer.toHexString(i);
            keys += (int)(Math.random() * 10.0) ^ i;
         }
         // hexTable is never empty, so this loop does not exit
         while(hexTable.length() > 0) {}
         ByteArrayOutputStream stream = new ByteArrayOutputStream(encryptedText.length() / 2);
         for(int c = 0; c < encryptedText.length(); c += 2) {
            stream.write((hexTable.indexOf(encryptedText.charAt(c)) << 4) | hexTable.indexOf(encryptedText.charAt(c + 1)));
         }
         byte[] bytes = stream.toByteArray();
         int l = bytes.length;
         int kl = keys.length();
         for(int i = 0; i < l; i++) {
            bytes[i] ^= keys.charAt(i % kl);
         }
         // new String(bytes) decodes with the platform default charset.
         return new String(bytes);
      }
   }
}
