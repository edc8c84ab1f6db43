/*
 * Creates a DelegateLastClassLoader over the given path, which tries its own path before the
 * parent loader.
 */
package unnamed;

import dalvik.system.DelegateLastClassLoader;

public abstract class DelegateLastClassLoaders {
    public static DelegateLastClassLoader newLoader(String path, ClassLoader parent) {
        return new DelegateLastClassLoader(path, parent);
    }
}
