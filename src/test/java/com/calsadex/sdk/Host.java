package com.calsadex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.calsadex.sdk.device.impl.DeviceManagerImpl;
import com.calsadex.sdk.device.server.DeviceManagerService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the host for a test: the installed server app, its bind path and the app's permissions. */
public class Host {
    public static final String SERVER = "com.calsadex.sdk.device.server";

    public final Application app = RuntimeEnvironment.getApplication();
    public final DeviceManagerService server = new DeviceManagerService();
    public final List<Integer> events = new ArrayList<>();
    public final DeviceManagerImpl manager = new DeviceManagerImpl(app);

    /** A system binder registered by an earlier test outlives it: none is offered unless a test says so. */
    public Host() {
        ShadowServiceManager.setServiceAvailability("ztsdk", false);
    }

    public Host installServer() {
        PackageInfo info = new PackageInfo();
        info.packageName = SERVER;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(SERVER, SERVER + ".DeviceManagerService");
        Intent intent = new Intent().setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, server.onBind(intent));
        return this;
    }

    /** Grants the app exactly these permissions (names after android.permission.). */
    public Host grant(String... names) {
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.requestedPermissions = Arrays.stream(names).map(n -> "android.permission." + n).toArray(String[]::new);
        self.requestedPermissionsFlags = new int[names.length];
        Arrays.fill(self.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        return this;
    }

    /** Every device permission the SDK checks. */
    public Host grantAll() {
        return grant("CLOUDPOS_CONTACTLESS_CARD", "CLOUDPOS_MSR", "CLOUDPOS_PRINTER", "CLOUDPOS_SMARTCARD",
                "CLOUDPOS_PIN_MAC", "CLOUDPOS_IDCARD", "CLOUDPOS_LED", "CLOUDPOS_SERIAL", "CLOUDPOS_NET",
                "CLOUDPOS_FILESYSTEM", "CLOUDPOS_PASSBOOKPRINTER", "CLOUDPOS_EXTERNALCARD", "CLOUDPOS_CASH",
                "CLOUDPOS_FINGERPRINT", "CLOUDPOS_BARCODE", "CLOUDPOS_CASH_BASE", "CLOUDPOS_DISPLAY",
                "CLOUDPOS_BEEP");
    }

    /** Starts the manager and delivers what the main looper holds; returns start's answer. */
    public int start() {
        int ret = manager.start(events::add);
        idle();
        return ret;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A host with the server installed, every permission granted, and the manager connected. */
    public static Host connected() {
        Host host = new Host().installServer().grantAll();
        host.start();
        return host;
    }
}
