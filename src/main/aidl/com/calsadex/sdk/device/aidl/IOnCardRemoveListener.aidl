package com.calsadex.sdk.device.aidl;

interface IOnCardRemoveListener {
    void onRemove();
}
