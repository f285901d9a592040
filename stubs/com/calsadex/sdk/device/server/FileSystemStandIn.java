/*
 * Stand-in for the terminal's file system (a device of the server app), not the real one: files
 * live in target/stand-in/fs (the property stub.dir names another parent folder); a handle reads
 * and writes one file from its start; mode 1 (write) empties the file first, other modes keep it.
 */
package com.calsadex.sdk.device.server;

import com.calsadex.sdk.device.aidl.IFileSystemWrapper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

public class FileSystemStandIn extends IFileSystemWrapper.Stub {

    private final File dir = new File(System.getProperty("stub.dir", "target/stand-in"), "fs");
    private final Map<Integer, RandomAccessFile> open = new HashMap<>();
    private int nextHandle = 1;

    @Override
    public int file_open(byte[] name, int mode) {
        dir.mkdirs();
        try {
            RandomAccessFile f = new RandomAccessFile(new File(dir, new String(name).trim()), "rw");
            if (mode == 1) f.setLength(0);
            open.put(nextHandle, f);
            return nextHandle++;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int file_write(int fileObj, byte[] data, int length) {
        RandomAccessFile f = open.get(fileObj);
        if (f == null) return -1;
        try {
            f.write(data, 0, length);
            return length;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The bytes read, 0 at the end of the file. */
    @Override
    public int file_reader(int fileObj, byte[] data, int length) {
        RandomAccessFile f = open.get(fileObj);
        if (f == null) return -1;
        try {
            int n = f.read(data, 0, Math.min(length, data.length));
            return Math.max(n, 0);
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public int file_close(int fileObj) {
        RandomAccessFile f = open.remove(fileObj);
        if (f == null) return -1;
        try {
            f.close();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Copies the local file in; returns where it was stored, or null. */
    @Override
    public String file_write_local(String filePath) {
        dir.mkdirs();
        File src = new File(filePath);
        File dst = new File(dir, src.getName());
        try {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return dst.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
