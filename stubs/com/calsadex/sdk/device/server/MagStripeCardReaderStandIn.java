/*
 * Stand-in for the terminal's magnetic stripe reader (a device of the server app), not the real
 * one: swipe puts a card's tracks in and tells the listener given at open; the tracks are then
 * handed back by index 0..2.
 */
package com.calsadex.sdk.device.server;

import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.IMagStripeCardReaderListener;
import com.calsadex.sdk.device.aidl.IMagneticStripeCardReader;
import com.calsadex.sdk.device.aidl.IOnMagneticStripeListener;

public class MagStripeCardReaderStandIn extends IMagneticStripeCardReader.Stub {

    private final byte[][] tracks = new byte[3][];
    private IMagStripeCardReaderListener listener;
    public int checkLrc;

    /** A card swiped with these tracks (null for a track the card lacks). */
    public void swipe(byte[] track1, byte[] track2, byte[] track3) throws RemoteException {
        tracks[0] = track1;
        tracks[1] = track2;
        tracks[2] = track3;
        if (listener != null) listener.magStripeCardNotify();
    }

    private boolean swiped() {
        return tracks[0] != null || tracks[1] != null || tracks[2] != null;
    }

    @Override
    public int open(IMagStripeCardReaderListener listener) {
        this.listener = listener;
        return 0;
    }

    @Override
    public int close() {
        listener = null;
        return 0;
    }

    @Override
    public int get_track_data(int trackIndex, byte[] data) {
        byte[] t = tracks[trackIndex];
        if (t == null) return -1;
        System.arraycopy(t, 0, data, 0, t.length);
        return t.length;
    }

    @Override
    public int get_track_data_length(int trackIndex) {
        return tracks[trackIndex] == null ? 0 : tracks[trackIndex].length;
    }

    /** 0 when the track was read, -1 when the card has none. */
    @Override
    public int get_track_error(int trackIndex) {
        return tracks[trackIndex] == null ? -1 : 0;
    }

    /** 0 once a card was swiped, -1 (time-out) before. */
    @Override
    public int waitForCard(int waitMs) {
        return swiped() ? 0 : -1;
    }

    @Override
    public void set_check_lrc(int checkLrc) {
        this.checkLrc = checkLrc;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void listenForCard(int waitMs, IOnMagneticStripeListener listener) throws RemoteException {
        listener.onNotify(waitForCard(waitMs));
    }
}
