/*
 * Covers the settings screens in Robolectric, with NsdManager replaced by ShadowNsdManager so the
 * service registration can be read back. The tests follow values across screens: a typed device
 * name into the transfer list and the NSD registration, the billing and storage buttons to their
 * activities, the storage chooser to the stored TRANSFER_DIRECTORY and its permission label, and a
 * first start through IntroActivity back to the INTRO_SHOWN_NEW setting. State moves only through
 * Settings and intents, so each step depends on the one before it.
 */
package com.solviza.dev.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.solviza.dev.R;
import com.solviza.dev.ShadowNsdManager;
import com.solviza.dev.transfer.TransferService;
import com.solviza.dev.ui.BillingHistoryActivity;
import com.solviza.dev.ui.IntroActivity;
import com.solviza.dev.ui.StorageActivity;
import com.solviza.dev.ui.transfer.TransferActivity;
import com.solviza.dev.util.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNsdManager.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceNameReachesListAndRegistration() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((EditText) settings.get().findViewById(R.id.device_name)).setText("Kitchen TV");
        // The name is typed and the activity paused before any other screen starts, so the checks
        // that follow rely on this pause to have stored it.
        settings.pause();

        // These two preconditions match the setUp in TransferActivityTest; firstStartShowsIntro
        // shows that without INTRO_SHOWN_NEW the list opens IntroActivity instead.
        new Settings(app).putBoolean(Settings.Key.INTRO_SHOWN_NEW, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TransferActivity list = Robolectric.buildActivity(TransferActivity.class).setup().get();
        // The device line begins with the name followed by " : "; whatever follows is not checked.
        assertTrue(((TextView) list.findViewById(R.id.deviceInfo2)).getText().toString().startsWith("Kitchen TV : "));
        // The service is built from the intent that TransferActivity started, and running
        // startCommand makes it register with NSD, which the shadow's static field records.
        ServiceController<TransferService> service = Robolectric.buildService(TransferService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("Kitchen TV", ShadowNsdManager.registered.getServiceName());
        // The service is destroyed so it does not carry into the next test.
        service.destroy();
    }

    @Test
    public void settingsOpenStorageAndHistory() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Labels on the primary-coloured buttons are light, so they read.
        assertEquals(app.getColor(R.color.text1), ((TextView) settings.findViewById(R.id.bt_billing)).getCurrentTextColor());
        settings.findViewById(R.id.bt_billing).performClick();
        Intent history = shadowOf(settings).getNextStartedActivity();
        assertEquals(BillingHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The started intent is handed back in, so the history screen gets the same extras; right
        // after setup its text reads loading....
        Activity historyScreen = Robolectric.buildActivity(BillingHistoryActivity.class, history).setup().get();
        assertEquals("loading...", ((TextView) historyScreen.findViewById(R.id.history)).getText().toString());

        settings.findViewById(R.id.bt_storage).performClick();
        assertEquals(StorageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenFolderIsStoredWithItsPermission() {
        StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
        // This label is read after each choice, since it reflects the folder just stored.
        TextView permission = storage.findViewById(R.id.tx_permission);

        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The external storage root is created so the chooser can list it; the test expects item 0
        // to store that root once OK is pressed.
        new java.io.File(external).mkdirs();
        storage.findViewById(R.id.bt_directory).performClick();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(chooser.getListView()).performItemClick(0);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the OK click run before the setting and the label are read.
        ShadowLooper.idleMainLooper();
        assertEquals(external, new Settings(app).getString(Settings.Key.TRANSFER_DIRECTORY));
        assertEquals(app.getString(R.string.permission_granted), permission.getText().toString());

        storage.findViewById(R.id.bt_default).performClick();
        // This chooser is the androidx AlertDialog, unlike the framework one above, so the cast
        // differs.
        androidx.appcompat.app.AlertDialog defaults = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        java.io.File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The documents folder is deleted before item 1 is picked, so the path is still stored but
        // the label reads permission denied.
        documents.delete();
        shadowOf(defaults.getListView()).performItemClick(1);
        assertEquals(documents.getAbsolutePath(), new Settings(app).getString(Settings.Key.TRANSFER_DIRECTORY));
        assertEquals(app.getString(R.string.permission_denied), permission.getText().toString());
    }

    @Test
    public void firstStartShowsIntro() {
        // No INTRO_SHOWN_NEW is set in this test, so the first start of the list is expected to
        // launch IntroActivity.
        ActivityController<TransferActivity> list = Robolectric.buildActivity(TransferActivity.class).setup();
        Intent intro = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        IntroActivity introScreen = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        introScreen.findViewById(R.id.bt_intro_done).performClick();
        assertTrue(introScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(introScreen).getResultCode());
        // Robolectric does not route results between activities, so the intro's RESULT_OK is
        // handed back to the list by hand before the setting is read.
        shadowOf(list.get()).receiveResult(intro, Activity.RESULT_OK, null);
        // The key is read by its name with a default of false, so the assertion fails if the key
        // was never written.
        assertTrue(new Settings(app).getBoolean(Settings.Key.INTRO_SHOWN_NEW.name(), false));
    }
}
