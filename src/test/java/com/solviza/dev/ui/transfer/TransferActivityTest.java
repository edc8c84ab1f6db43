/*
 * Feeds TransferStatus broadcasts to TransferActivity in Robolectric and checks the RecyclerView
 * rows, the row menus, clearing the list, the inactivity timeout and the drawer's exit. setUp
 * resets the static service state and builds the activity with the intro and storage permission
 * already handled, so each test starts on an empty list. deliver is the one path data takes: it
 * may record a file path in Transfer.idPath, then broadcasts ACTION_STATUS, idles the main looper
 * and lays out the list so that row and text find view holders.
 */
package com.solviza.dev.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solviza.dev.R;
import com.solviza.dev.TestSupport;
import com.solviza.dev.transfer.Transfer;
import com.solviza.dev.transfer.TransferService;
import com.solviza.dev.transfer.TransferStatus;
import com.solviza.dev.ui.MainActivity;
import com.solviza.dev.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    private Application app;
    private TransferActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new Settings(app).putBoolean(Settings.Key.INTRO_SHOWN_NEW, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // isRunning and transfers are static and outlive a test, so they are reset before the
        // activity is built.
        TransferService.isRunning = false;
        TransferService.transfers.clear();
        activity = Robolectric.buildActivity(TransferActivity.class).setup().get();
    }

    @Test
    public void receivedStatusShowsAsRow() throws Exception {
        File saved = new File(app.getFilesDir(), "photo.jpg");
        saved.createNewFile();
        // Status 41 is sent alone; 42 is first added to MainActivity.transferIds, which makes its
        // row read as multiple files with the name after an ellipsis.
        deliver(status(41, TransferStatus.State.Succeeded), saved.getAbsolutePath());
        MainActivity.transferIds.add(42);
        deliver(status(42, TransferStatus.State.Succeeded), saved.getAbsolutePath());

        // Row text is "from", then the device name of the status, then the file name taken from
        // the path stored under the status id.
        assertEquals("from Laptop : photo.jpg", text(0, R.id.transfer_device));
        assertEquals("Succeeded", text(0, R.id.transfer_state));
        assertEquals("from Laptop : multiple files : …photo.jpg", text(1, R.id.transfer_device));
    }

    @Test
    public void rowMenuOpensAndDeletes() throws Exception {
        File saved = new File(app.getFilesDir(), "notes.txt");
        saved.createNewFile();
        deliver(status(43, TransferStatus.State.Succeeded), saved.getAbsolutePath());
        deliver(status(47, TransferStatus.State.Succeeded), saved.getAbsolutePath());
        deliver(status(48, TransferStatus.State.Succeeded), saved.getAbsolutePath());

        row(0).findViewById(R.id.buttonMenu).performClick();
        // Menu item 0 opens the file through a content Uri, not a file path, with a type that
        // matches the .txt name.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("text/plain", open.getType());

        // Each Delete takes away the row whose menu was opened, also once earlier rows are gone.
        deleteFirstRow(43, 47);
        deleteFirstRow(47, 48);
        // Three rows were delivered and two deleted, so one is left.
        assertEquals(1, list().getAdapter().getItemCount());
    }

    private void deleteFirstRow(int id, int nowFirst) {
        row(0).findViewById(R.id.buttonMenu).performClick();
        // Menu item 2 is Delete; it is expected to send REMOVE_TRANSFER with the row's id to the
        // service and to drop the row.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        // Several services may have been started since the last check, so only the newest one
        // counts.
        Intent removed = lastStartedService();
        assertEquals("com.solviza.dev.REMOVE_TRANSFER", removed.getAction());
        assertEquals(id, removed.getIntExtra("com.solviza.dev.TRANSFER", -1));
        // This checks that the adapter's data has shifted, so the next id is now first.
        assertEquals(nowFirst, ((TransferAdapter) list().getAdapter()).getStatus(0).getId());
        // The list is laid out again so that row(0) finds a holder for the new first row on the
        // next round.
        list().measure(0, 0);
        list().layout(0, 0, 1000, 2000);
    }

    @Test
    public void clearListKeepsRunningRows() throws Exception {
        deliver(status(44, TransferStatus.State.Transferring), null);
        deliver(status(45, TransferStatus.State.Succeeded), null);
        deliver(status(46, TransferStatus.State.Failed), null);

        // Of rows 44, 45 and 46, only 44, which is Transferring, is expected to stay; the
        // Succeeded and Failed rows go.
        shadowOf(activity).clickMenuItem(R.id.clearList);
        ShadowLooper.idleMainLooper();

        TransferAdapter adapter = (TransferAdapter) list().getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals(44, adapter.getStatus(0).getId());
    }

    @Test
    public void inactivityFinishesOnlyWithoutTransfer() {
        TransferService.isRunning = true;
        // Advances the clock by one full timeout: while isRunning is true the activity stays open,
        // and once the flag is cleared, another timeout finishes it.
        ShadowLooper.idleMainLooper(TransferService.INACTIVITY_TIMEOUT, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        TransferService.isRunning = false;
        ShadowLooper.idleMainLooper(TransferService.INACTIVITY_TIMEOUT, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerExitStopsServiceAndCloses() {
        com.google.android.material.navigation.NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The exit item is expected to stop TransferService and finish the activity.
        drawer.getMenu().performIdentifierAction(R.id.action_exit, 0);
        assertEquals(TransferService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private TransferStatus status(int id, TransferStatus.State state) {
        // Every test status is a receive from Laptop, and the expected row texts depend on that.
        TransferStatus status = new TransferStatus(id, "Laptop", TransferStatus.Direction.Receive);
        status.setState(state);
        return status;
    }

    /**
     * Hands the status on as TransferService does.
     */
    private void deliver(TransferStatus status, String path) {
        if (path != null) {
            // With no path the row has no file to name; the tests that pass null check only ids.
            Transfer.idPath.put(status.getId(), path);
        }
        app.sendBroadcast(new Intent(TransferService.ACTION_STATUS).setPackage(app.getPackageName())
                .putExtra(TransferService.EXTRA_STATUS, status));
        ShadowLooper.idleMainLooper();
        // RecyclerView creates view holders only after measure and layout; a 1000 by 2000 pixel
        // frame leaves room for the rows these tests read.
        list().measure(0, 0);
        list().layout(0, 0, 1000, 2000);
    }

    private RecyclerView list() {
        java.util.List<RecyclerView> found = new java.util.ArrayList<>();
        TestSupport.collect(activity.findViewById(R.id.list_container), RecyclerView.class, found);
        // Takes the first RecyclerView under list_container; get(0) throws when there is none.
        return found.get(0);
    }

    private android.view.View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // itemView access then throws.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private Intent lastStartedService() {
        Intent last = null;
        // Drains the started-services queue and returns the newest intent, or null when no service
        // was started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            last = intent;
        }
        return last;
    }
}
