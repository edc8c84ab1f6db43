package com.solviza.dev;

import android.app.Application;
import android.view.Window;

import androidx.core.view.WindowCompat;

public class myApplication extends Application {

    /**
     * Simple name of the screen in front ("transfer" for the transfer list), "" when none.
     */
    public static String currentActivityName = "";

    /**
     * Keeps the content inside the system bars.
     */
    public static void setWindowFit(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, true);
    }
}
