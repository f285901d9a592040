/*
 * Adapts the FileSystem API to a remote IFileSystemWrapper service. The constructor looks up a
 * binder from the DeviceManagerImpl by the inherited mType. Each method forwards its arguments to
 * the matching file_* call and turns a RemoteException into -1, or into null for writeLocal, after
 * printing the stack trace.
 */
package com.calsadex.sdk.device.impl;

import android.os.RemoteException;
import android.util.Log;

import com.calsadex.sdk.device.FileSystem;
import com.calsadex.sdk.device.aidl.IFileSystemWrapper;

public class FileSystemImpl extends FileSystem {

    /**
     * Proxy or local object from Stub.asInterface; it is null if the holder returned no binder,
     * and then every call throws NullPointerException, which these catch blocks, written for
     * RemoteException only, do not handle.
     */
    private IFileSystemWrapper fileSystem;

    public FileSystemImpl(DeviceManagerImpl holder) {
        Log.e("mType", mType + "");
        fileSystem = IFileSystemWrapper.Stub.asInterface(holder.getDeviceBinderByType(mType));
    }

    @Override
    public int write(int fileObj, byte[] bDat, int length) {
        // Starts at -1 so the caller gets that value when the remote call fails.
        int ret = -1;
        try {
            ret = fileSystem.file_write(fileObj, bDat, length);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int reader(int fileObj, byte[] bDat, int length) {
        int ret = -1;
        try {
            ret = fileSystem.file_reader(fileObj, bDat, length);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int open(byte[] bDat, int mode) {
        int ret = -1;
        try {
            ret = fileSystem.file_open(bDat, mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int close(int fileObj) {
        int ret = -1;
        try {
            ret = fileSystem.file_close(fileObj);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public String writeLocal(String filePath) {
        try {
            return fileSystem.file_write_local(filePath);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
