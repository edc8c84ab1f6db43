/*
 * Holds one transfer's progress as a mutable record that the transfer thread writes and
 * TransferService reads to build its broadcast and notification; Serializable so it can go into an
 * Intent extra. A new status starts in Connecting with an empty error and zero bytes.
 */
package com.solviza.dev.transfer;

import java.io.Serializable;

/**
 * The state of one transfer as the transfer list shows it. A copy travels in each status
 * broadcast.
 */
public class TransferStatus implements Serializable {

    public enum Direction {
        Receive,
        Send
    }

    public enum State {
        Connecting,
        Transferring,
        Failed,
        Succeeded
    }

    private final int mId;
    private final Direction mDirection;
    private String mRemoteDeviceName;
    /**
     * Connecting is the default, so the first report, made as soon as the transfer is registered,
     * shows it as connecting.
     */
    private State mState = State.Connecting;
    private int mProgress;
    private long mBytesTransferred;
    private long mBytesTotal;
    private String mError = "";
    /**
     * The number of files announced in the transfer header.
     */
    private int mCountItem;

    public TransferStatus(int id, String remoteDeviceName, Direction direction) {
        mId = id;
        mRemoteDeviceName = remoteDeviceName;
        mDirection = direction;
    }

    public int getId() {
        return mId;
    }

    public Direction getDirection() {
        return mDirection;
    }

    public String getRemoteDeviceName() {
        return mRemoteDeviceName;
    }

    public void setRemoteDeviceName(String remoteDeviceName) {
        mRemoteDeviceName = remoteDeviceName;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }

    public int getProgress() {
        return mProgress;
    }

    public long getBytesTransferred() {
        return mBytesTransferred;
    }

    /**
     * Also sets the progress in percent of the total.
     */
    public void setBytesTransferred(long bytesTransferred) {
        mBytesTransferred = bytesTransferred;
        // Multiplying before dividing keeps the percent: 500 of 2000 bytes gives 100 * 500 / 2000
        // = 25, where 500 / 2000 alone would be 0. A zero total gives 0 rather than a division by
        // zero, so the total must be set before the first bytes are counted, as started() does.
        mProgress = mBytesTotal == 0 ? 0 : (int) (100 * bytesTransferred / mBytesTotal);
    }

    public long getBytesTotal() {
        return mBytesTotal;
    }

    public void setBytesTotal(long bytesTotal) {
        mBytesTotal = bytesTotal;
    }

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        mError = error;
    }

    public int getCountItem() {
        return mCountItem;
    }

    public void setCountItem(int countItem) {
        mCountItem = countItem;
    }
}
