package com.calsadex.sdk.device;

/**
 * Files kept on the terminal, reached through handles from open.
 */
public abstract class FileSystem extends Device {

    public FileSystem() {
        this.mType = 12;
    }

    /** Opens the file named by bDat; returns a handle, or a negative error. */
    public abstract int open(byte[] bDat, int mode);

    public abstract int write(int fileObj, byte[] bDat, int length);

    public abstract int reader(int fileObj, byte[] bDat, int length);

    public abstract int close(int fileObj);

    /** Copies the local file at filePath onto the terminal; returns where it was stored. */
    public abstract String writeLocal(String filePath);
}
