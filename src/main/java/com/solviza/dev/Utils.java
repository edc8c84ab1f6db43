/*
 * Groups static helpers that the rest of the app calls directly: logging under one tag, toasts, a
 * TV-or-phone check, this device's IPv4 addresses and a reachability test, the folders offered for
 * downloads, file names and MIME types, and SHA-1 digests of the app's signing certificate or of a
 * text. Network and digest failures end in a logged message or an empty or false result instead of
 * an exception, except in SHA1, which passes them on.
 */
package com.solviza.dev;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    public static boolean debug = false;

    public static void Log(String message) {
        // String.valueOf turns a null message, such as the null that an exception's getMessage may
        // return, into the text "null", so callers can log messages of caught exceptions without
        // checking them first.
        android.util.Log.d("SOLVIZA", String.valueOf(message));
    }

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void ToastShort(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * "TV" on devices with the leanback feature, "PHONE" elsewhere.
     */
    public static String getDeviceType(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK) ? "TV" : "PHONE";
    }

    /**
     * This device's IPv4 addresses, loopback left out, joined by commas; "" when there is none.
     */
    public static String getIpAddress() {
        List<String> addresses = new ArrayList<>();
        try {
            // Collections.list turns each Enumeration into a list for the for-each loops; a
            // failure part way through is only logged, and the addresses gathered up to that point
            // are still joined and returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            Log(e.getMessage());
        }
        // Two matching addresses come back as "first,second"; with none the join of an empty list
        // gives "".
        return String.join(",", addresses);
    }

    /**
     * True when the host answers one of count tries, each waiting timeout seconds.
     */
    public static boolean pingIp(String ip, int count, int timeout) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            for (int i = 0; i < count; i++) {
                // The timeout is in seconds and isReachable takes milliseconds: count 3 and
                // timeout 2 mean up to three tries of 2000 ms each, ending at the first answer. A
                // count of 0 or less makes no try and returns false, and a name that cannot be
                // resolved throws, is logged and also gives false.
                if (address.isReachable(timeout * 1000)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log(e.getMessage());
        }
        return false;
    }

    /**
     * Folders offered as download folder, by label.
     */
    public static Map<String, String> getEnvironmentPath(Context context) {
        // LinkedHashMap keeps insertion order, so callers see the five public folders first, keyed
        // by Environment's directory names, then the app's own folder keyed by the app name.
        Map<String, String> paths = new LinkedHashMap<>();
        for (String type : new String[]{Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DOCUMENTS,
                Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC}) {
            paths.put(type, Environment.getExternalStoragePublicDirectory(type).getAbsolutePath());
        }
        File appFiles = context.getExternalFilesDir(null);
        // The app folder is left out of the map when getExternalFilesDir gives null.
        if (appFiles != null) {
            paths.put(context.getString(R.string.app_name), appFiles.getAbsolutePath());
        }
        return paths;
    }

    public static boolean isWritable(String path) {
        File dir = new File(path);
        // A missing path or a path to a plain file gives false.
        return dir.isDirectory() && dir.canWrite();
    }

    /**
     * The last segment of a path or URL; "" for null.
     */
    public static String getFileNameFromURL(String url) {
        if (url == null) {
            return "";
        }
        // lastIndexOf gives -1 when there is no slash, so the +1 makes the whole string the
        // result; "dir/a.txt" gives "a.txt", and a trailing slash gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static void openURL(String url, Activity activity) {
        // The system picks the app that handles the parsed URI; startActivity throws
        // ActivityNotFoundException when no app can view it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static class PackageDetails {
        /**
         * Base64 of the SHA-1 of the signing certificate; "" when the package has none.
         */
        public static String hash(Context context) {
            try {
                // Only the first signature is hashed; any failure, from a missing package to a
                // missing digest algorithm, is caught and gives "". NO_WRAP keeps the Base64 text
                // on one line.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (info.signatures == null || info.signatures.length == 0) {
                    return "";
                }
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                return Base64.encodeToString(digest.digest(info.signatures[0].toByteArray()), Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class file {
        public static String getMimeType(String path) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            return type == null ? "*/*" : type;
        }
    }

    public static class string {
        /**
         * Lower-case hex of the SHA-1 of the UTF-8 text.
         */
        public static String SHA1(String text) throws Exception {
            StringBuilder hex = new StringBuilder();
            // SHA-1 gives 20 bytes and each becomes two hex digits through %02x, so the result is
            // always 40 characters; a negative byte such as -1 is formatted as "ff".
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
    }
}
