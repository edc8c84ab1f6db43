/*
 * Publishes this app's status as cards on an Android TV home-screen preview channel. The
 * constructor creates the channel once, persists its id through Settings and reuses that id on
 * later runs. Each program method checks the leanback feature and a non-negative channelId before
 * touching the TV provider, so on non-TV devices or after a failed creation they do nothing and
 * return false. addProgramListening clears the channel and inserts one card that opens
 * MainActivity, addProgramTransfering adds a TransferActivity card without clearing, and
 * removePrograms deletes every card of the channel.
 */
package com.solviza.dev.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;

import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.TvContractCompat;

import com.solviza.dev.R;
import com.solviza.dev.Utils;
import com.solviza.dev.ui.MainActivity;
import com.solviza.dev.ui.transfer.TransferActivity;

public class ChannelHelper {

    private final String CARD_SERVICE = "program_service.png";
    private ContextWrapper context;
    /**
     * Row id of the channel in the TV provider; -1 means no channel, which makes every program
     * method return early.
     */
    private long channelId = -1;

    public ChannelHelper(ContextWrapper context) {
        this.context = context;

        final boolean hasLeanbackFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        if (!hasLeanbackFeature) {
            return;
        }
        Settings settings = new Settings(context);
        // A stored value above -1 means an earlier run already created the channel, so the id is
        // reused without checking the provider and nothing is inserted.
        channelId = settings.getLong("channelId");
        if (channelId > -1) {
            return;
        }
        try {
            Channel.Builder builder = new Channel.Builder();
            // The type is the literal string "TYPE_PREVIEW", the display name is the same string
            // resource later used as every card's title, and the app-link URI belongs to the
            // channel itself rather than to a card.
            builder.setType("TYPE_PREVIEW")
                    .setDisplayName(context.getString(R.string.service_transfer_server_title))
                    .setAppLinkIntentUri(Uri.parse("sfttv://main"));
            // parseId reads the new row id from the returned URI; a null URI makes it throw, which
            // the catch below absorbs, leaving channelId at the value read from Settings.
            Uri resultUri = context.getContentResolver().insert(TvContractCompat.Channels.CONTENT_URI, builder.build().toContentValues());
            channelId = ContentUris.parseId(resultUri);
            if (channelId > -1) {
                Utils.Log("CHANNEL CREATED " + channelId);
                // The id is saved before the logo and browsable steps, so a failure in those does
                // not lead to a second channel on the next launch.
                settings.putLong("channelId", channelId);
                Bitmap bitmap = getBitmapFromMipmap(context, R.mipmap.ic_channel_foreground);
                Utils.Log("ICON " + bitmap);
                // decodeResource yields null for a mipmap it cannot decode as a bitmap; the
                // channel is then left without a logo.
                if (bitmap != null) {
                    ChannelLogoUtils.storeChannelLogo(context, channelId, bitmap);
                }
                // Runs only right after creation, asking the system to show the new channel on the
                // home screen.
                TvContractCompat.requestChannelBrowsable(context, channelId);
            }
        } catch (Exception ex) {
            Utils.Log("cannot create channel");
        }
    }

