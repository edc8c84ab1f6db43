/*
 * Shows a themed dialog that lets the user walk the file system one directory at a time and
 * reports the chosen directory through onChooseListener. getDirs builds the list for a directory
 * and moves currentDir and the title, DirAdapter renders that list, and the click listener
 * installed by Init feeds the clicked entry back into getDirs and then updateItems. A null entry
 * stands for the parent directory and is drawn as "..". Init builds the dialog and adapter lazily
 * once; show and updateItems call it first.
 */
package com.solviza.dev.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solviza.dev.R;
import com.solviza.dev.Utils;

import java.io.File;
import java.util.ArrayList;

public class DirChooser {

    /**
     * The click listener indexes this list by position, so it must be the same list the adapter
     * renders; updateItems keeps the two in step.
     */
    private ArrayList<File> shownDirs = null;

    /**
     * The directory the positive button reports; getDirs moves it only for readable directories
     * other than the two root views.
     */
    private File currentDir;

    public interface onDirListener {
        public void onDirs(String[] dirs);
    }

    public interface onChooseListener {
        public void onChoose(File dir);
    }

    private Activity context;
    private boolean inited;
    private AlertDialog dialog;
    private AlertDialog.Builder alertDialogBuilder;

    public DirAdapter adapterItems;
    private TextView titleView;


    public DirChooser(Activity context, String txtTitle, String choose, String cancel, onChooseListener chooseListener) {
        this.context = context;
        inited = false;
        titleView = new TextView(context);
        titleView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        titleView.setPadding(30, 30, 30, 30);
        if (Utils.getDeviceType(context).equals("TV"))
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_12));
        else
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_8));

        titleView.setPadding(30, 30, 30, 30);
        titleView.setText(txtTitle);
        alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogDarkBlue))
                .setCancelable(true)
                .setCustomTitle(titleView)
                .setPositiveButton(choose, (dialog, id) -> {
                    Utils.Log("DIRCHOOSER choose this dir " + currentDir);
                    // With a null currentDir nothing is reported, but the dialog still closes.
                    if (currentDir != null) {
                        chooseListener.onChoose(currentDir);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(cancel, (dialog, id) -> {
                    dialog.dismiss();
                });

        shownDirs = new ArrayList<>();
        // Starting at the root, when it exists, makes the first list the shortcut view of external
        // storage and /storage.
        File home = new File("/");
        if (home.exists())
            this.currentDir = home;
        else
            this.currentDir = Environment.getExternalStorageDirectory();
        // Builds the dialog at once; Init replaces the caller's title with the storage string
        // until the user enters a directory.
        Init();

    }

    private ArrayList<File> getDirs(File dir) {
        ArrayList<File> dirs = new ArrayList<>();
        // The root and /storage/emulated are not listed directly: they show only external storage
        // and /storage if present, with no ".." row, and currentDir and the title stay as they
        // were. For example, pressing ".." inside /storage lands here while currentDir remains
        // /storage.
        if (dir != null && (dir.getAbsolutePath().equals("/") || dir.getAbsolutePath().equals("/storage/emulated"))) {
            dirs.add(Environment.getExternalStorageDirectory());
            final File sd = new File("/storage");
            if (sd.exists()) {
                dirs.add(sd);
            }
            return dirs;
        }
        if (dir != null && dir.getParentFile() != null) {
            dirs.add(null);
        }

        // For an unreadable or non-directory target only the ".." row remains and currentDir does
        // not move, so ".." then leads to the parent of the previous directory.
        if (dir != null && dir.canRead() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles() returns null when the directory cannot be listed
            int count = files != null ? files.length : 0;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (files[i].isDirectory()) {
                        dirs.add(files[i]);
                    }
                }
            }
            currentDir = dir;
            // The primary external storage path is titled /sdcard; any other directory shows only
            // its own name after a slash.
            if ("/storage/emulated/0".equals(dir.getAbsolutePath())) {
                titleView.setText("/sdcard");
            } else {
                titleView.setText("/" + dir.getName());
            }
        }
        // Guarantees at least one row, so a directory with no parent and nothing listable still
        // offers a ".." entry.
        if (dirs.isEmpty()) {
            dirs.add(null);
        }
        return dirs;
    }

    private void updateItems(ArrayList<File> items) {
        if (Init()) {
            adapterItems.setListFiles(items);
            adapterItems.notifyDataSetChanged();
            // Selection and focus return to the first row so D-pad navigation starts at the top of
            // the new list.
            dialog.getListView().setSelection(0);
            dialog.getListView().pointToPosition(0, 0);
            dialog.getListView().requestFocus();
        }

    }

    public boolean Init() {
        if (!inited) {
            titleView.setText(R.string.activity_storage);
            shownDirs = getDirs(this.currentDir);
            adapterItems = new DirAdapter(context, shownDirs);
            // No click handler is given to the builder; the list view listener below handles
            // clicks, so a click navigates instead of closing the dialog.
            alertDialogBuilder.setAdapter(adapterItems, null);
            dialog = alertDialogBuilder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getListView().setOnItemClickListener((parent, v, pos, id) -> {
                // Position maps straight into shownDirs: a null entry goes to the parent of
                // currentDir, any other entry opens that directory.
                File file = shownDirs.get(pos);
                if (file == null) {
                    shownDirs = getDirs(DirChooser.this.currentDir.getParentFile());
                } else {
                    shownDirs = getDirs(file);
                }
                updateItems(shownDirs);
            });
            inited = true;
        }
        return inited;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        if (Init()) {
            dialog.dismiss();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorAccent));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
    }


    public class DirAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<File> listFiles;

        public DirAdapter(Context context, ArrayList<File> files) {
            this.context = context;
            this.listFiles = files;
        }

        @Override
        public int getCount() {
            if (listFiles != null)
                return listFiles.size();
            return -1;
        }

        @Override
        public Object getItem(int position) {
            // Navigation reads shownDirs directly, so getItem and getItemId carry no data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            File file = listFiles.get(position);
            TextView view = new TextView(context);
            view.setTextColor(context.getResources().getColor(R.color.text1));
            view.setBackground(context.getResources().getDrawable(R.drawable.button_list));
            view.setPadding(30, 10, 30, 5);
            view.setPadding(30, 30, 30, 30);
            if (Utils.getDeviceType(context).equals("TV"))
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_10));
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setSingleLine(true);
            if (file != null) {
                String name = file.getName();
                // The external storage directory is labelled sdcard instead of its own name.
                view.setText(file.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath()) ? "sdcard" : name);
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder, 0, 0, 0);
            } else {
                view.setText("..");
                view.setTextColor(context.getResources().getColor(R.color.colorAccent));
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_parent, 0, 0, 0);
            }
            return view;
        }

        public void setListFiles(ArrayList<File> listFiles) {
            this.listFiles = listFiles;
        }
    }


}
