/*
 * Moves files over one TCP socket as a Runnable that TransferService runs on its own thread: the
 * constructor used fixes the direction, and run() picks receive() or send() by whether a target
 * device is set. Both directions announce the header through started() and stream each file
 * through copy(), which updates the shared TransferStatus and calls the listener on each percent
 * change; run() reports the final state once more. idPath and MainActivity.transferIds are static
 * state that other screens read. stop() can come from another thread, so the socket is created and
 * closed under one lock and mStopped is volatile.
 */
package com.solviza.dev.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.solviza.dev.R;
import com.solviza.dev.discovery.Device;
import com.solviza.dev.ui.MainActivity;
import com.solviza.dev.util.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One transfer over one socket, in either direction; both ends run this code.
 *
 * Wire format, sender to receiver, in java.io.DataOutputStream's encoding:
 *   UTF  the sender's device name
 *   int  the number of files
 *   long the size of all files together, in bytes
 *   then for each file: UTF its name, long its size, and that many bytes.
 * Receiver to sender, once every file is saved: the byte 1.
 */
public class Transfer implements Runnable {

    public interface Listener {
        void onStatusChanged(Transfer transfer);
    }

    /**
     * Transfer id to the path of the saved or sent file (the last one of several files).
     */
    public static final Map<Integer, String> idPath = new ConcurrentHashMap<>();

    /**
     * Starts at 1, so status ids are positive and distinct within the process; TransferService
     * uses them as map keys and notification ids.
     */
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    /**
     * In milliseconds: a connection attempt gives up after 10 s.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    private final Context mContext;
    private final Listener mListener;
    private final TransferStatus mStatus;
    private final Device mDevice;
    private final List<Uri> mUris;
    private final boolean mMulti;
    private Socket mSocket;
    /**
     * Set by stop() on another thread; volatile so that run() sees it when it turns the resulting
     * socket exception into the "stopped" error.
     */
    private volatile boolean mStopped;

    /**
     * Receives the files that come in over an accepted connection.
     */
    public Transfer(Context context, Socket socket, Listener listener) {
        // mDevice stays null, which is what makes run() choose receive(); the remote name is ""
        // until the sender's name is read from the stream.
        this(context, null, null, false, listener, TransferStatus.Direction.Receive, "");
        mSocket = socket;
    }

    /**
     * Sends the files to the device; multi marks a share of several files.
     */
    public Transfer(Context context, Device device, List<Uri> uris, boolean multi, Listener listener) {
        this(context, device, uris, multi, listener, TransferStatus.Direction.Send, device.getName());
    }

    private Transfer(Context context, Device device, List<Uri> uris, boolean multi, Listener listener,
                     TransferStatus.Direction direction, String remoteDeviceName) {
        // The application context is kept so that a Transfer, which outlives the call that made it
        // on its own thread, holds no Activity.
        mContext = context.getApplicationContext();
        mDevice = device;
        mUris = uris;
        mMulti = multi;
        mListener = listener;
        mStatus = new TransferStatus(sNextId.getAndIncrement(), remoteDeviceName, direction);
    }

    public TransferStatus getStatus() {
        return mStatus;
    }

    /**
     * Ends the transfer: its socket is closed, and it fails.
     */
    public void stop() {
        // The flag is set before closing, so the exception that the closed socket causes in send()
        // or receive() is reported as transfer_stopped rather than as the socket's own message.
        mStopped = true;
        close();
    }

    @Override
    public void run() {
        // Any exception from either direction, including a stop, ends in Failed with an error
        // text; the socket is closed in every case before the listener hears the final state.
        try {
            if (mDevice == null) {
                receive();
            } else {
                send();
            }
            mStatus.setState(TransferStatus.State.Succeeded);
        } catch (Exception e) {
            mStatus.setError(mStopped ? mContext.getString(R.string.transfer_stopped) : String.valueOf(e.getMessage()));
            mStatus.setState(TransferStatus.State.Failed);
        } finally {
            close();
        }
        mListener.onStatusChanged(this);
    }

