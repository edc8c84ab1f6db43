/*
 * Runs the transfer screen. On create it puts an encoded form of the device's first IP address in
 * the title. When launched with the "send" extra it opens the explorer first. It holds back setup
 * until a one-time intro is done and the storage permission is granted. Only then does finishInit
 * start the transfer service and install the TransferFragment. One Handler runs an inactivity
 * timer that is armed on create and resume and cancelled on pause and destroy. When it fires, the
 * activity finishes unless the transfer service reports it is running.
 */
package com.solviza.dev.ui.transfer;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.navigation.NavigationView;
import com.solviza.dev.R;
import com.solviza.dev.Utils;
import com.solviza.dev.myApplication;
import com.solviza.dev.transfer.TransferService;
import com.solviza.dev.ui.AppActivity;
import com.solviza.dev.ui.BilladsActivity;
import com.solviza.dev.ui.IntroActivity;
import com.solviza.dev.ui.MainActivity;
import com.solviza.dev.ui.explorer.ExplorerActivity;
import com.solviza.dev.ui.settings.SettingsActivity;
import com.solviza.dev.util.IPEncode;
import com.solviza.dev.util.Permissions;
import com.solviza.dev.util.Settings;

import java.util.List;

public class TransferActivity extends AppActivity implements
        NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {


    private static final String TAG = "TransferActivity";
    /**
     * The request codes tell apart the results that come back to onActivityResult and
     * onRequestPermissionsResult.
     */
    private static final int INTRO_REQUEST = 1;
    private static final int EXPLORER_REQUEST = 2;
    private static final int STORAGE_REQUEST = 3;

    private Settings mSettings;

    /**
     * Set once in onCreate from the first IP address and shown in the action bar title.
     */
    private String ipcode = "";

    /**
     * Assigned only in finishInit, so it stays null until setup has passed the intro and
     * permission checks.
     */
    TransferFragment mainFragment;

    /**
     * Reached from three paths: onCreate when the intro was already shown and the permission is
     * held, an OK intro result, and a granted permission. The service is started before the
     * fragment is attached, and replace swaps out any fragment already in the container.
     */
    private void finishInit() {
        Log.i(TAG, "finishing initialization of activity");

        TransferService.startStopService(this, true);

        mainFragment = new TransferFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.list_container, mainFragment).commit();
    }

    private void createCallback(final LinearLayout mainContainer, boolean t) {
    }

    private void cancelInactivityTimer() {
        Utils.Log("TRANSFER SERVICE autostop cancelled");
        // removeCallbacks drops only a pending post of this same runnable instance, and does
        // nothing if none is queued.
        inactivityHandler.removeCallbacks(inactivityRunnable);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == INTRO_REQUEST) {
            // Only an OK result records the intro as shown, so cancelling it closes the activity
            // and the intro runs again on the next launch.
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "intro finished");
                mSettings.putBoolean(Settings.Key.INTRO_SHOWN_NEW, true);
                finishInit();
            } else {
                finish();
            }
        }
        // Whatever the explorer returns, the transfer screen closes, which ends the flow started
        // by the "send" extra.
        if (requestCode == EXPLORER_REQUEST) {
            finish();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the timeout runs
     * on the UI thread.
     */
    private final Handler inactivityHandler = new Handler();
    /**
     * A single runnable instance is kept so the reset and cancel paths can remove the exact
     * callback they posted.
     */
    private final Runnable inactivityRunnable = this::onInactivityTimeout;

    /**
     * Called when the inactivity timer fires. If transfers are still active
     * the timer is reset. Otherwise the activity finishes.
     */
    private void onInactivityTimeout() {
        if (!TransferService.isRunning) {
            finish();
        } else {
            Utils.Log("TRANSFER SERVICE Inactivity timer fired but transfers resumed");
            resetInactivityTimer();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = new Settings(this);

        setContentView(R.layout.activity_transfer);
        // The screen stays on while this window is visible, so transfers are not paused by the
        // display sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        boolean startExplorer = getIntent().getBooleanExtra("send", false);
        if(startExplorer)  {
            startActivityForResult(new Intent(this, ExplorerActivity.class), EXPLORER_REQUEST);
        }

        // getIpAddress can return several addresses joined by commas. Only the part before the
        // first comma is encoded: for "a,b" it encodes "a", and with no comma it encodes the whole
        // string.
        ipcode = IPEncode.encode(Utils.getIpAddress().split(",")[0]);
        getSupportActionBar().setTitle("\u24de " + ipcode);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // The intro runs once, for result; setup then waits for it or for the storage permission.
        if (!mSettings.getBoolean(Settings.Key.INTRO_SHOWN_NEW.name(), false)) {
            startActivityForResult(new Intent(this, IntroActivity.class), INTRO_REQUEST);
        } else if (Permissions.haveStoragePermission(this)) {
            finishInit();
        } else {
            Permissions.requestStoragePermission(this, STORAGE_REQUEST);
        }

                TextView deviceText = findViewById(R.id.deviceInfo2);
                // Unlike the title, this label shows the full address string, after the device
                // name setting, which falls back to Build.MODEL.
                deviceText.setText(mSettings.getString(Settings.Key.DEVICE_NAME.name(), Build.MODEL) +" : "+Utils.getIpAddress());

        LinearLayout mainContainer = findViewById(R.id.mainContainer);
        mainContainer.setVisibility(View.GONE);
                // The hint toast appears only on devices reporting the leanback (TV) feature.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                    Utils.ToastShort(this, getString(R.string.boarding_dpad_clear));
                }
                // The purchase callback only writes a log line.
                BilladsActivity.checkPurchase(this, purchased -> Utils.Log("REMOVE ADS"));
        // Arms the timer at creation. onResume arms it again, and the reset's removeCallbacks
        // keeps a single pending post.
        resetInactivityTimer();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.transfer, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the queued timeout from calling finish on a destroyed activity.
        cancelInactivityTimer();
        // The shared marker is cleared so other code no longer sees this screen as current.
        myApplication.currentActivityName = "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad right clears the transfer list and consumes the key. All other keys go to the
        // default handling.
        if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) {mainFragment.clearList();return true;}
            else
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.action_exit:
                // Exit stops the service before finishing. The other entries only open screens and
                // leave the service running.
                TransferService.startStopService(this, false);
                finish();
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.action_intro:
                startActivity(new Intent(this, IntroActivity.class));
                break;
            case R.id.action_send:
                startActivity(new Intent(this, ExplorerActivity.class));
                break;
            default:
                break;
        }
        // The drawer is closed after every selection, including unhandled ids.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clearing empties the fragment's list and the shared transferIds, then cancels all of the
        // app's notifications. Failures in the last two steps are swallowed or logged.
        if (item.getItemId() == R.id.clearList) {
            mainFragment.clearList();
            mainFragment.clearList();
            try {MainActivity.transferIds.clear();} catch(Exception e) {}
            NotificationManager notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            try {notificationManager.cancelAll();} catch (NullPointerException npe) {Utils.Log(npe.getMessage());}
        }
        if (item.getItemId() == R.id.file_explorer) {
            Intent intent = new Intent(TransferActivity.this, ExplorerActivity.class);
            // Unlike the drawer's send entry, this launch carries the "file_explorer" extra.
            intent.putExtra("file_explorer", true);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the timer cancelled on pause, the timeout counts only while this screen is in the
        // foreground.
        cancelInactivityTimer();
        myApplication.currentActivityName = "";
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted permission completes setup, and a denial closes the activity.
        if (Permissions.obtainedStoragePermission(requestCode, grantResults)) {
            finishInit();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resetInactivityTimer();
        // Marks this screen as current. onPause and onDestroy reset the marker to an empty string.
        myApplication.currentActivityName = "transfer";
    }

    /**
     * Re-posts the timeout after TransferService.INACTIVITY_TIMEOUT milliseconds. Removing first
     * keeps at most one pending callback, and any exception is only logged.
     */
    private void resetInactivityTimer() {
        Utils.Log("TRANSFER ACTIVITY will stop in 10 minutes");
        try {
            inactivityHandler.removeCallbacks(inactivityRunnable);
            inactivityHandler.postDelayed(inactivityRunnable, TransferService.INACTIVITY_TIMEOUT);
        } catch (Exception e) {
            Utils.Log(e.getMessage());
        }
    }

    /**
     * Static entry point that forwards to the private createCallback of the given activity.
     */
    public static void runCreateCallback(final TransferActivity activity, final LinearLayout mainContainer, boolean t) {
        activity.createCallback(mainContainer, t);
    }

}
