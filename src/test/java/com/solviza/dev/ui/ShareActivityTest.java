/*
 * Tests ShareActivity under Robolectric, with the NSD shadow in place of network service
 * discovery. The main test runs a real TransferService, shares one file and feeds two found
 * services to the shadow's discovery listener. It then taps the single listed peer, passes the
 * recorded start command to the service by hand and waits for the file to arrive byte for byte.
 * Other tests check that malformed pairing codes show an error toast, that the Wi-Fi button opens
 * one settings screen, and that a missing stream or a refused storage permission shows its dialog.
 */
package com.solviza.dev.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.nsd.NsdServiceInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.solviza.dev.R;
import com.solviza.dev.ShadowNsdManager;
import com.solviza.dev.TestSupport;
import com.solviza.dev.transfer.TransferService;
import com.solviza.dev.ui.transfer.TransferActivity;
import com.solviza.dev.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNsdManager.class)
public class ShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sharedFileArrivesAtDiscoveredDevice() throws Exception {
        File received = new File(app.getCacheDir(), "received");
        // The receive folder is set before the service is created, so the service writes there.
        new Settings(app).putString(Settings.Key.TRANSFER_DIRECTORY, received.getAbsolutePath());
        ServiceController<TransferService> service = Robolectric.buildService(TransferService.class,
                new Intent(app, TransferService.class)).create().startCommand(0, 1);
        File shared = new File(app.getFilesDir(), "report.pdf");
        Files.write(shared.toPath(), "report body".getBytes());

        ShareActivity activity = share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(app, "com.solviza.dev.provider", shared)));
        NsdServiceInfo own = new NsdServiceInfo();
        // A service named like this device, which must be left out of the list so that only Peer
        // remains.
        own.setServiceName(new Settings(app).getString(Settings.Key.DEVICE_NAME));
        ShadowNsdManager.discovery.onServiceFound(own);
        NsdServiceInfo peer = new NsdServiceInfo();
        peer.setServiceName("Peer");
        ShadowNsdManager.discovery.onServiceFound(peer);
        // Runs the UI updates posted by the discovery callbacks before the list is read.
        ShadowLooper.idleMainLooper();

        ListView list = activity.findViewById(R.id.selectList);
        assertEquals(1, list.getAdapter().getCount());
        // The tap resolves the peer through the shadow to loopback port 40818, and Robolectric
        // records the service start and the transfer screen instead of running them.
        shadowOf(list).performItemClick(0);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.solviza.dev.START_TRANSFER", start.getAction());
        assertEquals(TransferActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The recorded command is delivered by hand, so the service sends to its own receiver on
        // that port.
        service.withIntent(start).startCommand(0, 2);

        File arrived = new File(received, "report.pdf");
        // Done when the arrived file has its full length and the service has stopped running.
        TestSupport.waitUntil(() -> arrived.length() == shared.length() && !TransferService.isRunning);
        assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(arrived.toPath()));
        // Destroyed here because this class has no tearDown.
        service.destroy();
    }

    @Test
    public void invalidCodesAreRefused() {
        ShareActivity activity = share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM,
                android.net.Uri.fromFile(new File(app.getFilesDir(), "a.txt"))));
        // Both codes must be refused, and each round opens the pairing prompt again and reads the
        // latest toast.
        for (String code : new String[]{"ERY", "QQQQ"}) {
            activity.findViewById(R.id.bt_pair_id).performClick();
            AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) prompt.findViewById(R.id.hiddenInput)).setText(code);
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(app.getString(R.string.pair_id_invalid), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void wifiButtonOpensOneSettingsScreen() {
        ShareActivity activity = share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM,
                android.net.Uri.fromFile(new File(app.getFilesDir(), "a.txt"))));
        activity.findViewById(R.id.bt_wifi).performClick();
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // A null here means the click started exactly one activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mistakesShowTheirDialogs() {
        // An intent with no stream extra must show the share-intent error dialog.
        share(new Intent(Intent.ACTION_SEND));
        assertEquals(app.getString(R.string.activity_share_intent), message());

        // The permission is denied before the activity is built, and the denied result is then
        // delivered by hand through onRequestPermissionsResult.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse("content://x/y"))).setup().get();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.activity_share_permissions), message());
    }

    private ShareActivity share(Intent intent) {
        // Granted first, so setup gets past the storage permission check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private String message() {
        // Returns the message of the most recently shown AlertDialog.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }
}
