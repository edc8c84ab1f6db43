/*
 * Checks the TV home screen channel and cards published through TransferService and ChannelHelper,
 * with the TV provider replaced by the in-memory TvProvider under TvContract's authority. Channel
 * and program inserts land in TvProvider's static fields, and the tests read those fields together
 * with the channelId setting. Each test turns the LEANBACK feature on or off: without it nothing
 * is inserted and channelId stays -1.
 */
package com.solviza.dev.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;

import com.solviza.dev.transfer.TransferService;
import com.solviza.dev.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {

    /**
     * Stands in for the TV provider: keeps channel and preview program rows in memory.
     */
    public static class TvProvider extends ContentProvider {
        /**
         * Counts channel inserts and also serves as the id handed out, so the first channel gets
         * 1.
         */
        static int channels;
        /**
         * Holds the values of the most recent channel insert.
         */
        static ContentValues channel;
        static final List<ContentValues> programs = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // The static fields are reset here because setupContentProvider in setUp creates a
            // fresh provider for each test.
            channels = 0;
            channel = null;
            programs.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts on Channels.CONTENT_URI are channel rows, and anything else is kept as a
            // program. A channel gets the id ++channels, and a program gets the list size after
            // adding, for example 1 for the first card.
            if (uri.equals(TvContract.Channels.CONTENT_URI)) {
                channel = values;
                return ContentUris.withAppendedId(uri, ++channels);
            }
            programs.add(values);
            return ContentUris.withAppendedId(uri, programs.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Removes the programs whose channel_id, read as text, equals the Uri's channel query
            // parameter, and returns how many went.
            String channel = uri.getQueryParameter("channel");
            int before = programs.size();
            programs.removeIf(values -> values.getAsString("channel_id").equals(channel));
            return before - programs.size();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registered before every test, so resolver calls on the TvContract authority reach
        // TvProvider.
        Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
    }

    @Test
    public void listeningPublishesOneChannelWithOneCard() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        // After one listen with leanback, destroying the service leaves no program behind.
        listen().destroy();
        assertEquals(0, TvProvider.programs.size());

        ServiceController<TransferService> second = listen();
        // Across both runs only one channel is inserted; its id 1 is kept in the channelId
        // setting, and the one program left belongs to it.
        assertEquals(1, TvProvider.channels);
        assertEquals(1, new Settings(app).getLong("channelId"));
        assertEquals(1, TvProvider.programs.size());
        assertEquals(Long.valueOf(1), TvProvider.programs.get(0).getAsLong("channel_id"));
        // Choosing the channel on the TV home screen opens the launcher activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(TvProvider.channel.getAsString(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI)));
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        second.destroy();
    }

    @Test
    public void transferringCardShowsTheStatusText() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        ChannelHelper helper = new ChannelHelper(app);
        // Returns true when the card is inserted, and the given text is stored as its
        // short_description.
        assertTrue(helper.addProgramTransfering("Transferring 0%", 0));
        assertEquals("Transferring 0%", TvProvider.programs.get(0).getAsString("short_description"));
    }

    @Test
    public void withoutLeanbackNothingIsInserted() {
        listen().destroy();
        assertEquals(0, TvProvider.channels);
        assertEquals(0, TvProvider.programs.size());
        // The channelId setting is expected to read -1 when nothing was stored.
        assertEquals(-1, new Settings(app).getLong("channelId"));
    }

    private ServiceController<TransferService> listen() {
        // Builds the service with a plain intent and runs startCommand with flags 0 and start id
        // 1, as a listen would.
        return Robolectric.buildService(TransferService.class, new Intent(app, TransferService.class)).create().startCommand(0, 1);
    }
}
