package com.calsadex.sdk.device.aidl;

import com.calsadex.sdk.device.aidl.IMagStripeCardReaderListener;
import com.calsadex.sdk.device.aidl.IOnMagneticStripeListener;

interface IMagneticStripeCardReader {
    int open(IMagStripeCardReaderListener listener);
    int close();
    int get_track_data(int trackIndex, out byte[] data);
    int get_track_data_length(int trackIndex);
    int get_track_error(int trackIndex);
    int waitForCard(int waitMs);
    void set_check_lrc(int checkLrc);
    void cancel();
    void listenForCard(int waitMs, IOnMagneticStripeListener listener);
}
