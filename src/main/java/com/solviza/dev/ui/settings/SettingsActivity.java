/*
 * Binds the settings screen's views to Settings. The device name field is loaded in onCreate and
 * saved on every pause, while the two check boxes write their value as soon as they change.
 * Toggling the light theme recreates the activity so that the new theme applies, and the two
 * buttons only open the storage and purchase history screens.
 */
package com.solviza.dev.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solviza.dev.R;
import com.solviza.dev.myApplication;
import com.solviza.dev.ui.AppActivity;
import com.solviza.dev.ui.BillingHistoryActivity;
import com.solviza.dev.ui.StorageActivity;
import com.solviza.dev.util.Settings;

/**
 * Device name, keep-the-date behaviour and theme; opens the download folder and the purchase
 * history.
 */
public class SettingsActivity extends AppActivity {

    private Settings mSettings;
    private EditText mDeviceName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication.setWindowFit(getWindow());
        setContentView(R.layout.activity_settings);
        mSettings = new Settings(this);

        mDeviceName = findViewById(R.id.device_name);
        mDeviceName.setText(mSettings.getString(Settings.Key.DEVICE_NAME));

        CheckBox keepDate = findViewById(R.id.keep_date);
        // When the value is unset, keeping the date defaults to on.
        keepDate.setChecked(mSettings.getBoolean(Settings.Key.BEHAVIOR_LAST_MODIFIED.name(), true));
        keepDate.setOnCheckedChangeListener((view, checked) -> mSettings.putBoolean(Settings.Key.BEHAVIOR_LAST_MODIFIED, checked));

        CheckBox lightTheme = findViewById(R.id.light_theme);
        // The box is set before its listener is attached, so loading the value neither writes it
        // back nor recreates the screen; an unset flag gives AppTheme, so the box starts
        // unchecked.
        lightTheme.setChecked(mSettings.getTheme() == R.style.LightTheme);
        lightTheme.setOnCheckedChangeListener((view, checked) -> {
            mSettings.putBoolean(Settings.Key.LIGHT_THEME, checked);
            // Recreating runs onPause first, which saves the name field, and then a new onCreate
            // picks up the new theme.
            recreate();
        });

        findViewById(R.id.bt_storage).setOnClickListener(v -> startActivity(new Intent(this, StorageActivity.class)));
        findViewById(R.id.bt_billing).setOnClickListener(v -> startActivity(new Intent(this, BillingHistoryActivity.class)));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The name is saved on pause rather than on each keystroke, and an empty field is stored
        // as an empty name.
        mSettings.putString(Settings.Key.DEVICE_NAME, mDeviceName.getText().toString());
    }
}