    public boolean addProgramListening() {
        final boolean hasLeanbackFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        if (!hasLeanbackFeature) {
            return false;
        }
        if (channelId < 0) {
            return false;
        }
        try {
            // Clearing first leaves the listening card as the only one; removePrograms swallows
            // its own errors, so a failed delete still goes on to the insert.
            removePrograms();

            final Uri TABLE_URI = TvContractCompat.PreviewPrograms.CONTENT_URI;
            // The intent is serialized with URI_INTENT_SCHEME into an intent: URI string, the text
            // form kept in the intent_uri column.
            Intent intent = new Intent(context, MainActivity.class);
            ContentValues programValues = new ContentValues();
            programValues.put(ProgramColumns.COLUMN_CHANNEL_ID, channelId);
            programValues.put(ProgramColumns.COLUMN_TITLE, context.getString(R.string.service_transfer_server_title));
            programValues.put(ProgramColumns.COLUMN_SHORT_DESCRIPTION, context.getString(R.string.service_transfer_server_listening_text));
            programValues.put(ProgramColumns.COLUMN_TYPE, TvContract.PreviewPrograms.TYPE_CLIP);
            programValues.put(ProgramColumns.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
            // Weight 0 here against 100 on the transfer card sets the two cards' relative
            // ordering.
            programValues.put(ProgramColumns.COLUMN_WEIGHT, 0);
            programValues.put(ProgramColumns.COLUMN_POSTER_ART_URI, Uri.parse("https://media.example/program_card.png").toString());
            final Uri programUri = context.getContentResolver().insert(TABLE_URI, programValues);
            // True only if the provider returned a URI for the new row; any exception falls
            // through to return false.
            return programUri != null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Adds a card that opens TransferActivity, with weight 100 instead of 0. Its description is
     * the caller's status text, which already carries the percentage. Unlike
     * addProgramListening it removes nothing first and catches nothing, so a failing insert throws
     * to the caller.
     */
    public boolean addProgramTransfering(String text, int percent) {
        final boolean hasLeanbackFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        if (!hasLeanbackFeature) {
            return false;
        }

        if (channelId < 0) {
            return false;
        }

        final Uri TABLE_URI = TvContractCompat.PreviewPrograms.CONTENT_URI;
        Intent intent = new Intent(context, TransferActivity.class);
        ContentValues programValues = new ContentValues();
        programValues.put(ProgramColumns.COLUMN_CHANNEL_ID, channelId);
        programValues.put(ProgramColumns.COLUMN_TITLE, context.getString(R.string.service_transfer_server_title));
        programValues.put(ProgramColumns.COLUMN_SHORT_DESCRIPTION, text);
        programValues.put(ProgramColumns.COLUMN_TYPE, TvContract.PreviewPrograms.TYPE_CLIP);
        programValues.put(ProgramColumns.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
        programValues.put(ProgramColumns.COLUMN_WEIGHT, 100);
        // With no clearing step, repeated calls accumulate transfer cards beside any listening
        // card until removePrograms runs.
        final Uri programUri = context.getContentResolver().insert(TABLE_URI, programValues);
        return programUri != null;
    }

    /**
     * Returns null when the resource cannot be decoded, which the constructor checks before
     * storing a logo.
     */
    public Bitmap getBitmapFromMipmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }


    public void removePrograms() {
        final boolean hasLeanbackFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        if (!hasLeanbackFeature) {
            return;
        }
        if (channelId < 0) {
            return;
        }

        try {
            // The channel-scoped URI limits the delete to this channel's preview programs, and the
            // null selection and arguments remove all of them.
            final Uri STORE_URI = TvContractCompat.buildPreviewProgramsUriForChannel(channelId);
            context.getContentResolver().delete(STORE_URI, null, null);
        } catch (Exception ex) {
            // Errors are printed and ignored, so callers cannot tell whether the delete took
            // place.
            ex.printStackTrace();
        }
    }


    /**
     * Column names of the preview program table. Only some are written here.
     */
    public interface ProgramColumns {
        /**
         * A MIME type string for the table, not a column name.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/preview_program";
        /**
         * These strings match the platform preview program column names, which is why they serve
         * directly as ContentValues keys in the inserts above.
         */
        public static final String COLUMN_CHANNEL_ID = "channel_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_EPISODE_TITLE = "episode_title";
        public static final String COLUMN_SEASON_DISPLAY_NUMBER = "season_display_number";
        public static final String COLUMN_SEASON_TITLE = "season_title";
        public static final String COLUMN_SHORT_DESCRIPTION = "short_description";
        public static final String COLUMN_LONG_DESCRIPTION = "long_description";
        public static final String COLUMN_VIDEO_WIDTH = "video_width";
        public static final String COLUMN_VIDEO_HEIGHT = "video_height";
        public static final String COLUMN_POSTER_ART_URI = "poster_art_uri";
        public static final String COLUMN_THUMBNAIL_URI = "thumbnail_uri";
        public static final String COLUMN_CONTENT_RATING = "content_rating";
        public static final String COLUMN_WEIGHT = "weight";
        public static final String COLUMN_INTENT_URI = "intent_uri";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_CANONICAL_GENRE = "canonical_genre";
        public static final String COLUMN_AUDIO_LANGUAGE = "audio_language";
        public static final String COLUMN_REVIEW_RATING = "review_rating";
        public static final String COLUMN_REVIEW_RATING_STYLE = "review_rating_style";
        public static final String COLUMN_SEARCHABLE = "searchable";
        public static final String COLUMN_INTERNAL_PROVIDER_DATA = "internal_provider_data";
        public static final String COLUMN_INTERNAL_PROVIDER_FLAG1 = "internal_provider_flag1";
        public static final String COLUMN_INTERNAL_PROVIDER_FLAG2 = "internal_provider_flag2";
        public static final String COLUMN_INTERNAL_PROVIDER_FLAG3 = "internal_provider_flag3";
        public static final String COLUMN_INTERNAL_PROVIDER_FLAG4 = "internal_provider_flag4";
        public static final String COLUMN_BROWSABLE = "browsable";
        public static final String COLUMN_EPISODE_DISPLAY_NUMBER = "episode_display_number";
        public static final String COLUMN_VERSION_NUMBER = "version_number";
        public static final int REVIEW_RATING_STYLE_STARS = 0;
        public static final int REVIEW_RATING_STYLE_THUMBS_UP_DOWN = 1;
        public static final int REVIEW_RATING_STYLE_PERCENTAGE = 2;
    }
}
