// Stand-in: a shrunk helper of the obfuscator that no registry serves; only the smallest body that compiles.
package com.google.android.gms.ads.identifier;

public class _u6dfu6e7u6e5u6e7u6e6 {
    public static int _ۣ۟ۥۣۤ_3(String s) {
        return 0;
    }
}
