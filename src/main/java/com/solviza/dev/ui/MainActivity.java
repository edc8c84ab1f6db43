/*
 * Serves as the entry screen: both buttons open TransferActivity, the send one with the "send"
 * extra set to true and the receive one without it. It also holds transferIds, a static set that
 * Transfer fills from its own threads.
 */
package com.solviza.dev.ui;

import android.content.Intent;
import android.os.Bundle;

import com.solviza.dev.R;
import com.solviza.dev.myApplication;
import com.solviza.dev.ui.transfer.TransferActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The launcher: Send and Receive, and the remote messages.
 */
public class MainActivity extends AppActivity {

    /**
     * Ids of the transfers that carry several files.
     */
    public static final Set<Integer> transferIds = Collections.synchronizedSet(new HashSet<>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication.setWindowFit(getWindow());
        setContentView(R.layout.activity_main);

        TintableButton send = findViewById(R.id.bt_send);
        send.setIcon(R.drawable.stat_upload);
        send.setText(R.string.send);
        // The "send" extra set to true is all that tells TransferActivity to send; the receive
        // button opens the same screen without it.
        send.setOnClickListener(v -> startActivity(new Intent(this, TransferActivity.class).putExtra("send", true)));

        TintableButton receive = findViewById(R.id.bt_receive);
        receive.setIcon(R.drawable.stat_download);
        receive.setText(R.string.receive);
        receive.setOnClickListener(v -> startActivity(new Intent(this, TransferActivity.class)));

        new YabMessenger(this);
    }
}
