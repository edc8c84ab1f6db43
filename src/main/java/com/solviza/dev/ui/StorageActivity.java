/*
 * Lets the user view and change the transfer directory kept in Settings, and shows whether that
 * path is writable. There are two ways to pick it: browsing with DirChooser, or choosing from a
 * labelled list of environment paths in pathsDialog. Both pickers update currentDirectory, write
 * TRANSFER_DIRECTORY and rerun showPermission. onCreate must assign mSetting and both TextViews
 * before wiring the pickers, because their callbacks use those fields.
 */
package com.solviza.dev.ui;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.solviza.dev.R;
import com.solviza.dev.Utils;
import com.solviza.dev.myApplication;
import com.solviza.dev.util.DirChooser;
import com.solviza.dev.util.Settings;

import java.io.File;
import java.util.Map;

public class StorageActivity extends AppCompatActivity {

    /**
     * Source of the persisted directory: read once at startup and written by both pickers.
     */
    private Settings mSetting;
    private TextView tx_permission, currentDirectory;
    /**
     * Built once by initDefaultDirectory. If that call throws, the default button gets no
     * listener, so the dialog is never shown.
     */
    private AlertDialog pathsDialog;

    private void initDefaultDirectory()
    {
        // DOWNLOAD PATHS LIST BEGIN

        Map<String,String> paths = Utils.getEnvironmentPath(this);

        // Values and keys come from views of the same map, which iterate in the same order, so
        // pathsArr[i] is the path whose label is pathsLabel[i].
        final String[] pathsArr = paths.values().toArray(new String[0]);
        final String[] pathsLabel = paths.keySet().toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.DialogDarkBlue));

        builder.setTitle(getString(R.string.dialog_directory_select));

        builder.setCancelable(true);

        // Rows show only the labels; the click handler uses `which` to index the parallel path
        // array.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,R.layout.simple_list_item_bg, android.R.id.text1, pathsLabel);

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the startup text, the chosen path is shown in full, without the /sdcard/
                // shortening.
                Utils.Log("STORAGE Downloaddir set to " + pathsArr[which]);
                currentDirectory.setText(pathsArr[which]);
                mSetting.putString(Settings.Key.TRANSFER_DIRECTORY,pathsArr[which]);
                showPermission(pathsArr[which], tx_permission);
                dialog.dismiss();
            }
        });

        pathsDialog = builder.create();

        // DOWNLOAD PATHS LIST END
    }

    /**
     * Makes the status view visible, then sets its text and colour from Utils.isWritable: success
     * colour when writable, error red otherwise.
     */
    private void showPermission(String path,TextView view)
    {
        view.setVisibility(View.VISIBLE);

        if(Utils.isWritable(path)) {
            view.setText(R.string.permission_granted);
            view.setTextColor(getResources().getColor(R.color.colorSuccess));
        }
        else {
            view.setText(R.string.permission_denied);
            view.setTextColor(getResources().getColor(R.color.colorErrorRed));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myApplication.setWindowFit(getWindow());

        setContentView(R.layout.activity_storage);

        findViewById(R.id.buttonBack4).setOnClickListener(v -> finish());

        Button button_default = findViewById(R.id.bt_default);

        Button choose_dir = findViewById(R.id.bt_directory);

        tx_permission = findViewById(R.id.tx_permission);

        currentDirectory = findViewById(R.id.current_directory);

        mSetting = new Settings(this);

        // The /sdcard/ replacement is only for display; the stored value keeps the full form. For
        // example, "/storage/emulated/0/Download" is shown as "/sdcard/Download".
        currentDirectory.setText(mSetting.getString(Settings.Key.TRANSFER_DIRECTORY).replace("/storage/emulated/0/","/sdcard/"));

        // If building the DirChooser throws, the browse button is disabled and the error is
        // logged, but the rest of the screen still loads.
        try {
            final DirChooser directorydialog = new DirChooser(this, "", getString(R.string.choose_directory), getString(R.string.cancel), new DirChooser.onChooseListener() {
                @Override
                public void onChoose(File path) {
                    currentDirectory.setText(path.getAbsolutePath());
                    mSetting.putString(Settings.Key.TRANSFER_DIRECTORY, path.getAbsolutePath());

                    showPermission(path.getAbsolutePath(),tx_permission);
                }
            });

            choose_dir.setOnClickListener(v -> {
                directorydialog.show();
            });
        }
        catch(Exception e)
        {
            choose_dir.setEnabled(false);
            Log.e("DIR",e.getMessage());
        }

        try {
            initDefaultDirectory();

            button_default.setOnClickListener(v -> {
                pathsDialog.show();
                // The window background is replaced with a transparent one each time the dialog is
                // shown.
                pathsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            });
        } catch (Exception e) {
            Log.e("DIR", e.getMessage());
        }

        // Shows the status for the stored directory whether or not either picker was set up.
        showPermission(mSetting.getString(Settings.Key.TRANSFER_DIRECTORY),tx_permission);
    }
}
