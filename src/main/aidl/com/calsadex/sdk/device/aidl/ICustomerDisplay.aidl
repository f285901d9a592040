package com.calsadex.sdk.device.aidl;

interface ICustomerDisplay {
    int close();
    int getStatus();
}
