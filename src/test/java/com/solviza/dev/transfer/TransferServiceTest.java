/*
 * Runs a real TransferService under Robolectric and drives it with start commands, sending files
 * over loopback either to itself or to plain sockets. setUp points the transfer directory at a
 * cache folder, empties the shared transfer map and creates the service. Each test starts sends
 * through the send helper, then polls statuses and the static map with waitUntil until the
 * background work settles. The tests cover a full two-file transfer checked byte for byte, a
 * refused connection, and a stop command during a stalled send.
 */
package com.solviza.dev.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.solviza.dev.TestSupport;
import com.solviza.dev.discovery.Device;
import com.solviza.dev.ui.MainActivity;
import com.solviza.dev.util.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {

    private Application app;
    private ServiceController<TransferService> controller;
    /**
     * The folder the service writes received files into, set as the transfer directory before the
     * service is created.
     */
    private File received;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        received = new File(app.getCacheDir(), "received");
        new Settings(app).putString(Settings.Key.TRANSFER_DIRECTORY, received.getAbsolutePath());
        // The map is static and outlives each test, so it is emptied before the service starts to
        // keep counts and id lookups from seeing earlier transfers.
        TransferService.transfers.clear();
        // This start uses startId 1, and later commands in a test use 2 and 3.
        controller = Robolectric.buildService(TransferService.class, new Intent(app, TransferService.class)).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void twoFilesArriveByteForByte() throws Exception {
        // The two sizes, 300000 and 12 bytes, add up to the 300012 total checked below.
        File one = file("one.bin", 300000);
        File two = file("two.txt", 12);
        // Port 40818 is the service's own receiver on loopback, so both a send and a receive
        // transfer appear in the map.
        TransferStatus send = send(40818, true, uri(one), uri(two));

        // Two transfers and a service that is no longer running mean that both sides have ended.
        TestSupport.waitUntil(() -> TransferService.transfers.size() == 2 && !TransferService.isRunning);
        TransferStatus receive = null;
        for (Transfer transfer : TransferService.transfers.values()) {
            if (transfer.getStatus().getDirection() == TransferStatus.Direction.Receive) {
                receive = transfer.getStatus();
            }
        }
        assertEquals(send.getError(), TransferStatus.State.Succeeded, send.getState());
        assertEquals(receive.getError(), TransferStatus.State.Succeeded, receive.getState());
        assertEquals(TransferStatus.State.Succeeded, receive.getState());
        // The receiver records the sender's device name, which here is this same device's name.
        assertEquals(new Settings(app).getString(Settings.Key.DEVICE_NAME), receive.getRemoteDeviceName());
        assertEquals(300012, receive.getBytesTotal());
        assertEquals(100, receive.getProgress());
        assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(received, "one.bin").toPath()));
        assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(new File(received, "two.txt").toPath()));
        // idPath maps the receive id to the path of two.txt, the second file sent.
        assertEquals(new File(received, "two.txt").getAbsolutePath(), Transfer.idPath.get(receive.getId()));
        assertTrue(MainActivity.transferIds.contains(receive.getId()));
    }

    @Test
    public void closedPortFails() throws Exception {
        TransferStatus send = send(TestSupport.closedPort(), false, uri(file("a.txt", 10)));
        // A refused connection ends the send as Failed, with a non-empty error, and keeps it out
        // of transferIds.
        TestSupport.waitUntil(() -> send.getState() == TransferStatus.State.Failed);
        assertFalse(send.getError().isEmpty());
        assertFalse(MainActivity.transferIds.contains(send.getId()));
    }

    @Test
    public void stopEndsTransferAsFailed() throws Exception {
        // A receiver that accepts and never reads, so the send stays in progress.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // 32 << 20 is 32 MiB, so the send cannot finish while nothing reads.
            TransferStatus send = send(stalled.getLocalPort(), false, uri(file("big.bin", 32 << 20)));
            Socket accepted = stalled.accept();
            // Waits until some bytes have gone out, so the send is under way before it is stopped.
            TestSupport.waitUntil(() -> send.getBytesTransferred() > 0);
            // STOP_TRANSFER with the send's id must end it as Failed, with the error "Stopped",
            // even while it is blocked writing.
            controller.withIntent(new Intent(app, TransferService.class).setAction("com.solviza.dev.STOP_TRANSFER")
                    .putExtra("com.solviza.dev.TRANSFER", send.getId())).startCommand(0, 3);
            TestSupport.waitUntil(() -> send.getState() == TransferStatus.State.Failed);
            assertEquals("Stopped", send.getError());
            // Closed only after the check, so the send cannot have ended because the peer hung up.
            accepted.close();
        }
    }

    private TransferStatus send(int port, boolean multi, Uri... uris) {
        // The new send is found as the Send transfer whose id exceeds the map size taken before
        // the command; for example, with one transfer already present, the new send must have id 2
        // or more.
        int before = TransferService.transfers.size();
        Device device = new Device("peer", "", InetAddress.getLoopbackAddress(), port);
        // startCommand runs onStartCommand at once, and the loop below relies on the send already
        // being in the map.
        controller.withIntent(new Intent(app, TransferService.class).setAction("com.solviza.dev.START_TRANSFER")
                .putExtra("com.solviza.dev.DEVICE", device)
                .putExtra("multi", multi)
                .putParcelableArrayListExtra("com.solviza.dev.URLS", new ArrayList<>(Arrays.asList(uris)))).startCommand(0, 2);
        for (Transfer transfer : TransferService.transfers.values()) {
            if (transfer.getStatus().getDirection() == TransferStatus.Direction.Send && transfer.getStatus().getId() > before) {
                return transfer.getStatus();
            }
        }
        // Fails the test when the command added no send transfer.
        throw new AssertionError("no transfer started");
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size gives the same content on every run.
        new Random(size).nextBytes(bytes);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private Uri uri(File file) {
        // Uses the same authority the app builds from its package name, so the service can open
        // these files through the provider.
        return FileProvider.getUriForFile(app, "com.solviza.dev.provider", file);
    }
}