    private void send() throws IOException {
        // The socket is created under the lock close() takes, so a stop() racing with this either
        // finds no socket or closes this one; the mStopped check then catches a stop that came
        // before the socket existed.
        synchronized (this) {
            mSocket = new Socket();
        }
        if (mStopped) {
            throw new IOException();
        }
        mSocket.connect(new InetSocketAddress(mDevice.getHost(), mDevice.getPort()), CONNECT_TIMEOUT);
        ContentResolver resolver = mContext.getContentResolver();
        int count = mUris.size();
        String[] names = new String[count];
        long[] sizes = new long[count];
        long total = 0;
        // A first pass collects every name and size so the total can go into the header before any
        // file data. file: URIs are read from the file system, other URIs through the content
        // resolver's display-name and size columns.
        for (int i = 0; i < count; i++) {
            Uri uri = mUris.get(i);
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                names[i] = file.getName();
                sizes[i] = file.length();
            } else {
                try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                    cursor.moveToFirst();
                    names[i] = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    sizes[i] = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                }
            }
            total += sizes[i];
        }
        // The buffered stream holds the header and file bytes until its buffer fills or flush() is
        // called.
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));
        out.writeUTF(new Settings(mContext).getString(Settings.Key.DEVICE_NAME));
        out.writeInt(count);
        out.writeLong(total);
        // Reported before any file data, so the listener sees Transferring with the file count and
        // total size.
        started(count, total);
        for (int i = 0; i < count; i++) {
            Uri uri = mUris.get(i);
            // Overwritten for each file, so after the loop idPath holds the last one: its path for
            // a file: URI, otherwise only its display name.
            idPath.put(mStatus.getId(), "file".equals(uri.getScheme()) ? uri.getPath() : names[i]);
            out.writeUTF(names[i]);
            out.writeLong(sizes[i]);
            try (InputStream in = resolver.openInputStream(uri)) {
                // Exactly the announced size must be sent, because the receiver uses it to find
                // where the next file's name starts; a stream that ends early makes copy() throw.
                copy(in, out, sizes[i]);
            }
        }
        // Without this flush the buffered tail never leaves, and both ends would wait on each
        // other. A return of -1 at end of stream or any byte other than 1 fails the transfer.
        out.flush();
        if (mSocket.getInputStream().read() != 1) {
            throw new IOException(mContext.getString(R.string.transfer_incomplete));
        }
    }

    private void receive() throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
        // Fields are read in the order send() writes them; the sender's own name replaces the ""
        // set at construction.
        mStatus.setRemoteDeviceName(in.readUTF());
        int count = in.readInt();
        started(count, in.readLong());
        File directory = new File(new Settings(mContext).getString(Settings.Key.TRANSFER_DIRECTORY));
        // If the folder cannot be made, the FileOutputStream below throws and the transfer fails.
        directory.mkdirs();
        for (int i = 0; i < count; i++) {
            // getName keeps only the last segment of the sent name, so "a/b.txt" is saved as
            // "b.txt" inside the chosen folder; an existing file of that name is overwritten.
            File file = new File(directory, new File(in.readUTF()).getName());
            long size = in.readLong();
            idPath.put(mStatus.getId(), file.getAbsolutePath());
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out, size);
            }
        }
        // The single acknowledgement byte goes out only after every file is written and closed;
        // send() treats anything else as an incomplete transfer.
        mSocket.getOutputStream().write(1);
        mSocket.getOutputStream().flush();
    }

    private void started(int count, long total) {
        mStatus.setCountItem(count);
        mStatus.setBytesTotal(total);
        // A transfer counts as several files when the header says more than one or the sender
        // flagged a multi share, so a single file shared that way is listed too.
        if (count > 1 || mMulti) {
            MainActivity.transferIds.add(mStatus.getId());
        }
        mStatus.setState(TransferStatus.State.Transferring);
        mListener.onStatusChanged(this);
    }

    /**
     * Copies exactly size bytes, reporting each new percent of the whole transfer.
     */
    private void copy(InputStream in, OutputStream out, long size) throws IOException {
        byte[] buffer = new byte[65536];
        while (size > 0) {
            // Reading at most the bytes still owed for this file keeps the next file's header in
            // the stream: a 100000-byte file takes a read of up to 65536 bytes, then one of up to
            // 34464.
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, size));
            if (read < 0) {
                throw new IOException(mContext.getString(R.string.transfer_incomplete));
            }
            out.write(buffer, 0, read);
            size -= read;
            // The percent is compared before and after, so the listener runs at most once per
            // percent instead of once per read; a 1000-byte total read 3 bytes at a time gives
            // about 100 calls rather than 334.
            int progress = mStatus.getProgress();
            mStatus.setBytesTransferred(mStatus.getBytesTransferred() + read);
            if (mStatus.getProgress() != progress) {
                mListener.onStatusChanged(this);
            }
        }
    }

    /**
     * Shares its lock with socket creation in send(); it can run twice, from stop() and from
     * run()'s finally, and a close that fails is ignored.
     */
    private synchronized void close() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
