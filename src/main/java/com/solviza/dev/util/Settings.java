/*
 * Reads and writes the app's preferences under the name of each Key constant. getString supplies
 * defaults per key: the device model for the name, the public Downloads folder for the transfer
 * directory, and an empty string otherwise. The boolean and long getters take raw string keys.
 * Every write uses apply, so later reads see the new value at once while the disk write happens in
 * the background.
 */
package com.solviza.dev.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.solviza.dev.R;

/**
 * The app's settings, kept in its default SharedPreferences under the Key names.
 */
public class Settings {

    public enum Key {
        DEVICE_NAME,
        TRANSFER_DIRECTORY,
        INTRO_SHOWN_NEW,
        BEHAVIOR_LAST_MODIFIED,
        LIGHT_THEME,
        // base64 of the remote messages URL; unset, the built-in one is used
        MESSAGE_URL
    }

    private final SharedPreferences mPreferences;

    public Settings(Context context) {
        // Every Settings instance opens the same named file, so a value written through one
        // instance is read by any other, as the tests rely on.
        mPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public String getString(Key key) {
        switch (key) {
            case DEVICE_NAME:
                return getString(key.name(), Build.MODEL);
            case TRANSFER_DIRECTORY:
                // The default is computed on each call and follows the device until a directory is
                // stored.
                return getString(key.name(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            default:
                return getString(key.name(), "");
        }
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void putString(Key key, String value) {
        mPreferences.edit().putString(key.name(), value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(Key key, boolean value) {
        mPreferences.edit().putBoolean(key.name(), value).apply();
    }

    /**
     * -1 when unset.
     */
    public long getLong(String key) {
        // Because -1 stands for unset, a stored -1 reads the same as no value.
        return mPreferences.getLong(key, -1);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public int getTheme() {
        // An unset LIGHT_THEME counts as false and gives AppTheme.
        return getBoolean(Key.LIGHT_THEME.name(), false) ? R.style.LightTheme : R.style.AppTheme;
    }
}
