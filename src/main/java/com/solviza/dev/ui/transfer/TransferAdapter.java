/*
 * Backs a RecyclerView of transfers with a SparseArray keyed by transfer id, so rows sort by
 * ascending id and adapter positions are indices into that array. update inserts or replaces a
 * status and notifies the matching position. onBindViewHolder turns a status into text, icon,
 * progress and a colored state, looking the file path up in Transfer.idPath. Each ViewHolder keeps
 * the id, path, position and direction from its last bind and passes them to showMenuItem when its
 * menu button is pressed. From there the user can open the file, stop the transfer, or remove it
 * locally and in TransferService.
 */
package com.solviza.dev.ui.transfer;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.solviza.dev.R;
import com.solviza.dev.Utils;
import com.solviza.dev.transfer.Transfer;
import com.solviza.dev.transfer.TransferService;
import com.solviza.dev.transfer.TransferStatus;
import com.solviza.dev.ui.CustomDialog;
import com.solviza.dev.ui.MainActivity;
import com.solviza.dev.ui.TintableButton;
import com.solviza.dev.util.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Stores a list of {@link TransferStatus} objects. View holders for each
 * item are created and the individual transfer statuses are pushed down
 * to them.
 */
class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.ViewHolder> {
    /**
     * SparseArray keeps keys sorted, so valueAt, removeAt and setValueAt work on sorted indices,
     * not on transfer ids.
     */
    private SparseArray<TransferStatus> mStatuses = new SparseArray<>();
    private Context mContext;
    private Settings mSettings;
    static int index;

    public TransferAdapter(Context context) {
        mContext = context;
        mSettings = new Settings(context);
    }

    @Override
    public int getItemCount() {
        return mStatuses.size();
    }

