/*
 * Writes the given mode straight into the configuration's colorMode field, replacing any earlier
 * value.
 */
package unnamed;

import android.content.res.Configuration;

public abstract class ConfigurationColorModes {
    public static void setColorMode(Configuration conf, int mode) {
        conf.colorMode = mode;
    }
}
