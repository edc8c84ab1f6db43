/*
 * Runs as a started service that routes intents by action: a start intent with a device builds a
 * sending Transfer, stop and remove intents act on the static transfers map by id, and an intent
 * with no known action starts listening once. Listening binds PORT, accepts each connection on a
 * background thread as a receiving Transfer, advertises the port over network service discovery
 * and puts the service in the foreground. Every Transfer reports to onStatusChanged from its own
 * thread; each report recomputes isRunning, sends the status as a broadcast and refreshes that
 * transfer's notification. onDestroy closes the server socket, which ends the accept thread.
 */
package com.solviza.dev.transfer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.solviza.dev.R;
import com.solviza.dev.Utils;
import com.solviza.dev.discovery.Device;
import com.solviza.dev.ui.ShareActivity;
import com.solviza.dev.ui.transfer.TransferActivity;
import com.solviza.dev.util.ChannelHelper;
import com.solviza.dev.util.Settings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens for incoming transfers while started, runs the transfers that the app starts, and hands
 * each status change on as a broadcast (ACTION_STATUS) and a notification.
 */
public class TransferService extends Service implements Transfer.Listener {

    public static final int INACTIVITY_TIMEOUT = 10 * 60 * 1000;
    public static final int PORT = 40818;
    public static final String ACTION_STATUS = "com.solviza.dev.TRANSFER_STATUS";
    public static final String EXTRA_STATUS = "com.solviza.dev.STATUS";
    private static final String EXTRA_TRANSFER = "com.solviza.dev.TRANSFER";
    private static final String CHANNEL_ID = "transfers";
    /**
     * Kept apart from the transfer notifications, whose ids are status ids counting up from 1.
     */
    private static final int LISTENING_NOTIFICATION = Integer.MAX_VALUE;

    /**
     * True while a transfer is active.
     */
    public static volatile boolean isRunning = false;

    /**
     * The transfers that the list has not removed, by id.
     */
    public static final Map<Integer, Transfer> transfers = new ConcurrentHashMap<>();

