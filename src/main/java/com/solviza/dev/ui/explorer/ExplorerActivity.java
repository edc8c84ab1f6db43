/*
 * Lists the contents of one folder at a time, starting at the stored transfer directory, in a
 * ListView that allows several rows to be checked. Tapping the parent row or a folder calls show,
 * which resets the rows and the checks for the new folder. When the intent's "file_explorer" extra
 * is true, tapping a file unchecks it and opens it in a viewer app through a FileProvider URI.
 * Otherwise the Send item gathers the checked regular files as content URIs, starts ShareActivity
 * with one or several streams and finishes with RESULT_OK.
 */
package com.solviza.dev.ui.explorer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.solviza.dev.R;
import com.solviza.dev.Utils;
import com.solviza.dev.myApplication;
import com.solviza.dev.ui.AppActivity;
import com.solviza.dev.ui.ShareActivity;
import com.solviza.dev.util.Settings;

import java.io.File;
import java.util.ArrayList;

/**
 * Browses folders from the download folder. Checked files are handed to ShareActivity by the Send
 * item; with "file_explorer" set, a tapped file is opened instead.
 */
public class ExplorerActivity extends AppActivity {

    /**
     * Item id of the Send action, which is added only when files are not opened on tap and is the
     * only id handled in onOptionsItemSelected.
     */
    private static final int MENU_SEND = 1;

    private ListView mListView;
    private ArrayAdapter<File> mAdapter;
    /**
     * The folder now listed, set by show and read to go up when the ".." row is tapped.
     */
    private File mDirectory;
    /**
     * True when started with "file_explorer", which makes a tapped file open and hides the Send
     * item.
     */
    private boolean mOpenFiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication.setWindowFit(getWindow());
        mOpenFiles = getIntent().getBooleanExtra("file_explorer", false);

        // A null item is the ".." row.
        mAdapter = new ArrayAdapter<File>(this, R.layout.view_simple_list_item, android.R.id.text1) {
            @Override
            public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_simple_list_item, parent, false);
                }
                File file = getItem(position);
                ImageView icon = convertView.findViewById(android.R.id.icon);
                TextView size = convertView.findViewById(android.R.id.text2);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(file == null ? ".." : file.getName());
                // The size is left blank for the parent row and for folders, and files get a short
                // human-readable size from their length.
                size.setText(file == null || file.isDirectory() ? "" : Formatter.formatShortFileSize(getContext(), file.length()));
                if (file == null) {
                    icon.setImageResource(R.drawable.ic_parent);
                } else if (file.isDirectory()) {
                    icon.setImageResource(R.drawable.ic_folder);
                } else {
                    // Clears a folder or parent icon that a recycled row may still carry from an
                    // earlier item.
                    icon.setImageDrawable(null);
                }
                return convertView;
            }
        };
        mListView = new ListView(this);
        // Multiple choice lets several files be checked for Send, while taps on folders and on the
        // parent row navigate instead.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            File file = mAdapter.getItem(position);
            if (file == null) {
                // The ".." row exists only when the folder has a parent (see show), so
                // getParentFile is not null here.
                show(mDirectory.getParentFile());
            } else if (file.isDirectory()) {
                show(file);
            } else if (mOpenFiles) {
                // In multiple-choice mode a tap also toggles the check, and unchecking keeps an
                // opened file out of the selection.
                mListView.setItemChecked(position, false);
                open(file);
            }
        });
        setContentView(mListView);
        // Starts at the stored transfer directory, which Settings defaults to the public Downloads
        // folder when unset.
        show(new File(new Settings(this).getString(Settings.Key.TRANSFER_DIRECTORY)));
    }

    private void show(File directory) {
        mDirectory = directory;
        setTitle(directory.getAbsolutePath());
        // Checks are kept by position, so they are cleared before the rows change; otherwise a
        // check would move to whatever file takes that position.
        mListView.clearChoices();
        mAdapter.clear();
        // The null ".." row goes first and is added only when the folder has a parent.
        if (directory.getParentFile() != null) {
            mAdapter.add(null);
        }
        // listFiles returns null when the folder cannot be read or is not a directory, and the
        // list then shows only the ".." row; files keep the order listFiles gives.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                mAdapter.add(file);
            }
        }
    }

    private Uri uriOf(File file) {
        // The authority is the package name plus ".provider", and getUriForFile throws
        // IllegalArgumentException for a file outside the paths that provider shares.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
    }

    private void open(File file) {
        // The read grant lets the viewer open the content URI, and the MIME type is taken from the
        // file path.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uriOf(file), Utils.file.getMimeType(file.getAbsolutePath()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.Toast(this, getString(R.string.no_app_type));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mOpenFiles) {
            menu.add(Menu.NONE, MENU_SEND, Menu.NONE, R.string.send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_SEND) {
            return super.onOptionsItemSelected(item);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // Walks every row and keeps only checked regular files, so the null parent row and folders
        // are skipped even when checked.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            File file = mAdapter.getItem(i);
            if (file != null && file.isFile() && mListView.isItemChecked(i)) {
                uris.add(uriOf(file));
            }
        }
        // With nothing checked the item does nothing and the screen stays open.
        if (uris.isEmpty()) {
            return true;
        }
        Intent intent = new Intent(this, ShareActivity.class).setType("*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // One file goes as ACTION_SEND with a single EXTRA_STREAM, and more go as
        // ACTION_SEND_MULTIPLE with a URI list; for example, three checked files give a list of
        // three.
        if (uris.size() == 1) {
            intent.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        startActivity(intent);
        // Set before finish so the caller sees RESULT_OK once files have been passed on.
        setResult(RESULT_OK);
        finish();
        return true;
    }
}
