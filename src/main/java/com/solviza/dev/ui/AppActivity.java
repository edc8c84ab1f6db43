/*
 * Base activity that applies the stored theme before the activity is created and keeps a short
 * lowercase name taken from the runtime subclass. It also logs creation and the entry name of each
 * layout set by resource id. Subclasses get these hooks by extending it.
 */
package com.solviza.dev.ui;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.solviza.dev.Utils;
import com.solviza.dev.util.Settings;

import java.util.HashMap;
import java.util.Map;

public class AppActivity extends AppCompatActivity {

    private final String SIGNATURE_DEBUG = "KuWSf3CkbqzB49mBsf4HWP7m7cY=";
    private final String SIGNATURE_RELEASE = "+SpdA7AxqZzRtIBemFaojskRfXE=";

    private String activityName;

    private String layoutName;

    private void LogEvent(String eventName) {

    }

    /**
     * Each event string is split on "=" and only entries with at least two parts are put in the
     * map. For example, "screen=home" maps screen to home, "a=b=c" maps a to b, and "flag" is
     * skipped.
     */
    public void LogEvent(String eventName, String... events) {

        int length = events.length;

        if (length > 0) {

            Map<String, String> params = new HashMap<>();

            for (int j = 0; j < length; ++j) {

                String[] keyValue = events[j].split("=");

                if ( keyValue.length > 1 ) params.put(keyValue[0], keyValue[1]);

            }

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate so that views inflated during creation use
        // it.
        setTheme(new Settings(this).getTheme());

        super.onCreate(savedInstanceState);

        // For example, BillingHistoryActivity becomes "billinghistoryactivity" after lowercasing
        // and then "billinghistory".
        activityName = this.getClass().getSimpleName().toLowerCase().replace("activity", "");

        Utils.Log("APP ACTIVITY CREATED " + activityName);

        Utils.PackageDetails.hash(this).trim();

    }


    @Override
    public void onStart() {
        super.onStart();

        // With a single argument, Java picks the private LogEvent(String) overload rather than the
        // varargs one.
        LogEvent("activity_" + this.getClass().getSimpleName());

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        super.setContentView(layoutResID);
        // This returns the resource's entry name, for example "activity_billing_history" for
        // R.layout.activity_billing_history.
        layoutName = getResources().getResourceEntryName(layoutResID);

        Utils.Log("APP ACTIVITY LAYOUT " + layoutName);

    }

}
