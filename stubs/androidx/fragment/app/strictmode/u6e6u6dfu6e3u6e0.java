// Stand-in: a shrunk helper of the obfuscator that no registry serves; only the smallest body that compiles.
package androidx.fragment.app.strictmode;

public class u6e6u6dfu6e3u6e0 {
    public static int _ۧۦۧۡ() {
        return 0;
    }
}
