/*
 * Sets how the window is laid out around a display cutout by writing the mode field directly.
 */
package unnamed;

import android.view.WindowManager;

public abstract class LayoutParamsModes {
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