    /**
     * The argument is a row index into the sorted array, not a transfer id.
     */
    public TransferStatus getStatus(int i) {
        return mStatuses.valueAt(i);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The adapter position is used directly as the sparse array index, which matches the row
        // order used by update.
        TransferStatus status = mStatuses.valueAt(position);
        Utils.Log("MPATH " + status.getId()+" "+Transfer.idPath.get(status.getId())+" ("+status.getCountItem()+")");
        String bytesInfo;
        // A total of zero bytes is shown as unknown size instead of a transferred/total pair.
        if (status.getBytesTotal()==0) {
            bytesInfo = mContext.getString(R.string.adapter_transfer_unknown);
        } else {
            bytesInfo = mContext.getString(R.string.adapter_transfer_bytes,
                    Formatter.formatShortFileSize(mContext, status.getBytesTransferred()),
                    Formatter.formatShortFileSize(mContext, status.getBytesTotal()));
        }

        Utils.Log("#statuses "+mStatuses.size());
        String from = mContext.getString(R.string.to);
        String path = Transfer.idPath.get(status.getId());
        String shortName = Utils.getFileNameFromURL(path);

        // Direction picks the "from"/"to" word, the icon and the receive flag. The flag later
        // decides whether Open is offered and whether the file date is changed.
        if (status.getDirection() == TransferStatus.Direction.Receive) {
            from = mContext.getString(R.string.from);
            holder.mIcon.setImageResource(R.drawable.stat_download);
            holder.receive = true;
        } else {
            from = mContext.getString(R.string.to);
            holder.mIcon.setImageResource(R.drawable.stat_upload);
            holder.receive = false;
        }
        // Without a file name only the direction word and the remote device name are shown.
        if (shortName.isEmpty()) {
            holder.mDevice.setText(from + " " + status.getRemoteDeviceName());
        } else {
            String text = from + " " + status.getRemoteDeviceName();

            try {
                // An id listed in MainActivity.transferIds is treated as a multi-file transfer:
                // the text reads direction, device, the multiple-files label, then an ellipsis
                // before the name. Any exception falls back to the single-file form.
                if (MainActivity.transferIds.contains(status.getId()))
                    text = text + " : " + mContext.getString(R.string.multiple_files) + " : …" + shortName;
                else
                    text += " : " + shortName;
            } catch (Exception e) {
                text += " : " + shortName;
            }
            holder.mDevice.setText(text);
        }

        // The path is kept on the holder for the menu's Open entry and for the modification-date
        // change below.
        holder.mPath = path;

        holder.mProgress.setProgress(status.getProgress());
        holder.mBytes.setText(bytesInfo);
        holder.Id = status.getId();
        // Id is captured at bind time and used by the menu's stop and delete entries.
        holder.position = position;

            switch (status.getState()) {
                case Connecting:
                case Transferring:
                    // Connecting and Transferring share the gray color, and only Transferring
                    // shows a progress value in its text.
                    if (status.getState() == TransferStatus.State.Connecting) {
                        holder.mState.setText(R.string.adapter_transfer_connecting);
                    } else {
                        holder.mState.setText(mContext.getString(R.string.adapter_transfer_transferring,
                                status.getProgress()));
                    }
                    holder.mState.setTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
                    break;
                case Succeeded:
                    holder.mState.setText(R.string.adapter_transfer_succeeded);
                    // Success and failure colors each have a light-theme and a dark variant,
                    // chosen from the theme setting.
                    if (mSettings.getTheme() == R.style.LightTheme) {
                        holder.mState.setTextColor(ContextCompat.getColor(mContext, R.color.colorSuccess));
                    } else {
                        holder.mState.setTextColor(ContextCompat.getColor(mContext, R.color.colorSuccessDark));
                    }
                    // With BEHAVIOR_LAST_MODIFIED (default true), a received file's modification
                    // time is set to the current time. This happens on every bind of a succeeded
                    // item, so each rebind moves it again. Sent files keep their date.
                    if(holder.receive && mSettings.getBoolean(Settings.Key.BEHAVIOR_LAST_MODIFIED.name(),true)) {
                        Date lastModDate = new Date();
                        try {
                            File file = new File(holder.mPath);

                            Utils.Log("Change date on " + holder.mPath);
                            file.setLastModified(lastModDate.getTime());
                        } catch (Exception ex) {
                            Utils.Log("Cannot change date on " + holder.mPath);
                        }
                    }
                    break;
                case Failed:
                    // A failed transfer shows its error text inside the failure string.
                    holder.mState.setText(mContext.getString(R.string.adapter_transfer_failed,
                            status.getError()));
                    if (mSettings.getTheme() == R.style.LightTheme) {
                        holder.mState.setTextColor(ContextCompat.getColor(mContext, R.color.colorError));
                    } else {
                        holder.mState.setTextColor(ContextCompat.getColor(mContext, R.color.colorErrorDark));
                    }
                    break;
            }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with attachToRoot false leaves adding the view to the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_transfer_item, viewGroup, false);
        // The holder keeps the adapter so its menu button can call showMenuItem.
        return new ViewHolder(v, this);
    }

    /**
     * Removing a row also drops the id's entry from Transfer.idPath. An index out of range is
     * caught and only logged.
     */
    public void remove(int position) {
        try {
            TransferStatus status = mStatuses.valueAt(position);
            Transfer.idPath.remove(status.getId());
            mStatuses.removeAt(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            Utils.Log(e.getMessage());
        }
    }

    /**
     * Builds a dialog with Open (only when canOpen is true), Stop and Delete. Stop and Delete act
     * only when Id is not -1, the value of a holder that was never bound.
     */
    public void showMenuItem(final int Id, final String mPath, final int position, final boolean canOpen) {
        ContextThemeWrapper ctx = new ContextThemeWrapper(mContext, R.style.DialogDarkBlue);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setTitle(mContext.getString(R.string.choose_action));

        builder.setCancelable(true);
        final ArrayList<String> options = new ArrayList<>();
        if (canOpen) options.add(mContext.getString(R.string.open));
        options.add(mContext.getString(R.string.stop));
        options.add(mContext.getString(R.string.delete_list));

        // The entries are rendered with the app's own list item layout, using android.R.id.text1
        // as the text view.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item_bg, android.R.id.text1, options);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                // without the "open" entry the remaining entries shift by one
                if (options.size() == 2) pos++;
                // With Open omitted, tapping the first entry (Stop) gives pos 0, which the shift
                // turns into 1 so it matches the three-entry numbering.
                if (pos == 0) {
                    boolean res = false;
                    // Open does nothing when the stored path is null or empty.
                    if (mPath != null && !mPath.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // get MIME type
                        String mimeType = Utils.file.getMimeType(mPath);
                        File fpath = new File(mPath);
                        // The file is shared through the FileProvider whose authority is the
                        // package name plus ".provider". The read-URI grant lets the viewer app
                        // read it.
                        intent.setDataAndType(FileProvider.getUriForFile(mContext,
                                mContext.getApplicationContext().getPackageName() + ".provider",
                                fpath), mimeType);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // On API levels above N_MR1, an APK opens only if the app may request
                            // package installs. Otherwise a dialog links to this package's
                            // unknown-sources settings and the view intent is not started.
                            if (mPath.endsWith("apk") && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                                if (!mContext.getPackageManager().canRequestPackageInstalls()) {
                                    CustomDialog alert = new CustomDialog(mContext, mContext.getString(R.string.unknown_source_title), true);
                                    alert.setMessage(mContext.getString(R.string.unknown_source_app), "Show settings", -1,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    mContext.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                                            Uri.parse("package:" + mContext.getApplicationContext().getPackageName())));
                                                    dialog.dismiss();
                                                }
                                            });
                                    alert.show();
                                } else res = true;
                            } else res = true;
                            if (res) {
                                Utils.Log(">OPEN");
                                mContext.startActivity(intent);
                            }
                        } catch (ActivityNotFoundException ex) {
                            // When no app matches the typed intent, a chooser is tried with the
                            // same URI but no MIME type. A failure there shows a "no app" toast.
                            try {
                                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                intent2.setData(intent.getData());
                                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Intent viewer = Intent.createChooser(intent2, mContext.getString(R.string.choose_app));
                                mContext.startActivity(viewer);
                            } catch (Exception e) {
                                Log.e("CHOOSER", ex.getMessage());
                                Utils.Toast(mContext, mContext.getString(R.string.no_app_type));
                            }
                        }
                    }
                }
                // Stop asks TransferService to stop the transfer with this id and leaves the row
                // in place.
                if (pos == 1 && Id != -1) {
                    Intent stopTransfer = new Intent(mContext, TransferService.class)
                            .setAction("com.solviza.dev.STOP_TRANSFER")
                            .putExtra("com.solviza.dev.TRANSFER", Id);
                    TransferService.startService(mContext, stopTransfer);
                }
                if (pos == 2 && Id != -1) {
                    // Delete removes the row of this id locally when it is listed, then asks the
                    // service to remove the transfer.
                    int row = mStatuses.indexOfKey(Id);
                    if (row > -1) {
                        TransferAdapter.this.remove(row);
                    }
                    Intent removeTransfer = new Intent(mContext, TransferService.class)
                            .setAction("com.solviza.dev.REMOVE_TRANSFER")
                            .putExtra("com.solviza.dev.TRANSFER", Id);
                    TransferService.startService(mContext, removeTransfer);
                }
                // The dialog is dismissed after any choice, including an Open that did nothing.
                dialog.dismiss();
            }
        });
        final AlertDialog d = builder.create();
        d.show();
        // The window background is made transparent after show, when the dialog's window exists.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Logs the listed ids in row order as one comma-separated line.
     */
    public void showStatuses() {
        String p = "";
        for (int i = 0; i < mStatuses.size(); i++) {
            p += mStatuses.valueAt(i).getId() + ", ";
        }
        Utils.Log(p);
    }

    /**
     * A new id is inserted at its sorted place, not at the end. With ids 3 and 7 listed, adding 5
     * notifies an insert at index 1. A known id replaces its status in place and notifies that row
     * as changed.
     */
    public void update(TransferStatus status) {
        int statusIndex = mStatuses.indexOfKey(status.getId());
        if (statusIndex < 0) {
            mStatuses.put(status.getId(), status);
            notifyItemInserted(mStatuses.indexOfKey(status.getId()));
        } else {
            mStatuses.setValueAt(statusIndex, status);
            notifyItemChanged(statusIndex);
        }
    }

    /**
     * RecyclerView view holder for a transfer.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;
        private TextView mDevice;
        private TextView mState;
        private String mPath;
        private ProgressBar mProgress;
        private TextView mBytes;
        private Button mMenu;
        private TintableButton mStop;
        /**
         * -1 until the first bind, which makes the menu skip Stop and Delete.
         */
        private int Id;
        private int position;
        /**
         * Starts true, so an unbound holder's menu would offer Open.
         */
        private boolean receive;
        private AlertDialog menuDialog;

        public ViewHolder(View v, final TransferAdapter adapter) {
            super(v);

            mIcon = v.findViewById(R.id.transfer_icon);
            mDevice = v.findViewById(R.id.transfer_device);
            mState = v.findViewById(R.id.transfer_state);
            mProgress = v.findViewById(R.id.transfer_progress);
            mBytes = v.findViewById(R.id.transfer_bytes);
            mPath = "";
            mMenu = v.findViewById(R.id.buttonMenu);
            Id = -1;
            position = -1;
            receive = true;

            // The click reads the holder fields when it happens, so the menu always uses the
            // values from the latest bind of the recycled view.
            mMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The direction flag is passed as canOpen, so only received transfers offer
                    // Open.
                    adapter.showMenuItem(Id, mPath, position, receive);
                }
            });
        }

        public void setPosition(int pos) {

        }

        public void showMenu() {
            menuDialog.show();
        }
    }
}
