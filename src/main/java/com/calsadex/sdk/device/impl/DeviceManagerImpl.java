/*
 * Connects an app to a remote device-manager service and hands out device wrappers chosen by an
 * integer type code. start() first looks up a system-registered binder through reflection. If none
 * is found and the server package is installed, it falls back to an explicit bindService, and the
 * result arrives later in MyServiceConnection. getDeviceByType checks in turn that the server app
 * exists, the type is in range and supported, the caller has permission, and a service is present.
 * It then lazily creates one cached wrapper per type, passing this manager in. Loss of the
 * service, through disconnect, binder death or a failed connect, clears every cached wrapper so
 * the next request builds fresh ones.
 */
package com.calsadex.sdk.device.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.DeviceManager;
import com.calsadex.sdk.device.FileSystem;
import com.calsadex.sdk.device.aidl.IDeviceManagerService;
import com.calsadex.sdk.device.aidl.IDeviceManagerServiceListener;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DeviceManagerImpl extends DeviceManager {
    private static final String TAG = "SZZT" + DeviceManagerImpl.class.getSimpleName();

    private Context mContext;
    /**
     * Device types listed here by setPermEnable skip the package-permission checks in
     * checkPermissions; null means no override list has been set.
     */
    private List<Integer> mPerm;

    public Context getContext() {
        return mContext;
    }

    /**
     * Volatile because it is written from the binder death callback and the service-connection
     * callbacks, and read from callers of getDeviceByType, getEmvKernelInterface and
     * getDeviceBinderByType.
     */
    private volatile IDeviceManagerService mService = null;

    /**
     * Lazily created by getEmvInterface and reset to null whenever the service is lost, so a
     * reconnect yields a new EMV object.
     */
    private EmvInterface mCPosEmvInterface = null;

    /**
     * Receives the connection events 0, 1 and 2. It is set by start only on the direct-binder and
     * bind paths, and cleared by stop.
     */
    private DeviceManagerListener mListener = null;


    /**
     * Unregistering must come before unbinding, because unbindServiceLocked nulls mService and
     * unregisterMySelfLocked does nothing once mService is null. Any exception from unbindService
     * is caught and logged, so the fields are still cleared. The listener and client stub are
     * dropped last, and the manager no longer counts as connected.
     */
    @Override
    public void stop() {
        synchronized (this) {
            unregisterMySelfLocked();
            unbindServiceLocked();
            mCPosClient = null;
            mListener = null;
            isConnect = false;
        }
    }

    /**
     * Reads an Android system property through reflection on android.os.SystemProperties. Any
     * failure, such as the class or method not being reachable, returns defaultValue instead of
     * throwing.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class, String.class);
            return (String) getMethod.invoke(null, key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Supported types come from a comma-separated property. When it is missing or blank, a fixed
     * list is chosen by Build.MODEL: two specific models have their own lists, and every other
     * model gets the longest list. Entries are parsed with Integer.parseInt and no trimming, so
     * "0,1" gives {0,1}, while "0, 1" throws NumberFormatException, which is not caught here. A
     * value made only of commas, such as ",,", splits to an empty array and yields null.
     */
    @Override
    public int[] getSupportedDevicesType() {
        // get device by property
        String devices = getSystemProperty("persist.zt.devices", null);
        if (devices == null || "".equals(devices.trim())) {
            String model = android.os.Build.MODEL;
            if (model.equals("KS8223")) {
                devices = "0,1,2,3,5,9,10,11,12,24,25";
            }else if(model.equals("KS8120")){
                devices = "0,1,2,3,5,8,9,10,11,12,13,14,18,19,23";
            } else {
                devices = "0,1,2,3,5,8,9,18,17,10,16,12,13,11,19,14,20,21,22,23,24,25";
            }

        }
        String[] deviceArr = devices.split(",");
        if (deviceArr.length == 0) return null;
        int[] ret = new int[deviceArr.length];
        for (int i = 0; i < deviceArr.length; ++i) {
            ret[i] = Integer.parseInt(deviceArr[i]);
        }
        return ret;
    }

    /**
     * The client stub is created here, so it exists before any registration; stop() later sets it
     * to null and start() creates it again.
     */
    public DeviceManagerImpl(Context context) {
        mContext = context;
        mCPosClient = new MyCPosClient();
    }

    /**
     * Created on first bind and nulled by unbindServiceLocked. It stays null on the direct-binder
     * path in start, which never binds.
     */
    private ServiceConnection mConnection = null;

    /**
     * Callbacks for the bindService path only. Both take the manager's lock, so they do not
     * interleave with getDeviceByType, start or stop.
     */
    private class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            synchronized (DeviceManagerImpl.this) {
                // The connected flag is set before the version check, so it stays true even if the
                // remote calls below throw.
                mService = IDeviceManagerService.Stub.asInterface(service);
                isConnect = true;
                try {
                    String servVersion = mService.getServerVersion();
                    String sdkVersion = getSDKVersion();
                    // The compatibility result only picks the event code sent to the listener. An
                    // incompatible server is still registered with and stays in use.
                    boolean isCompatible = isSDKCompatable(servVersion, sdkVersion);
                    SzztDebug.w(TAG, "service version:" + servVersion +
                            " sdk version:" + sdkVersion +
                            " compatable?" + isCompatible);
                    // Registration happens inside the lock so no getDeviceByType call can run
                    // between connecting and registering this client.
                    registerMySelfLocked();
                    if (mListener != null) {
                        // 0: connected, 2: version incompatible
                        mListener.serviceEventNotify(isCompatible ? 0 : 2);
                    }
                } catch (RemoteException e) {
                    // A remote failure during the handshake drops the service and all cached
                    // wrappers, and the listener gets the disconnected code.
                    clearDeviceHandle();
                    SzztDebug.e(TAG, "onServiceConnected " + e.getMessage());
                    e.printStackTrace();
                    if (mListener != null) {
                        // 1: disconnected
                        mListener.serviceEventNotify(1);
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Runs when the server process goes away. Clearing the cached wrappers here means
            // every getter builds new ones against the next connection.
            synchronized (DeviceManagerImpl.this) {
                mService = null;
                clearDeviceHandle();
                if (mListener != null) {
                    mListener.serviceEventNotify(1);
                }
                isConnect = false;
                mCPosEmvInterface = null;
            }
        }
    }

    /**
     * Binder object passed to registerClient together with the package name so the server can
     * identify this client. Server notifications are received and ignored.
     */
    private class MyCPosClient extends IDeviceManagerServiceListener.Stub {
        @Override
        public void notifyFromServer() throws RemoteException {
            // do nothing.
        }
    }

    private MyCPosClient mCPosClient;

    /**
     * Builds an explicit Intent for the server's service component and binds with
     * BIND_AUTO_CREATE, so the service is started if needed. The result is false when bindService
     * throws or returns false. Success here does not mean connected, which is reported later
     * through onServiceConnected.
     */
    private boolean bindServiceLocked() {
        try {
            if (mConnection == null) {
                mConnection = new MyServiceConnection();
            }
            ComponentName component = new ComponentName(
                    "com.calsadex.sdk.device.server",
                    "com.calsadex.sdk.device.server.DeviceManagerService");
            Intent service = new Intent();
            service.setComponent(component);
            return mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            SzztDebug.e(TAG, "bindServiceLocked " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs mService to be non-null. A NullPointerException or RemoteException is caught and
     * reported as false, and callers in this class do not act on the return value.
     */
    private boolean registerMySelfLocked() {
        try {
            mService.registerClient(mCPosClient, mContext.getPackageName());
            return true;
        } catch (Exception e) {
            SzztDebug.e(TAG, "registerMySelf failed:" + e.getMessage() + mContext.getPackageName());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null-guarded, so calling it after the service is already gone is a no-op.
     */
    private void unregisterMySelfLocked() {
        try {
            if (mService != null) {
                mService.unregisterClient();
            }
        } catch (Exception e) {
            SzztDebug.e(TAG, "unregisterMySelf failed:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Must be called after unregisterMySelfLocked, because it nulls mService.
     */
    private void unbindServiceLocked() {
        try {
            mContext.unbindService(mConnection);
        } catch (Exception e) {
            SzztDebug.e(TAG, "unbindServiceLocked " + e.getMessage());
            e.printStackTrace();
        }
        mConnection = null;
        mService = null;
    }

    /**
     * Compares dotted versions component by component over the service's parts; the first part
     * that differs decides. A service component greater than the matching SDK component means
     * incompatible, a smaller one compatible. For example, service "1.2.0" with SDK "1.3.0" is
     * true at the second part. Service "1.4" with SDK "1.3" fails at the second part, so false.
     * Service "1.9" with SDK "2.0" is true at the first part. If the SDK string has fewer parts
     * than are compared, or a part is not numeric, the exception is caught and the result is false.
     */
    private boolean isSDKCompatable(String service, String sdk) {
        try {
            String[] serviceVer = service.split("\\.");
            String[] sdkVer = sdk.split("\\.");
            for (int i = 0; i < serviceVer.length; ++i) {
                int order = Integer.compare(Integer.parseInt(serviceVer[i]),
                        Integer.parseInt(sdkVer[i]));
                if (order != 0)
                    return order < 0;
            }
            return true;
        }catch (Exception e){
            SzztDebug.e(TAG, "isSDKCompatable failed:" + e.getMessage());
        }
        return false;
    }

    /**
     * Nulls the service and every cached wrapper, including both pin pad and both magnetic-stripe
     * instances. This forces createDeviceByType to build new wrappers after a reconnect instead of
     * reusing ones tied to a dead service.
     */
    private void clearDeviceHandle() {
        mService = null;
        mCPosEmvInterface = null;
        mPrinterImpl = null;
        mStripeCardReaderImpl = null;
        mSmartCardReaderImpl = null;

        mContactlessCardReaderImpl = null;

        mPinPadImpl = null;
        mPinPadImpl2 = null;

        mLedImpl = null;
        mSerialPortImpl = null;
        mNetImpl = null;

        mFileSystemImpl = null;
        mPassBookPrinterImpl = null;
        mStripeCardReaderImpl2 = null;

        mCashBoxImpl = null;
        mIdCardReaderImpl = null;
        mFingerPrintImpl = null;
        mBarcodeImpl = null;

        mCameraScanImpl = null;
        mCashBoxBaseImpl = null;
        mSecondaryDisplayImpl = null;
        mBeepImpl = null;
        mCustomerDisplayImpl = null;
    }

    private PrinterImpl mPrinterImpl;

    private MagStripeCardReaderImpl mStripeCardReaderImpl;

    private SmartCardReaderImpl mSmartCardReaderImpl;

    private ContactlessCardReaderImpl mContactlessCardReaderImpl;

    private PinPadImpl mPinPadImpl;

    private PinPadImpl mPinPadImpl2;

    private LedImpl mLedImpl;

    private SerialPortImpl mSerialPortImpl;

    private NetImpl mNetImpl;

    private FileSystemImpl mFileSystemImpl;

    private PassBookPrinterImpl mPassBookPrinterImpl;

    private MagStripeCardReaderImpl mStripeCardReaderImpl2;

    private CashBoxImpl mCashBoxImpl;

    private IDCardReaderImpl mIdCardReaderImpl;

    private FingerPrintImpl mFingerPrintImpl;

    private BarcodeImpl mBarcodeImpl;
    private CameraScanImpl mCameraScanImpl;

    private CashBoxBaseImpl mCashBoxBaseImpl;
    private SecondaryDisplayImpl mSecondaryDisplayImpl;
    private BeepImpl mBeepImpl;
    private CustomerDisplayImpl mCustomerDisplayImpl;

    /**
     * Lazy factory with one cached instance per type code; each wrapper gets this manager as its
     * owner. Types 5 and 23 both map to PinPadImpl but keep separate instances built with their
     * own type. Types 1 and 14 likewise map to separate MagStripeCardReaderImpl instances. Any
     * code without a case, for example 21, returns null. Callers must hold the manager's lock, as
     * getDeviceByType does.
     */
    private Device createDeviceByType(int type) {
        switch (type) {
            case 2:
                if (mPrinterImpl == null) mPrinterImpl = new PrinterImpl(this);
                return mPrinterImpl;

            case 5:
                if (mPinPadImpl == null) {
                    mPinPadImpl = new PinPadImpl(this, type);
                }
                return mPinPadImpl;

            case 10:
                if (mSerialPortImpl == null) mSerialPortImpl = new SerialPortImpl(this);
                return mSerialPortImpl;

            case 9:
                if (mLedImpl == null) mLedImpl = new LedImpl(this);
                return mLedImpl;

            case 11:
                if (mNetImpl == null) mNetImpl = new NetImpl(this);
                return mNetImpl;

            case 3:
                if (mSmartCardReaderImpl == null) mSmartCardReaderImpl = new SmartCardReaderImpl(this);
                return mSmartCardReaderImpl;

            case 0:
                if (mContactlessCardReaderImpl == null) mContactlessCardReaderImpl = new ContactlessCardReaderImpl(this);
                return mContactlessCardReaderImpl;

            case 1:
                if (mStripeCardReaderImpl == null) mStripeCardReaderImpl = new MagStripeCardReaderImpl(this, type);
                return mStripeCardReaderImpl;

            case 12:
                if (mFileSystemImpl == null) mFileSystemImpl = new FileSystemImpl(this);
                return mFileSystemImpl;

            case 13:
                if (mPassBookPrinterImpl == null) {
                    mPassBookPrinterImpl = new PassBookPrinterImpl(this);
                }
                return mPassBookPrinterImpl;

            case 14:
                if (mStripeCardReaderImpl2 == null) {
                    mStripeCardReaderImpl2 = new MagStripeCardReaderImpl(this, type);
                }
                return mStripeCardReaderImpl2;

            case 8:
                if (mIdCardReaderImpl == null) {
                    mIdCardReaderImpl = new IDCardReaderImpl(this);
                }
                return mIdCardReaderImpl;

            case 16:
                if (mCashBoxImpl == null) {
                    mCashBoxImpl = new CashBoxImpl(this);
                }
                return mCashBoxImpl;

            case 17:
                if (mFingerPrintImpl == null) {
                    mFingerPrintImpl = new FingerPrintImpl(this);
                }
                return mFingerPrintImpl;

            case 18:
                if (mBarcodeImpl == null) {
                    mBarcodeImpl = new BarcodeImpl(this);
                }
                return mBarcodeImpl;

            case 19:
                if (mCashBoxBaseImpl == null) {
                    mCashBoxBaseImpl = new CashBoxBaseImpl(this);
                }
                return mCashBoxBaseImpl;

            case 20:
                if (mSecondaryDisplayImpl == null) {
                    mSecondaryDisplayImpl = new SecondaryDisplayImpl(this);
                }
                return mSecondaryDisplayImpl;

            case 22:
                if (mBeepImpl == null) {
                    mBeepImpl = new BeepImpl(this);
                }
                return mBeepImpl;

            case 23:
                if (mPinPadImpl2 == null) {
                    mPinPadImpl2 = new PinPadImpl(this, type);
                }
                return mPinPadImpl2;

            case 24:
                if (mCameraScanImpl == null) {
                    mCameraScanImpl = new CameraScanImpl(this);
                }
                return mCameraScanImpl;

            case 25:
                if (mCustomerDisplayImpl == null) {
                    mCustomerDisplayImpl = new CustomerDisplayImpl(this);
                }
                return mCustomerDisplayImpl;

            default:
                return null;
        }
    }

    /**
     * If the type is in the setPermEnable list, it returns true before any package check.
     * Otherwise each type needs its own Android permission granted to this app's package. The pin
     * pad types 5 and 23 pass if any one of five pin-related permissions is granted, checked in
     * order until one is found. Types 18 and 24 share the barcode permission, type 25 needs none,
     * and any other code falls through to false. A lookup exception is logged and counted as
     * denied.
     */
    private boolean checkPermissions(int deviceType) {
        String pkgName = mContext.getPackageName();
        try {
            // List.contains boxes the int, so it matches by value against the Integer entries.
            if (mPerm != null && mPerm.contains(deviceType)) {
                return true;
            }
            PackageManager packageManager = mContext.getPackageManager();
            int result;
            switch (deviceType) {
                case 2:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_PRINTER", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 5:
                case 23:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_PIN_GET_PIN_BLOCK", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        result = packageManager.checkPermission("android.permission.CLOUDPOS_PIN_MAC", pkgName);
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            result = packageManager.checkPermission("android.permission.CLOUDPOS_PIN_ENCRYPT_DATA", pkgName);
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                result = packageManager.checkPermission("android.permission.CLOUDPOS_PIN_UPDATE_USER_KEY", pkgName);
                                if (result != PackageManager.PERMISSION_GRANTED) {
                                    result = packageManager.checkPermission("android.permission.CLOUDPOS_PIN_UPDATE_MASTER_KEY", pkgName);
                                    if (result != PackageManager.PERMISSION_GRANTED) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                    return true;

                case 10:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_SERIAL", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 9:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_LED", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 11:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_NET", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 3:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_SMARTCARD", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 0:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_CONTACTLESS_CARD", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 1:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_MSR", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 12:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_FILESYSTEM", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;
                case 13:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_PASSBOOKPRINTER", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 14:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_EXTERNALCARD", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 8:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_IDCARD", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 16:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_CASH", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 17:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_FINGERPRINT", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 18:
                case 24:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_BARCODE", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 19:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_CASH_BASE", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 20:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_DISPLAY", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;

                case 22:
                    result = packageManager.checkPermission("android.permission.CLOUDPOS_BEEP", pkgName);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    return true;
                case 25:
                    return true;

                default:
                    break;
            }
        } catch (Exception e) {
            // DEVICE_NAME is indexed by the raw type here; getDeviceByType has already limited the
            // type to 0..25 before calling in.
            SzztDebug.e(TAG, "checkPermissions failed: " + pkgName + ":" + Device.DEVICE_NAME[deviceType] + " " + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * Re-reads the system property on every call, so a changed property takes effect without
     * restarting the manager.
     */
    public boolean isSupportDeviceType(int type) {
        int[] types = getSupportedDevicesType();
        if (types == null) return false;
        for (int t : types) {
            if (t == type)
                return true;
        }
        return false;
    }

    /**
     * Set by checkServerPkgExist and by the direct-binder path in start. While false,
     * getDeviceByType returns null for every type, including before start has ever been called.
     */
    private boolean isServiceAppExist;

    /**
     * Checks run in a fixed order: server present, range 0..25, supported list, permission,
     * connected service. The first four run outside the lock. A permission failure throws
     * SecurityException, while the other failures return null, so callers must handle both.
     */
    @Override
    public Device[] getDeviceByType(int deviceType) {
        if (!isServiceAppExist) {
            return null;
        }
        if (deviceType < 0 || deviceType > 25) {
            SzztDebug.e(TAG, "No device type :" + deviceType);
            return null;
        }
        if (!isSupportDeviceType(deviceType)) {
            SzztDebug.e(TAG, "Device type not supported:" + deviceType);
            return null;
        }
        if (!checkPermissions(deviceType)) {
            String msg = String.format("Calling pkg:%s has no permission to access device:%s",
                    mContext.getPackageName(), Device.DEVICE_NAME[deviceType]);
            SzztDebug.e(TAG, msg);
            throw new SecurityException(msg);
        }
        synchronized (this) {
            if (mService == null) {
                SzztDebug.e(TAG, "Service is not connected");
                return null;
            }
            // The set never holds more than one device, so the returned array has length 1. If
            // createDeviceByType returns null for a type with no case, the array holds a single
            // null element.
            HashSet<Device> devices = new HashSet<Device>();
            Device device = createDeviceByType(deviceType);
            devices.add(device);

            Device[] retDevices = new Device[devices.size()];
            int i = 0;
            for (Device d : devices) {
                retDevices[i++] = d;
            }
            return retDevices;

        }
    }

    /**
     * Assumes the package exists and only clears the flag on NameNotFoundException, so any other
     * outcome leaves isServiceAppExist true.
     */
    private boolean checkServerPkgExist() {
        isServiceAppExist = true;
        String target = "com.calsadex.sdk.device.server";
        try {
            PackageManager pkm = mContext.getPackageManager();
            pkm.getPackageInfo(target, PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            SzztDebug.e(TAG, "checkServerPkgExist-->" + e.getMessage());
            isServiceAppExist = false;
        }
        return isServiceAppExist;
    }

    /**
     * Looks up a binder registered with the system ServiceManager under "ztsdk" through
     * reflection. It returns null if nothing is registered or reflection fails. A death recipient
     * is attached so that losing this binder clears the service and cached wrappers and sends
     * event 1, in the same way onServiceDisconnected does on the bind path.
     */
    private IDeviceManagerService getService() {
        try {
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            IBinder binder = (IBinder) method.invoke(null, "ztsdk");
            if (binder == null)
                return null;
            // 监听service退出的情况
            binder.linkToDeath(new IBinder.DeathRecipient() {

                @Override
                public void binderDied() {
                    // 出现异常，认为已经连接service出问题
                    synchronized (DeviceManagerImpl.this) {
                        mService = null;
                        clearDeviceHandle();
                        if (mListener != null) {
                            mListener.serviceEventNotify(1);
                        }
                        isConnect = false;
                    }
                }
            }, 0 /* no flags */);

            return IDeviceManagerService.Stub.asInterface(binder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 or -1. It tries three things in order. If a service already exists, it only
     * re-registers and re-notifies 0, and only when a listener is given; the stored listener is
     * not replaced on this path. Next it tries a system-registered binder, which connects and
     * registers synchronously and notifies 0 before returning. Last, if the server package is
     * installed, it binds, and 0 then only means the bind request was issued while the listener
     * hears the outcome later.
     */
    @Override
    public int start(DeviceManagerListener l) {
        synchronized (this) {
            if (mCPosClient == null) {
                mCPosClient = new MyCPosClient();
            }
            if (mService != null) {
                if (l != null) {
                    registerMySelfLocked();
                    l.serviceEventNotify(0);
                }
                return 0;
            }
            mService = getService();
            if (mService != null) {
                mListener = l;
                // The direct path never goes through checkServerPkgExist, so the flag is set here
                // to let getDeviceByType proceed.
                isServiceAppExist = true;
                isConnect = true;

                registerMySelfLocked();
                if (l != null) {
                    l.serviceEventNotify(0);
                }
                return 0;
            }
            // Without the server package there is nothing to bind to, so start fails with -1 and
            // the listener is not stored.
            if (!checkServerPkgExist()) {
                SzztDebug.e(TAG, "Service APP is not exist!");
                return -1;
            }

            mListener = l;
            boolean bret = bindServiceLocked();
            if (!bret) {
                SzztDebug.e(TAG, "Bind Service Error!");
            }
            return bret ? 0 : -1;
        }
    }

    private void toastMsg(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs a connected service. Only RemoteException is caught, which is logged and returned as
     * null; a null mService is not checked.
     */
    public IBinder getEmvKernelInterface() {
        try {
            return mService.getEmvKernelInterface();
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "getEmvKernelInterface error for device");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the binder the service reports for this type code, or null after a logged
     * RemoteException; mService must be non-null.
     */
    public IBinder getDeviceBinderByType(int deviceType) {
        try {
            return mService.getDeviceBinderByType(deviceType);
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "getCposImpl error for device: " + Device.DEVICE_NAME[deviceType] + " " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Created without checking the connection, so it can be obtained before start completes. It is
     * dropped whenever the service is lost.
     */
    @Override
    public EmvInterface getEmvInterface() {
        synchronized (this) {
            SzztDebug.i(TAG, "getCPosEmvInterface");
            if (mCPosEmvInterface == null) {
                mCPosEmvInterface = new EmvInterfaceImpl(this);
            }
            return mCPosEmvInterface;
        }
    }

    /**
     * Unwraps the single-element array from getDeviceByType. A null array becomes null, and a
     * SecurityException from the permission check passes straight through.
     */
    private Device getDevice(int type) {
        Device[] dev = getDeviceByType(type);
        return (dev != null) ? dev[0] : null;
    }

    /**
     * Relies on createDeviceByType mapping type 12 to FileSystemImpl; changing that mapping would
     * make this cast throw ClassCastException. The typed getters below depend on their type codes
     * in the same way.
     */
    @Override
    public FileSystem getFileSystem() {
        return (FileSystem) getDevice(12);
    }

    @Override
    public Printer getPrinter() {
        return (Printer) getDevice(2);
    }

    @Override
    public PinPad getPinPad() {
        return (PinPad) getDevice(5);
    }

    @Override
    public SerialPort getSerialPort() {
        return (SerialPort) getDevice(10);
    }

    @Override
    public Led getLed() {
        return (Led) getDevice(9);
    }

    @Override
    public Net getNet() {
        return (Net) getDevice(11);
    }

    @Override
    public SmartCardReader getSmartCardReader() {
        return (SmartCardReader) getDevice(3);
    }

    @Override
    public ContactlessCardReader getContactlessCardReader() {
        return (ContactlessCardReader) getDevice(0);
    }

    @Override
    public MagneticStripeCardReader getMagneticCardReader() {
        return (MagneticStripeCardReader) getDevice(1);
    }


    @Override
    public Barcode getBarcode() {
        return (Barcode) getDevice(18);
    }

    /**
     * Static, so it is shared by all manager instances and keeps the context of whichever instance
     * first called getSystemManager.
     */
    private static SystemManager mSystemManager;

    @Override
    public SystemManager getSystemManager() {
        if (mSystemManager == null)
            mSystemManager = SystemManager.getInstance(mContext);
        return mSystemManager;
    }

    /**
     * getSystemManager is called first only to make sure the shared SystemManager exists before it
     * is used.
     */
    @Override
    public HwSecurityManager getHwSecurityManager() {
        getSystemManager();
        return mSystemManager.getHwSecurityManager();
    }

    @Override
    public NetManager getNetworkManager() {
        getSystemManager();
        return mSystemManager.getNetManager();
    }

    /**
     * Returns the flag that the connection callbacks, the direct-binder path in start, its death
     * recipient and stop update.
     */
    @Override
    public boolean isDeviceManagerConnetcted() {
        return isConnect;
    }

    /**
     * A null argument leaves any earlier list in place. A non-null array replaces the list, and an
     * empty array results in no bypass at all.
     */
    @Override
    public void setPermEnable(int[] deviceType) {
        if (deviceType != null) {
            mPerm = new ArrayList<Integer>();
            for (int type : deviceType) {
                mPerm.add(type);
            }
        }
    }

    @Override
    public HwSecurityManagerV2 getHwSecurityManagerV2() {
        getSystemManager();
        return mSystemManager.getHwSecurityManagerV2();
    }

}
