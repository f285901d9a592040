package com.calsadex.sdk.device.aidl;

import android.os.Bundle;
import com.calsadex.sdk.device.aidl.ICameraListener;

interface ICameraScan {
    void setConfig(in Bundle params);
    void scan(int timeout, ICameraListener listener);
    void cancel();
}
