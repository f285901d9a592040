package com.calsadex.sdk.device;

import com.calsadex.sdk.device.barcode.Barcode;
import com.calsadex.sdk.device.card.ContactlessCardReader;
import com.calsadex.sdk.device.card.MagneticStripeCardReader;
import com.calsadex.sdk.device.card.SmartCardReader;
import com.calsadex.sdk.device.emv.EmvInterface;
import com.calsadex.sdk.device.led.Led;
import com.calsadex.sdk.device.pinpad.PinPad;
import com.calsadex.sdk.device.port.SerialPort;
import com.calsadex.sdk.device.printer.Printer;
import com.calsadex.sdk.system.HwSecurityManager;
import com.calsadex.sdk.system.HwSecurityManagerV2;
import com.calsadex.sdk.system.SystemManager;
import com.calsadex.sdk.system.net.Net;
import com.calsadex.sdk.system.net.NetManager;

/**
 * What an app sees of the device manager: connect with start, then ask for devices by type code or
 * through the typed getters.
 */
public abstract class DeviceManager {

    /** Dotted version that the server's version is compared with, part by part. */
    public static final String SDK_VERSION = "1.0.0";

    /** True while connected to the device-manager service. */
    protected boolean isConnect;

    /**
     * Connection events: 0 connected, 1 disconnected, 2 the server's version is newer than the
     * SDK's.
     */
    public interface DeviceManagerListener {
        void serviceEventNotify(int event);
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public abstract int start(DeviceManagerListener l);

    public abstract void stop();

    public abstract boolean isDeviceManagerConnetcted();

    public abstract int[] getSupportedDevicesType();

    public abstract Device[] getDeviceByType(int deviceType);

    public abstract void setPermEnable(int[] deviceType);

    public abstract EmvInterface getEmvInterface();

    public abstract FileSystem getFileSystem();

    public abstract Printer getPrinter();

    public abstract PinPad getPinPad();

    public abstract SerialPort getSerialPort();

    public abstract Led getLed();

    public abstract Net getNet();

    public abstract SmartCardReader getSmartCardReader();

    public abstract ContactlessCardReader getContactlessCardReader();

    public abstract MagneticStripeCardReader getMagneticCardReader();

    public abstract Barcode getBarcode();

    public abstract SystemManager getSystemManager();

    public abstract HwSecurityManager getHwSecurityManager();

    public abstract HwSecurityManagerV2 getHwSecurityManagerV2();

    public abstract NetManager getNetworkManager();
}
