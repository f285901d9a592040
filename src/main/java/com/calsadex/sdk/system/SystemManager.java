package com.calsadex.sdk.system;

import android.content.Context;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.system.aidl.INetManager;
import com.calsadex.sdk.system.net.NetManager;

import java.lang.reflect.Method;

/**
 * Entry to the terminal's system services: network settings and the hardware security managers.
 * One instance per process, keeping the context it was first asked with.
 */
public class SystemManager {
    private static final String TAG = "SZZT" + SystemManager.class.getSimpleName();

    /** Name under which the server registers its INetManager binder with the system. */
    public static final String NET_SERVICE_NAME = "ztnet";

    private static SystemManager sInstance;

    private Context mContext;
    private HwSecurityManager mHwSecurityManager = new HwSecurityManager();
    private HwSecurityManagerV2 mHwSecurityManagerV2 = new HwSecurityManagerV2();

    private SystemManager(Context context) {
        mContext = context;
    }

    public static synchronized SystemManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SystemManager(context);
        }
        return sInstance;
    }

    public HwSecurityManager getHwSecurityManager() {
        return mHwSecurityManager;
    }

    public HwSecurityManagerV2 getHwSecurityManagerV2() {
        return mHwSecurityManagerV2;
    }

    /**
     * Built on the binder registered under NET_SERVICE_NAME; when none is registered, every call
     * of the NetManager answers with its failure value.
     */
    public NetManager getNetManager() {
        INetManager service = INetManager.Stub.asInterface(getService(NET_SERVICE_NAME));
        return new NetManager(service,
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** The binder android.os.ServiceManager holds under name, or null. */
    private static IBinder getService(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            return (IBinder) method.invoke(null, name);
        } catch (Exception e) {
            SzztDebug.e(TAG, "getService " + name + " failed: " + e.getMessage());
        }
        return null;
    }
}
