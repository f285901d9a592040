package com.calsadex.sdk.device.aidl;

interface IFileSystemWrapper {
    int file_open(in byte[] name, int mode);
    int file_write(int fileObj, in byte[] data, int length);
    int file_reader(int fileObj, out byte[] data, int length);
    int file_close(int fileObj);
    String file_write_local(String filePath);
}
