/*
 * Checks ExplorerActivity in Robolectric over a small folder tree, made in the app's files
 * directory and set as the transfer directory. Tests click rows found by file name through
 * position, which reads File items from the list adapter, and then inspect the intent the activity
 * starts or its title. list reaches the ListView as the first child of the content view.
 */
package com.solviza.dev.ui.explorer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.solviza.dev.ui.ShareActivity;
import com.solviza.dev.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Each test starts with Download holding a.txt, b.txt and an empty folder named sub;
        // TRANSFER_DIRECTORY is written so the activity opens here.
        folder = new File(app.getFilesDir(), "Download");
        // mkdirs also creates Download itself, so the createNewFile calls below find their parent
        // folder.
        new File(folder, "sub").mkdirs();
        new File(folder, "a.txt").createNewFile();
        new File(folder, "b.txt").createNewFile();
        new Settings(app).putString(Settings.Key.TRANSFER_DIRECTORY, folder.getAbsolutePath());
    }

    @Test
    public void pickedFilesGoToShareActivity() {
        ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
        ListView list = list(activity);
        // Rows are found by name rather than by a fixed index, so the order of the listing does
        // not matter.
        shadowOf(list).performItemClick(position(list, "a.txt"));
        shadowOf(list).performItemClick(position(list, "b.txt"));
        // Menu item 1 sends the picked files, which is expected to be a multi-item share to
        // ShareActivity with one Uri per picked file, here 2.
        shadowOf(activity).clickMenuItem(1);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
    }

    @Test
    public void fileExplorerOpensPickedFile() {
        ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class,
                new Intent(app, ExplorerActivity.class).putExtra("file_explorer", true)).setup().get();
        ListView list = list(activity);
        shadowOf(list).performItemClick(position(list, "a.txt"));

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
    }

    @Test
    public void parentRowGoesUp() {
        // Starting inside sub puts a parent row at position 0, and that row's adapter item is
        // null.
        new Settings(app).putString(Settings.Key.TRANSFER_DIRECTORY, new File(folder, "sub").getAbsolutePath());
        ExplorerActivity activity = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
        ListView list = list(activity);
        assertEquals(null, list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // After going up, the title is the Download path; position then throws unless a.txt is
        // listed again.
        assertEquals(folder.getAbsolutePath(), activity.getTitle().toString());
        position(list, "a.txt");
    }

    private ListView list(ExplorerActivity activity) {
        // This relies on the list being the content view's first child; the cast fails otherwise.
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            File file = (File) list.getAdapter().getItem(i);
            // The null check skips the parent row.
            if (file != null && file.getName().equals(name)) {
                return i;
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError(name + " not listed");
    }
}
