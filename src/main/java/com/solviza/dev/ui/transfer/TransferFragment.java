/*
 * Shows one row per transfer in a RecyclerView backed by TransferAdapter. On resume it first loads
 * the status of every transfer in TransferService's shared map and then registers for
 * ACTION_STATUS broadcasts, each passing its serialized status to the adapter. The receiver is
 * unregistered on pause, so changes made while paused reach the list only through the next reload.
 * clearList removes finished rows and asks the service to drop their transfers.
 */
package com.solviza.dev.ui.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solviza.dev.transfer.Transfer;
import com.solviza.dev.transfer.TransferService;
import com.solviza.dev.transfer.TransferStatus;

/**
 * The list of transfers, fed with the statuses that TransferService hands on while it is resumed.
 */
public class TransferFragment extends Fragment {

    private TransferAdapter mAdapter;

    /**
     * Registered only between onResume and onPause, and runs on the main thread, so it updates the
     * adapter directly.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.update((TransferStatus) intent.getSerializableExtra(TransferService.EXTRA_STATUS));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAdapter = new TransferAdapter(requireContext());
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current statuses to catch changes that were broadcast while the receiver was
        // unregistered.
        for (Transfer transfer : TransferService.transfers.values()) {
            mAdapter.update(transfer.getStatus());
        }
        requireContext().registerReceiver(mReceiver, new IntentFilter(TransferService.ACTION_STATUS));
    }

    @Override
    public void onPause() {
        requireContext().unregisterReceiver(mReceiver);
        super.onPause();
    }

    /**
     * Drops the finished rows (succeeded or failed) and their transfers.
     */
    public void clearList() {
        // Walks backwards so that removing row i leaves the indices of the rows still to visit
        // unchanged.
        for (int i = mAdapter.getItemCount() - 1; i >= 0; i--) {
            TransferStatus status = mAdapter.getStatus(i);
            if (status.getState() == TransferStatus.State.Succeeded || status.getState() == TransferStatus.State.Failed) {
                mAdapter.remove(i);
                // For each removed row, starts the service with the remove action and that
                // transfer's id, so the service drops it as well.
                TransferService.startService(requireContext(), new Intent(requireContext(), TransferService.class)
                        .setAction("com.solviza.dev.REMOVE_TRANSFER")
                        .putExtra("com.solviza.dev.TRANSFER", status.getId()));
            }
        }
    }
}