    private ServerSocket mServerSocket;
    private NsdManager mNsdManager;
    private NsdManager.RegistrationListener mRegistrationListener;
    private ChannelHelper mChannelHelper;
    private NotificationManager mNotificationManager;

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    /**
     * Starts or stops listening for transfers.
     */
    public static void startStopService(Context context, boolean start) {
        // A start intent carries no action, so onStartCommand begins listening; stopping leads to
        // onDestroy, which closes the listener.
        Intent intent = new Intent(context, TransferService.class);
        if (start) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist from Android O on; low importance posts the
            // notifications without a sound.
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.service_transfer_server_title), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a START_STICKY service with a null intent, which falls through to
        // the listening branch.
        String action = intent == null ? null : intent.getAction();
        // A missing id gives -1, which matches no entry since ids start at 1, so stop and remove
        // then do nothing.
        int id = intent == null ? -1 : intent.getIntExtra(EXTRA_TRANSFER, -1);
        if ("com.solviza.dev.START_TRANSFER".equals(action)) {
            Device device = intent.getParcelableExtra("com.solviza.dev.DEVICE");
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra("com.solviza.dev.URLS");
            // The intent must carry the device, because the sending constructor reads its name at
            // once.
            start(new Transfer(this, device, uris, intent.getBooleanExtra("multi", false), this));
        } else if ("com.solviza.dev.STOP_TRANSFER".equals(action)) {
            Transfer transfer = transfers.get(id);
            if (transfer != null) {
                transfer.stop();
            }
        } else if ("com.solviza.dev.REMOVE_TRANSFER".equals(action)) {
            transfers.remove(id);
        } else if (mServerSocket == null) {
            startListening();
        }
        return START_STICKY;
    }

    private void startListening() {
        try {
            mServerSocket = new ServerSocket();
            // Address reuse must be set before bind; it lets the port be bound again soon after an
            // earlier socket on it closed. On failure the field is reset to null, so a later start
            // intent tries again.
            mServerSocket.setReuseAddress(true);
            mServerSocket.bind(new InetSocketAddress(PORT));
        } catch (IOException e) {
            Utils.Log("TRANSFER SERVICE cannot listen " + e.getMessage());
            mServerSocket = null;
            return;
        }
        // The thread keeps its own reference, since onDestroy nulls the field; closing this socket
        // makes accept() throw, which ends the loop.
        final ServerSocket serverSocket = mServerSocket;
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = serverSocket.accept();
                    // Each accepted connection becomes its own receiving Transfer on its own
                    // thread.
                    start(new Transfer(this, socket, this));
                }
            } catch (IOException e) {
                Utils.Log("TRANSFER SERVICE stopped listening");
            }
        }).start();

        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        // Other devices discover this one under the device name from the settings.
        serviceInfo.setServiceName(new Settings(this).getString(Settings.Key.DEVICE_NAME));
        serviceInfo.setServiceType(ShareActivity.SERVICE_TYPE);
        serviceInfo.setPort(PORT);
        mRegistrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo info) {
                Utils.Log("NSD registered " + info.getServiceName());
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
                Utils.Log("NSD registration failed " + errorCode);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo info) {
                Utils.Log("NSD unregistered");
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
                Utils.Log("NSD unregistration failed " + errorCode);
            }
        };
        try {
            mNsdManager = (NsdManager) getSystemService(NSD_SERVICE);
            mNsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener);
        } catch (Exception e) {
            Utils.Log("NSD cannot register " + e.getMessage());
            // A failed registration leaves mNsdManager null, so onDestroy does not try to
            // unregister.
            mNsdManager = null;
        }

        // Reached only after a successful bind, so the foreground notification appears only while
        // the port is held.
        startForeground(LISTENING_NOTIFICATION, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.stat_download)
                .setContentTitle(getString(R.string.service_transfer_server_title))
                .setContentText(getString(R.string.service_transfer_server_listening_text))
                .setContentIntent(openList())
                .build());
        mChannelHelper = new ChannelHelper(this);
        mChannelHelper.addProgramListening();
    }

    private void start(Transfer transfer) {
        // The transfer is put into the map before its first report, so the scan in onStatusChanged
        // already counts it as Connecting.
        transfers.put(transfer.getStatus().getId(), transfer);
        onStatusChanged(transfer);
        new Thread(transfer).start();
    }

    @Override
    public synchronized void onStatusChanged(Transfer transfer) {
        TransferStatus status = transfer.getStatus();
        boolean running = false;
        for (Transfer t : transfers.values()) {
            TransferStatus.State state = t.getStatus().getState();
            running |= state == TransferStatus.State.Connecting || state == TransferStatus.State.Transferring;
        }
        isRunning = running;
        // setPackage limits the broadcast to this app's receivers.
        sendBroadcast(new Intent(ACTION_STATUS).setPackage(getPackageName()).putExtra(EXTRA_STATUS, status));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(status.getDirection() == TransferStatus.Direction.Receive ? R.drawable.stat_download : R.drawable.stat_upload)
                .setContentTitle(status.getRemoteDeviceName())
                .setContentIntent(openList());
        switch (status.getState()) {
            case Connecting:
                builder.setContentText(getString(R.string.adapter_transfer_connecting)).setProgress(0, 0, true);
                break;
            case Transferring:
                String text = getString(R.string.adapter_transfer_transferring, status.getProgress());
                // Ongoing while transferring so it cannot be swiped away; later states build a
                // fresh notification without that flag.
                builder.setContentText(text).setProgress(100, status.getProgress(), false).setOngoing(true);
                try {
                    // Progress 0 is the report from started(), and later reports come only when
                    // the percent changes, so the card is added once per transfer instead of at
                    // each percent.
                    if (mChannelHelper != null && status.getProgress() == 0) {
                        mChannelHelper.addProgramTransfering(text, status.getProgress());
                    }
                } catch (Exception e) {
                    Utils.Log("cannot add the transferring card " + e.getMessage());
                }
                break;
            case Succeeded:
                builder.setContentText(getString(R.string.adapter_transfer_succeeded));
                break;
            case Failed:
                builder.setContentText(getString(R.string.adapter_transfer_failed, status.getError()));
                break;
        }
        mNotificationManager.notify(status.getId(), builder.build());
        // Once no transfer is connecting or transferring, the card returns to the listening one.
        if (mChannelHelper != null && !running) {
            mChannelHelper.addProgramListening();
        }
    }

    private PendingIntent openList() {
        // Every notification uses the same request code and intent, so they all share one
        // PendingIntent that opens the transfer list.
        return PendingIntent.getActivity(this, 0, new Intent(this, TransferActivity.class), PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        // Closing the server socket makes accept() throw, ending the listening thread.
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                Utils.Log(e.getMessage());
            }
            mServerSocket = null;
        }
        if (mNsdManager != null) {
            try {
                mNsdManager.unregisterService(mRegistrationListener);
            } catch (Exception e) {
                Utils.Log("NSD cannot unregister " + e.getMessage());
            }
        }
        if (mChannelHelper != null) {
            mChannelHelper.removePrograms();
        }
        // true also removes the listening notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
