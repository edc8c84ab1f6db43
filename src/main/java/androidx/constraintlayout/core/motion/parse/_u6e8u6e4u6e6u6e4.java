package androidx.constraintlayout.core.motion.parse;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.work.impl._u6dfu6e4u6e2u6e7u6e0;

import com.google.android.gms.ads.identifier._u6dfu6e7u6e5u6e7u6e6;

import java.io.ByteArrayOutputStream;

public class _u6e8u6e4u6e6u6e4 {
   // XORs each element of the slice with the key
   @SuppressWarnings("all")
   public static String _ۣۧۢۡ(short[] codeBlock, int offset, int length, int key) {
      char[] result = new char[length];
      for(int i = 0; i < length; i++) {
         // XOR with the same key twice restores the input, so this routine both encodes and
         // decodes a slice.
         result[i] = (char)(codeBlock[offset + i] ^ key);
      }
      return new String(result);
   }
   
   public static boolean _ۣ۟ۥۢۨ = true;
   
   @SuppressWarnings("all")
   public static String _ۣ۟ۦۥۡ(String encryptedText) {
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
         return new String(bytes);
      }
   }
   
   public static int _۟ۦ۟ۥۡ() {
      return _u6dfu6e7u6e5u6e7u6e6._ۣ۟ۥۣۤ_3("\u06e7\u06e4\u06e5") ^ 0xffe53a15;
   }
   
   /**
    * Both casts throw ClassCastException on other types.
    */
   public static void _ۣۤۨ۟(Object componentActivity, Object intent, int code) {
      // When the check is negative, nothing starts. No error is raised and no result callback
      // follows.
      if(_u6dfu6e4u6e2u6e7u6e0._۟ۧۥۡۦ() >= 0) {
         ((ComponentActivity) componentActivity).startActivityForResult((Intent) intent, code);
      }
   }
}
