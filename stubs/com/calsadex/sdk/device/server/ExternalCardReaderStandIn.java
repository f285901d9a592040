/*
 * Stand-in for the terminal's external card reader (a device of the server app), not the real
 * one: a magnetic stripe reader stand-in behind the external reader's interface.
 */
package com.calsadex.sdk.device.server;

import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.IExternalCardReader;
import com.calsadex.sdk.device.aidl.IExternalCardReaderListener;
import com.calsadex.sdk.device.aidl.IMagStripeCardReaderListener;
import com.calsadex.sdk.device.aidl.IOnMagneticStripeListener;

public class ExternalCardReaderStandIn extends IExternalCardReader.Stub {

    /** The reader behind it; swipe a card here. */
    public final MagStripeCardReaderStandIn reader = new MagStripeCardReaderStandIn();

    @Override
    public int open(final IExternalCardReaderListener listener) {
        return reader.open(new IMagStripeCardReaderListener.Stub() {
            @Override
            public int magStripeCardNotify() throws RemoteException {
                return listener.externalCardNotify();
            }
        });
    }

    @Override
    public int close() {
        return reader.close();
    }

    @Override
    public int get_track_data(int trackIndex, byte[] data) {
        return reader.get_track_data(trackIndex, data);
    }

    @Override
    public int get_track_data_length(int trackIndex) {
        return reader.get_track_data_length(trackIndex);
    }

    @Override
    public int get_track_error(int trackIndex) {
        return reader.get_track_error(trackIndex);
    }

    @Override
    public int waitForCard(int waitMs) {
        return reader.waitForCard(waitMs);
    }

    @Override
    public void set_check_lrc(int checkLrc) {
        reader.set_check_lrc(checkLrc);
    }

    @Override
    public void cancel() {
        reader.cancel();
    }

    @Override
    public void listenForCard(int waitMs, IOnMagneticStripeListener listener) throws RemoteException {
        reader.listenForCard(waitMs, listener);
    }
}
