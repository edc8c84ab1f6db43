/*
 * Handles an incoming send intent that carries one or many stream URIs. It checks the intent and
 * storage permission, lists nearby receivers found by DNS-SD discovery of SERVICE_TYPE, and on a
 * tap hands the chosen Device and the URIs to TransferService before opening TransferActivity.
 * DeviceAdapter runs the discovery: found services are queued and resolved one after another, and
 * each resolved Device is stored in mDevices under its service name while the adapter itself holds
 * only the names. A four-character pairing code typed into showEditPrompt is a second route; it is
 * turned into an address on the local subnet and added under the code as key. finishInit must run
 * before any row can be added, since mDeviceAdapter stays null until then.
 */
package com.solviza.dev.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solviza.dev.R;
import com.solviza.dev.Utils;
import com.solviza.dev.discovery.Device;
import com.solviza.dev.myApplication;
import com.solviza.dev.transfer.TransferService;
import com.solviza.dev.ui.transfer.TransferActivity;
import com.solviza.dev.util.IPEncode;
import com.solviza.dev.util.Permissions;
import com.solviza.dev.util.Settings;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends AppActivity {
    private final static String TAG = "NSD DISCOVERY";
    /**
     * DNS-SD service type passed to NsdManager.discoverServices; only peers advertising this type
     * reach the list.
     */
    public final static String SERVICE_TYPE = "_nitroshare._tcp.";

    private DeviceAdapter mDeviceAdapter;
    private View deviceNotFound;
    private Button bt_trouble;

    private String ipcode = "";
    /**
     * Receives the typed code, either from the OK button or from the keyboard action in
     * showEditPrompt.
     */
    public interface PromptListener {
        void onConfirm(String result);
    }

    /**
     * Builds and shows a dialog where a hidden EditText feeds four pin TextViews, so the user
     * types into one field but sees one character per box. The title and message are applied to
     * the dialog, and Cancel just closes it. The text reaches listener unchecked and may be
     * shorter than four characters, which addPairingDevice rejects.
     */
    private void showEditPrompt(Context context, String title, String message, String holder, PromptListener listener) {

        LinearLayout mainContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.four_letters_code, null);
        final EditText editText = mainContainer.findViewById(R.id.hiddenInput);
        // Caps the input at four characters, which keeps the index in onTextChanged within the
        // four textViews.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editText.setText("");

        final TextView[] textViews = new TextView[] {
            mainContainer.findViewById(R.id.pin0),
            mainContainer.findViewById(R.id.pin1),
            mainContainer.findViewById(R.id.pin2),
            mainContainer.findViewById(R.id.pin3)
        };

        editText.setShowSoftInputOnFocus(true);

        final AlertDialog promptDialog = new AlertDialog.Builder(context, R.style.DialogDarkBlue)
                .setTitle(title)
                .setMessage(message)
                .setView(mainContainer)
                .setPositiveButton("OK", (dialog, which) -> listener.onConfirm(editText.getText().toString()))
                .setNegativeButton("Cancel", null)
                .create();

        // The 200 ms delay gives the dialog window time to finish showing before focus and the
        // soft keyboard are requested.
        promptDialog.setOnShowListener(dialog -> {
            Utils.Log("showEditPrompt");
            editText.postDelayed(() -> {
                editText.requestFocus();
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }, 200);
        });

        promptDialog.show();

        editText.addTextChangedListener(new TextWatcher() {
            @Override public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start,    int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every change redraws the whole row: first all four boxes become underscores,
                // then boxes are filled from the current text, upper-cased. For example, typing
                // "ab" shows A, B, _, _, and deleting the "b" shows A, _, _, _.
                for (int i = 0; i < textViews.length; ++i) {
                    textViews[i].setText("_");
                }

                for (int i = 0; i < s.length(); ++i) {
                    textViews[i].setText(String.valueOf(s.charAt(i)).toUpperCase());
                }
            }
        });

        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Confirms when the field holds four characters, on the Done action, or on an Enter
        // key-down. Because the IME action is set to Done, pressing Done always matches. After
        // confirming, the keyboard is hidden and the dialog dismissed, so OK can no longer fire
        // the listener a second time. Any other action returns false and is left to the system.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (
                editText.getText().toString().length() == 4 ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
            ) {
                listener.onConfirm(editText.getText().toString());
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (promptDialog.isShowing()) {
                    promptDialog.dismiss();
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication.setWindowFit(getWindow());
        setContentView(R.layout.activity_share);
        try {
            // getSupportActionBar returns null when the theme has no action bar; the exception is
            // swallowed so the screen still loads.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {}

        deviceNotFound = findViewById(R.id.deviceNotFound);
        // Stays hidden until discovery ends up with an empty list or the user taps bt_trouble.
        deviceNotFound.setVisibility( View.GONE );
        bt_trouble = findViewById(R.id.bt_trouble);
        Button bt_retry = findViewById(R.id.bt_retry);
        Button bt_wifi = findViewById(R.id.bt_wifi);
        Button bt_pair_id = findViewById(R.id.bt_pair_id);
        bt_trouble.clearFocus();

        // Lets the user stop waiting: it hides the spinner, shows the not-found panel and stops
        // discovery, while keeping any rows already listed.
        bt_trouble.setOnClickListener(v -> {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            deviceNotFound.setVisibility(View.VISIBLE);
            bt_trouble.setVisibility( View.GONE );
            if (mDeviceAdapter != null) {
                mDeviceAdapter.stop();
            }
        });

        // Restarts the search. clear() empties only the adapter's name list; mDevices keeps its
        // entries until a put under the same name replaces them. start() also resets the spinner
        // and panel visibility.
        bt_retry.setOnClickListener(v -> {
            if (mDeviceAdapter != null) {
                mDeviceAdapter.clear();
                mDeviceAdapter.stop();
                mDeviceAdapter.start();
            }
        });

        bt_wifi.setOnClickListener(v -> {
            // Tries the wireless settings screen first, then Wi-Fi settings, then the general
            // settings screen, moving on whenever startActivity throws, for example when no
            // activity handles the action.
            try {
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            } catch (Exception e) {
                try {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception e2) {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }
            }
        });

        // Opens the same pairing prompt as options menu item 1111.
        bt_pair_id.setOnClickListener(v -> showEditPrompt(ShareActivity.this, getString(R.string.pairing_id), "", "", new PromptListener() {
            @Override
            public void onConfirm(String result) {
                Utils.Log("Pairing ID : " + result);
                addPairingDevice(result);
            }
        }));

        // setup Billads
        final LinearLayout mainContainer = findViewById(R.id.mainContainer);
        // The container stays hidden here; the purchase-check callback only writes a log line.
        mainContainer.setVisibility(View.GONE);
        BilladsActivity.checkPurchase(this, purchased -> Utils.Log("REMOVE ADS"));

        Settings settings = new Settings(ShareActivity.this);
        ((TextView) findViewById(R.id.deviceInfo)).setText(settings.getString(Settings.Key.DEVICE_NAME.name(), android.os.Build.MODEL) + " : " + Utils.getIpAddress());

        // Discovery starts only for a valid send intent that has storage permission. Without
        // permission, finishInit is deferred to onRequestPermissionsResult using request code 1.
        // An invalid intent only shows a message and leaves the activity open with no adapter.
        if (isValidIntent()) {
            if (Permissions.haveStoragePermission(this)) {
                finishInit();
            } else {
                Permissions.requestStoragePermission(this, 1);
            }
        } else {
            new AlertDialog.Builder(ShareActivity.this, R.style.DialogDarkBlue)
                .setMessage(R.string.activity_share_intent)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        }
    }

    /**
     * Static helper that passes the container and the ad identifiers to BilladsActivity, with
     * Utils.debug as the last argument.
     */
    public static void showAdsBanner(ShareActivity activity, LinearLayout container) {
        Utils.Log("SHOW ADS");

        BilladsActivity.showAdsBanner(activity, container,
                "ca-app-pub-0000000000000000~0000000000"
                , "00000000-0000-0000-0000-000000000000", Utils.debug);
    }

    /**
     * True only for ACTION_SEND or ACTION_SEND_MULTIPLE carrying EXTRA_STREAM. It expects the
     * launching intent to have a non-null action.
     */
    private boolean isValidIntent() {
        return (getIntent().getAction().equals(Intent.ACTION_SEND_MULTIPLE)
                || getIntent().getAction().equals(Intent.ACTION_SEND))
                && getIntent().hasExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Creates and starts the discovery adapter, then binds it to the list. The observer runs on
     * every data change: it hides the spinner and shows the not-found panel if the list is empty
     * at that moment, for example after the last device is lost. The URI list is built once here
     * and captured by the click listener.
     */
    private void finishInit() {
        mDeviceAdapter = new DeviceAdapter();
        mDeviceAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                if (mDeviceAdapter.getCount() == 0) {
                    deviceNotFound.setVisibility( View.VISIBLE );
                }
            }
        });
        mDeviceAdapter.start();

        ArrayList<Uri> uris = buildUriList();

        ListView listView = findViewById(R.id.selectList);
        // Discovery has already started at this point, even if the layout has no list to show it
        // in.
        if (listView == null) {
            return;
        }
        listView.setAdapter(mDeviceAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Start the transfer with the selected device
            Device device = mDeviceAdapter.getDevice(position);
            StartTransfer(device, uris);
        });
        // After 600 ms, focuses the first row if one has been laid out, so key navigation starts
        // on a device; if none has been found yet, nothing happens.
        listView.postDelayed(() -> {
            if (listView != null && listView.getChildCount() > 0) {
                listView.setSelection(0);
                listView.requestFocus();
                View v=listView.getChildAt(0);
                if (v!=null) v.requestFocus();
            }
        }, 600);
    }

    private ArrayList<Uri> buildUriList() {
        // ACTION_SEND_MULTIPLE returns the extra list as is; ACTION_SEND wraps its single stream
        // URI in a one-element list, so StartTransfer receives a list in both cases.
        if (getIntent().getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            return getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
            return uris;
        }
    }

    private void StartTransfer(Device device, ArrayList<Uri> uris) {
        // The device, the URIs and a multi flag taken from the intent action go to
        // TransferService. The activity marks its result OK and finishes before opening
        // TransferActivity with receive set to true.
        Intent serviceIntent = new Intent(this, TransferService.class);
        serviceIntent.setAction("com.solviza.dev.START_TRANSFER");
        serviceIntent.putExtra("com.solviza.dev.DEVICE", device);
        serviceIntent.putExtra("multi", getIntent().getAction().equals(Intent.ACTION_SEND_MULTIPLE));
        serviceIntent.putParcelableArrayListExtra("com.solviza.dev.URLS", uris);
        TransferService.startService(this, serviceIntent);
        setResult(RESULT_OK);

        finish();
        Intent transferIntent = new Intent(this, TransferActivity.class);
        transferIntent.putExtra("receive", true);
        startActivity(transferIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1111 is matched in onOptionsItemSelected to open the pairing prompt.
        MenuItem item = menu.add(Menu.NONE, 1111, Menu.NONE, R.string.pairing_id);
        item.setIcon(R.drawable.ic_pairing);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case 1111:
                showEditPrompt(ShareActivity.this, getString(R.string.pairing_id), "", "", new PromptListener() {
                    @Override
                    public void onConfirm(String result) {
                        Utils.Log("Pairing ID : " + result);
                        addPairingDevice(result);
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void addPairingDevice(String input) {
        final String code = input.toUpperCase();
        Utils.Log("Pairing ID : " + code);
        if (code.length() != 4) {
            Utils.Toast(this, getString(R.string.pair_id_invalid));
            return;
        }
        String address = Utils.getIpAddress();
        // The address string is split on commas, and only the first part is used below.
        String[] ips = address.split(",");
        if (ips.length == 0) {
            Utils.Toast(this, getString(R.string.pair_id_invalid));
            return;
        }
        String lastOctets = IPEncode.decode(code);
        if (lastOctets == null) {
            Utils.Toast(this, getString(R.string.pair_id_invalid));
            return;
        }
        address = ips[0];
        address = address.split("\\.")[0] + "." + address.split("\\.")[1] + "." + lastOctets;
        // The code AAAA keeps the first local address unchanged instead of the built one.
        if (code.equals("AAAA"))
            address = ips[0];
        Utils.Log("Pairing IP : " + address);
        Utils.Toast(this, getString(R.string.pair_ip_reach, code, address));

        // The address must answer Utils.pingIp before it is resolved into an InetAddress.
        if (!Utils.pingIp(address, 1, 1)) {
            Utils.Toast(this, getString(R.string.pair_address_invalid));
            return;
        }

        InetAddress ipAddress = null;
        try {
            ipAddress = InetAddress.getByName(address);
        } catch (Exception ex) {
            Utils.Toast(this, getString(R.string.pair_address_invalid));
            return;
        }
        if (ipAddress == null) {
            new AlertDialog.Builder(ShareActivity.this, R.style.DialogDarkBlue)
                    .setMessage(getString(R.string.pair_ip_unreachable))
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
            return;
        }

        // The code serves as both the device name and its key in mDevices. Entering the same code
        // twice replaces the Device in the map, but add() appends a second row with the same key.
        final Device device = new Device(code, "pairing_id" + code, ipAddress, TransferService.PORT);
        if (mDeviceAdapter != null) {
            // List changes run on the UI thread. The not-found panel is hidden because a device
            // now exists, and bt_trouble is shown again.
            runOnUiThread(() -> {
                deviceNotFound.setVisibility( View.GONE );
                bt_trouble.setVisibility( View.VISIBLE );
                mDeviceAdapter.mDevices.put(code, device);
                mDeviceAdapter.add(code);
                mDeviceAdapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onDestroy() {
        // Stops discovery so the listener does not stay registered with NsdManager after the
        // activity is gone.
        if (mDeviceAdapter != null) {
            mDeviceAdapter.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from onCreate. If permission is granted, the deferred finishInit
        // runs; otherwise a message dialog is shown and no discovery starts.
        if (Permissions.obtainedStoragePermission(requestCode, grantResults)) {
            finishInit();
        } else {
            new AlertDialog.Builder(ShareActivity.this, R.style.DialogDarkBlue)
                .setMessage(R.string.activity_share_permissions)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        }
    }
    //************************
    // Device Adapter
    //************************
    public class DeviceAdapter extends ArrayAdapter<String> {
        /**
         * The adapter's items are service names or pairing codes. mDevices maps each one to its
         * Device, and getView and getDevice look rows up through it, so every name added to the
         * adapter needs a map entry.
         */
        private NsdManager mNsdManager;
        private NsdManager.DiscoveryListener mDiscoveryListener;
        private final Map<String, Device> mDevices = new HashMap<>();
        /**
         * Services waiting to be resolved. The head is the one being resolved and is removed only
         * when its resolve callback finishes. It is read from NSD callbacks, so each access
         * synchronizes on the list.
         */
        private final List<NsdServiceInfo> mQueue = new ArrayList<>();

        /**
         * Set by the discovery callbacks; start() calls stop() first while it is true.
         */
        private boolean isDiscoveryStarted = false;

        // Name of this device, used to skip it in discovery results
        private String mThisDeviceName;

        public DeviceAdapter() {
            // The base layout and text1 id are given to ArrayAdapter, but getView below inflates
            // and fills its rows on its own.
            super(ShareActivity.this, R.layout.view_simple_list_item, android.R.id.text1);
        }

        public Device getDevice(int position) {
            return mDevices.get(getItem(position));
        }

        @Override
        public @NonNull
        View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Reuses convertView when one is given. text1 gets the device name and text2 the host
            // address. The lookup relies on both add paths putting into mDevices before calling
            // add().
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_simple_list_item, parent, false);
            }
            Device device = mDevices.get(getItem(position));

            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setText(device.getName());
            textView = convertView.findViewById(android.R.id.text2);
            textView.setText(device.getHost().getHostAddress());

            ImageView imageView = convertView.findViewById(android.R.id.icon);
            imageView.setImageResource(R.drawable.ic_device);

            return convertView;
        }

        /**
         * Resets the UI to its searching state and reads this device's name so onServiceFound can
         * skip it. It then builds a fresh listener and starts DNS-SD discovery. Errors while
         * starting are logged and leave the spinner showing until bt_trouble is tapped.
         */
        public void start() {
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            deviceNotFound.setVisibility( View.GONE );
            findViewById(R.id.bt_trouble).setVisibility( View.VISIBLE );
            Log.i(TAG, "SHAREACTIVITY START");
            mThisDeviceName = new Settings(getContext()).getString(Settings.Key.DEVICE_NAME);
            try {
                mDiscoveryListener = new NsdManager.DiscoveryListener() {
                    @Override
                    public void onDiscoveryStarted(String serviceType) {
                        Log.i(TAG, "service discovery started");
                        isDiscoveryStarted = true;
                    }
                    @Override
                    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                        Log.i(TAG, "unable to start service discovery");
                        isDiscoveryStarted = false;
                    }
                    @Override
                    public void onServiceFound(NsdServiceInfo serviceInfo) {
                        // Don't queue this device
                        if (serviceInfo.getServiceName().equals(mThisDeviceName)) {
                            return;
                        }
                        Log.i(TAG, String.format("found \"%s\"; queued for resolving", serviceInfo.getServiceName()));
                        // Prepare to start resolving immediately on the first device found
                        boolean queueWasEmpty = false;
                        synchronized (mQueue) {
                            if (mQueue.size() == 0) {
                                queueWasEmpty = true;
                            }
                            mQueue.add(serviceInfo);
                        }
                        if (queueWasEmpty) {
                            resolveNextService();
                        }
                    }
                    @Override
                    public void onServiceLost(final NsdServiceInfo serviceInfo) {
                        Log.i(TAG, String.format("lost \"%s\"", serviceInfo.getServiceName()));
                        // Removes the name from the adapter and the map on the UI thread; the
                        // observer in finishInit may then show the not-found panel if the list
                        // became empty.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Remove the device from the device list
                                remove(serviceInfo.getServiceName());
                                mDevices.remove(serviceInfo.getServiceName());
                            }
                        });
                    }
                    @Override
                    public void onDiscoveryStopped(String serviceType) {
                        Log.i(TAG, "service discovery stopped");
                        isDiscoveryStarted = false;
                    }
                    @Override
                    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                        Log.i(TAG, "unable to stop service discovery");
                    }
                };
                mNsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
                // Stop a running discovery before starting a new one
                if (isDiscoveryStarted) {
                    stop();
                }
                mNsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
            } catch (Exception e) {
                Log.e(TAG, "unable to start service discovery", e);
            }
        }

        /**
         * Ends discovery for the current listener. Errors are logged and ignored, such as stopping
         * a listener that is not running, or a null mNsdManager when start() never got that far.
         */
        public void stop() {
            try {
                mNsdManager.stopServiceDiscovery(mDiscoveryListener);
            } catch (IllegalArgumentException iae) {
                Log.e(TAG, "unable to stop service discovery Illegal", iae);
            } catch (Exception e) {
                Log.e(TAG, "unable to stop service discovery", e);
            }
        }

        /**
         * Resolves the head of mQueue without removing it. Both callbacks end in
         * prepareNextService, which removes the head and moves on, so resolves run one after
         * another.
         */
        private void resolveNextService() {
            NsdServiceInfo serviceInfo;
            synchronized (mQueue) {
                serviceInfo = mQueue.get(0);
            }
            Log.i(TAG, String.format("resolving \"%s\"", serviceInfo.getServiceName()));
            mNsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    Log.i(TAG, String.format("unable to resolve \"%s\": %d", serviceInfo.getServiceName(), errorCode));
                    prepareNextService();
                }
                @Override
                public void onServiceResolved(NsdServiceInfo serviceInfo) {
                    Log.i(TAG, String.format("resolved \"%s\"", serviceInfo.getServiceName()));
                    // Discovered devices get an empty second field and their advertised port.
                    // Paired devices use "pairing_id" plus the code and the fixed TransferService.PORT.
                    final Device device = new Device(serviceInfo.getServiceName(), "", serviceInfo.getHost(), serviceInfo.getPort());
                    // Add the resolved device to the device list
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDevices.put(serviceInfo.getServiceName(), device);
                            add(serviceInfo.getServiceName());
                        }
                    });
                    prepareNextService();
                }
            });
        }

        /**
         * Drops the finished head. If entries remain, the new head is resolved; otherwise
         * resolving pauses until onServiceFound adds to an empty queue again.
         */
        private void prepareNextService() {
            // Remove the top item so the next one can be serviced
            synchronized (mQueue) {
                mQueue.remove(0);
                if (mQueue.size() == 0) {
                    return;
                }
            }
            resolveNextService();
        }
    }
}
