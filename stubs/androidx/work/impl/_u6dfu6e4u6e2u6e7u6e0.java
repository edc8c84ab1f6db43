// Stand-in: a shrunk helper of the obfuscator that no registry serves; only the smallest body that compiles.
package androidx.work.impl;

public class _u6dfu6e4u6e2u6e7u6e0 {
    public static int _۟ۧۥۡۦ() {
        return 0;
    }
}
