// Stand-in: a shrunk helper of the obfuscator that no registry serves; only the smallest body that compiles.
package com;

public class TryRoom {
    public static void DianePie() {
    }
}
