/*
 * On construction, fetches a JSON document with Volley and compares its "release" field with
 * Utils.PackageDetails.hash for the app. It then walks the "messages" array from position zero,
 * showing each applicable entry in one shared CustomDialog. Each entry must carry a SHA1 "hash"
 * matching its fields plus SUGAR. Entries are filtered by app versionCode and target activity
 * name, and, when persist is "no", by a local SQLite record of ids already shown. This class is
 * the dialog's click listener, and currentAction decides what the button does. Every error path
 * goes through onError, which sets the finish action and shows the dialog.
 */
package com.solviza.dev.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solviza.dev.R;
import com.solviza.dev.Utils;
import com.solviza.dev.util.Settings;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class YabMessenger implements DialogInterface.OnClickListener {

    private Activity activity;
    /**
     * One dialog serves every message and error; title and text are replaced before each show.
     */
    private CustomDialog customDialog;

    public interface onResponse
    {
        void onSuccess(JSONObject result);
        void onFail(int code);
    }

    public interface onExec
    {
        void onSuccess();

        void onFail();
    }

    /**
     * Set only after a successful fetch with a matching release; ParseMessage reads entries from
     * it by index.
     */
    private JSONArray messages;

    /**
     * Codes stored in currentAction and read by onClick.
     */
    private final int ACTION_CONTINUE    = 0;
    private final int ACTION_FINISH      = 1;
    private final int ACTION_ACTIVITY    = 2;
    private final int ACTION_URL         = 3;

    /**
     * Codes passed to onError and shown through the messenger_error string.
     */
    private final int ERROR_NO_CONNECTION      = 1000;
    private final int ERROR_NO_RESPONSE        = 1001;
    private final int ERROR_WRONG_HASH         = 1002;
    private final int ERROR_NO_ACTION          = 1003;
    private final int ERROR_PACKAGE_NAME       = 1004;
    private final int ERROR_PACKAGE_SIGNATURE  = 1005;
    private final int ERROR_MALFORMED_MESSAGE  = 1006;

    private int currentPos    = 0;
    /**
     * Starting at finish means that pressing the dialog's button before any message has set an
     * action closes the activity.
     */
    private int currentAction = ACTION_FINISH;

    /**
     * Target of ACTION_URL; ParseMessage fills it from the entry's "action" string.
     */
    private String currentActionParam = "";

    /**
     * Holds base64 text until the constructor replaces it with the decoded string, which is
     * appended to every entry's hash input.
     */
    private String SUGAR = "d2lsbGlhbQ==";

    /**
     * Default endpoint in base64; Exec decodes it before requesting.
     */
    private final String MESSAGE_URL    = "aHR0cDovLzE4NS4yMDUuMjA5LjY4L21lc3NhZ2VzLmpzb24=";

    public YabMessenger(Activity activity)
    {
        this.activity = activity;

        byte[] data = Base64.decode(SUGAR, Base64.DEFAULT);
        SUGAR = new String(data, StandardCharsets.UTF_8);

        // Before any fetch, the dialog holds the offline text and an OK button wired to this
        // listener.
        customDialog = new CustomDialog(this.activity, this.activity.getString(R.string.something_went_wrong), false);

        customDialog.setMessage(this.activity.getString(R.string.messenger_offline), "OK", -1, this);

        // The setting, when given, holds the URL in the same base64 form as MESSAGE_URL.
        Exec(new Settings(activity).getString(Settings.Key.MESSAGE_URL.name(), MESSAGE_URL), new onResponse() {
            @Override
            public void onFail(int code) {
                onError(code);
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A missing "release" or "messages" field throws into the catch below, so any
                    // malformed body is reported as ERROR_PACKAGE_SIGNATURE.
                    String release = result.getString("release").trim();
                    String real_release = Utils.PackageDetails.hash(YabMessenger.this.activity).trim();

                    if(!release.equals(real_release))
                    {
                        Log.d("AMYSIGN",release + "==" + real_release + " "  +String.valueOf(release.equals(real_release)));
                        onFail(ERROR_PACKAGE_SIGNATURE);
                        throw new Exception("wrong signature");
                    }

                    messages    = result.getJSONArray("messages");
                    // Restarts the walk at the first entry for this response.
                    currentPos  = 0;

                    ParseMessage(currentPos);

                } catch (Exception e) {
                    e.printStackTrace();
                    onFail(ERROR_PACKAGE_SIGNATURE);
                }
            }
        });
    }

    /**
     * Creates a new request queue per call and decodes the base64 URL first. A body that is not a
     * JSON object reports ERROR_NO_RESPONSE; any Volley error reports ERROR_NO_CONNECTION.
     */
    private void Exec(String url, final onResponse callback)
    {
        RequestQueue queue = Volley.newRequestQueue(activity);

        byte[] data = Base64.decode(url, Base64.DEFAULT);
        String text = new String(data, StandardCharsets.UTF_8);

        Utils.Log("MESSENGER URL " + text);

        StringRequest s = new StringRequest(Request.Method.GET, text, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    callback.onSuccess(json);
                } catch (Exception e) {
                    callback.onFail(ERROR_NO_RESPONSE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.Log("VOLLEY " + error.getMessage());
                callback.onFail(ERROR_NO_CONNECTION);
            }
        });

        // With caching disabled and the queue cache cleared, each fetch goes to the network.
        s.setShouldCache(false);

        queue.getCache().clear();

        queue.add(s);
    }

    /**
     * Shows one entry or skips it. Skipping calls ParseMessage with the next position, so a run of
     * skipped entries advances until one is shown or the array ends.
     */
    private void Message(String id, int version, String target, String title, String message, int action, String param, String persist)
    {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

            Utils.Log("MESSENGER ACTIVITY " + activity.getClass().getSimpleName() + " " + target.equals(activity.getClass().getSimpleName()));

            // A version of -1 matches every build; otherwise the installed versionCode must not
            // exceed it. For example, version 12 shows on versionCode 10 but not on 13. The target
            // must be "all" or this activity's simple class name.
            if ((version == -1 || version > -1 && info.versionCode <= version) && (target.equals("all") || target.equals(activity.getClass().getSimpleName()))) {

                // For non-persistent entries, the id is recorded before showing, so the entry
                // appears at most once per install.
                if (persist.equals("no")) {
                    MessageDatabaseHelper message_db = new MessageDatabaseHelper(activity);

                    if (message_db.MessageExist(id)) {
                        ParseMessage(++currentPos);
                        return;
                    }

                    message_db.addMessage(id);
                }

                // Recorded so the dialog's button performs this entry's action.
                currentAction = action;

                customDialog.updateMessage(message);
                customDialog.updateTitle(title);

                customDialog.show();
            } else {
                ParseMessage(++currentPos);
            }

        }
        catch(Exception e){ Utils.Log(e.getMessage()); onError(ERROR_MALFORMED_MESSAGE);}
    }

    /**
     * A position at or past the end does nothing, so after the last entry no further dialog is
     * shown.
     */
    private void ParseMessage(int pos)
    {
        if(messages.length()> 0 && pos < messages.length())
        {
            try{
                JSONObject message = messages.getJSONObject(pos);

                // Hashes the fields in this fixed order plus SUGAR; changing any field, or the
                // order, makes the comparison below fail.
                String hash = Utils.string.SHA1(message.getString("id") + message.getString("version") + message.getString("activity") + message.getString("title") + message.getString("message") + message.getString("persist") + message.getString("action") + message.getString("param") + SUGAR);

                Utils.Log(message.getString("hash") + "==" + hash);

                // A mismatch stops the walk at this entry; later entries are never examined.
                if(!hash.equals(message.getString("hash"))) {
                    onError(ERROR_WRONG_HASH);
                    return;
                }

                int action = -1;

                if(message.getString("action").equals("continue")) action = ACTION_CONTINUE;

                if(message.getString("action").equals("finish")) action = ACTION_FINISH;

                if(message.getString("action").contains("Activity")) action = ACTION_ACTIVITY;

                if(message.getString("action").startsWith("http") || message.getString("action").startsWith("market")) { action = ACTION_URL; currentActionParam = message.getString("action"); }

                if(action == -1) {
                    onError(ERROR_NO_ACTION);
                    return;
                }

                // "version" must parse as an int; otherwise the NumberFormatException is reported
                // as malformed.
                Message(message.getString("id"),Integer.parseInt(message.getString("version")),message.getString("activity"), message.getString("title"), message.getString("message"), action, message.getString("param"), message.getString("persist"));
            }
            catch(Exception err) { err.printStackTrace(); onError(ERROR_MALFORMED_MESSAGE);}
        }
    }

    /**
     * Stores the ids of non-persistent messages already shown; Message creates a new instance for
     * each check.
     */
    public class MessageDatabaseHelper extends SQLiteOpenHelper {
        // Database Info
        private static final String DATABASE_NAME = "MessageDB";
        private static final int DATABASE_VERSION = 1;

        private Context context;

        // Table Names
        private static final String TABLE = "Message";

        // Table Columns
        private static final String COLUMN_ID = "id";
        private static final String COLUMN_GID = "gid";

        private static final String TAG = "SQLite";

        public MessageDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        /**
         * check if a message already appeared
         */
        public boolean MessageExist(String gid) {
            SQLiteDatabase db = this.getReadableDatabase();

            // Any row with this gid counts, so duplicates would still read as true.
            Cursor cursor = db.query(TABLE, new String[]{COLUMN_ID, COLUMN_GID}, COLUMN_GID + "=?", new String[]{String.valueOf(gid)}, null, null, null, null);

            boolean ok = cursor.getCount() > 0;

            cursor.close();

            db.close();

            return ok;
        }

        /**
         * insert a message
         */
        public boolean addMessage(String gid) {
            // avoid duplicate
            if (MessageExist(gid)) return false;

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(COLUMN_GID, gid);

            long id = db.insert(TABLE, null, values);

            Utils.Log("Message DB insert " + id);

            db.close(); // Closing database connection

            return (id > -1);
        }

        /**
         * delete all message
         */
        public void clearAll() {
            SQLiteDatabase db = this.getWritableDatabase();

            db.execSQL("DELETE FROM " + TABLE);
        }

        /**
         * delete a message
         */
        public void deleteMessage(String gid) {
            SQLiteDatabase db = this.getWritableDatabase();

            db.delete(TABLE, COLUMN_GID + " = ?", new String[]{String.valueOf(gid)});

            db.close();
        }


        /**
         * get count of inserted messages
         */
        public int getMessagesCount() {
            // Counts by loading every row and taking the cursor's size.
            String countQuery = "SELECT  * FROM " + TABLE;

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(countQuery, null);

            int count = cursor.getCount();

            cursor.close();

            db.close();

            return count;
        }

        // Called when the database is created for the FIRST time.
        // If a database already exists on disk with the same DATABASE_NAME, this method will NOT be called.
        @Override
        public void onCreate(SQLiteDatabase db) {
            // INTEGER PRIMARY KEY gives each row an automatic id. gid has no uniqueness
            // constraint, so uniqueness depends on the check in addMessage.
            db.execSQL("CREATE TABLE Message(id INTEGER PRIMARY KEY,gid TEXT)");
        }

        // Called when the database needs to be upgraded.
        // This method will only be called if a database already exists on disk with the same DATABASE_NAME,
        // but the DATABASE_VERSION is different than the version of the database that exists on disk.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Simplest implementation is to drop all old tables and recreate them
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    /**
     * onError handler
     */

    private void onError(int code){

        Utils.Log("MESSENGER ERROR " + code);

        // Shows the generic error text with the numeric code, except for ERROR_NO_CONNECTION,
        // which switches to the offline text.
        customDialog.updateMessage(activity.getString(R.string.messenger_error,code));

        // After any error, the button closes the activity instead of continuing the walk.
        currentAction = ACTION_FINISH;

        if (code == ERROR_NO_CONNECTION)
            customDialog.updateMessage(activity.getString(R.string.messenger_offline));

        customDialog.show();
    }

    /**
     * onClick Listener for MessageDialog
     */
    @Override
    public void onClick(DialogInterface i, int button) {

        Utils.Log("MESSENGER ACTION " + currentAction);

        // Continue advances to the next entry. Finish, URL and unknown actions close the activity.
        // ACTION_ACTIVITY leaves both the position and the activity unchanged.
        switch (currentAction) {
            case ACTION_CONTINUE:
                ParseMessage(++currentPos);
                break;
            case ACTION_FINISH:
                activity.finish();
                break;
            case ACTION_ACTIVITY:
                break;
            case ACTION_URL:
                // The stored URL is opened before the activity finishes.
                Utils.openURL(currentActionParam,activity);
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
