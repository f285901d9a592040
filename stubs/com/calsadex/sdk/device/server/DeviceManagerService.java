/*
 * Stand-in for the device-manager server app (com.calsadex.sdk.device.server), not the real
 * server: it registers the client and hands the SDK one stand-in binder per device type. For the
 * tests and the example only.
 */
package com.calsadex.sdk.device.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.calsadex.sdk.device.DeviceManager;
import com.calsadex.sdk.device.aidl.IDeviceManagerService;
import com.calsadex.sdk.device.aidl.IDeviceManagerServiceListener;

import java.util.HashMap;
import java.util.Map;

public class DeviceManagerService extends Service {

    /** The version reported: the SDK's own unless the property stub.server.version gives another. */
    public String serverVersion = System.getProperty("stub.server.version", DeviceManager.SDK_VERSION);

    /** The registered client and its package; null when none is registered. */
    public IDeviceManagerServiceListener client;
    public String clientPackage;

    /** The stand-in devices by type code; a test or the example puts their inputs in. */
    public final Map<Integer, IBinder> devices = new HashMap<>();

    /** Stand-in for the EMV kernel: a plain binder, as the SDK asks nothing of it. */
    public final IBinder emvKernel = new Binder();

    public DeviceManagerService() {
        devices.put(0, new ContactlessCardReaderStandIn());
        devices.put(1, new MagStripeCardReaderStandIn());
        devices.put(2, new PrinterStandIn());
        devices.put(3, new SmartCardReaderStandIn());
        devices.put(5, new PinPadStandIn());
        devices.put(8, new IDCardReaderStandIn());
        devices.put(9, new LedStandIn());
        devices.put(10, new SerialPortStandIn());
        devices.put(11, new NetStandIn());
        devices.put(12, new FileSystemStandIn());
        devices.put(13, new PassBookPrinterStandIn());
        devices.put(14, new ExternalCardReaderStandIn());
        devices.put(16, new CashBoxStandIn());
        devices.put(17, new FingerPrintStandIn());
        devices.put(18, new BarcodeStandIn());
        devices.put(19, new CashBoxBaseStandIn());
        devices.put(20, new DisplayStandIn());
        devices.put(22, new BeepStandIn());
        devices.put(23, new PinPadStandIn());
        devices.put(24, new CameraScanStandIn());
        devices.put(25, new CustomerDisplayStandIn());
    }

    /** The stand-in device of a type, to put its inputs in or read what it was given. */
    @SuppressWarnings("unchecked")
    public <T> T device(int type) {
        return (T) devices.get(type);
    }

    public final IDeviceManagerService.Stub binder = new IDeviceManagerService.Stub() {
        @Override
        public String getServerVersion() {
            return serverVersion;
        }

        @Override
        public void registerClient(IDeviceManagerServiceListener listener, String packageName) {
            client = listener;
            clientPackage = packageName;
        }

        @Override
        public void unregisterClient() {
            client = null;
            clientPackage = null;
        }

        @Override
        public IBinder getEmvKernelInterface() {
            return emvKernel;
        }

        @Override
        public IBinder getDeviceBinderByType(int deviceType) {
            return devices.get(deviceType);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
