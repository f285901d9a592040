/*
 * Checks the device manager's access rules under Robolectric: which device types a terminal
 * supports, the order of checks in getDeviceByType, the setPermEnable bypass and the PIN pad
 * permissions. Each test builds its own Host, and the support list is switched by rewriting
 * Build.MODEL or overriding the persist.zt.devices property.
 */
package com.calsadex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import com.calsadex.sdk.device.impl.CashBoxBaseImpl;
import com.calsadex.sdk.device.impl.ContactlessCardReaderImpl;
import com.calsadex.sdk.device.impl.PinPadImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccessTest {

    @Test
    public void supportedTypesComeFromPropertyElseModel() {
        Host host = new Host();
        // Default model with no property gives 22 types in this exact order, which
        // assertArrayEquals checks, so 8 comes before 9 and 18 before 17.
        int[] longest = {0, 1, 2, 3, 5, 8, 9, 18, 17, 10, 16, 12, 13, 11, 19, 14, 20, 21, 22, 23, 24, 25};
        assertArrayEquals(longest, host.manager.getSupportedDevicesType());
        String model = Build.MODEL;
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "KS8223");
        assertArrayEquals(new int[]{0, 1, 2, 3, 5, 9, 10, 11, 12, 24, 25}, host.manager.getSupportedDevicesType());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "KS8120");
        assertFalse(host.manager.isSupportDeviceType(25));
        assertTrue(host.manager.isSupportDeviceType(23));
        // MODEL is put back before the property is set, so the next lines test the property alone.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        ShadowSystemProperties.override("persist.zt.devices", "2,9");
        assertArrayEquals(new int[]{2, 9}, host.manager.getSupportedDevicesType());
        assertFalse(host.manager.isSupportDeviceType(3));
        // A list of nothing but commas yields null rather than an empty array, and then no type is
        // supported.
        ShadowSystemProperties.override("persist.zt.devices", ",,");
        assertNull(host.manager.getSupportedDevicesType());
        assertFalse(host.manager.isSupportDeviceType(2));
    }

    /** Range, then support, then permission, then connection. */
    @Test
    public void getDeviceByTypeChecksInOrder() {
        Host host = new Host().installServer().grant();
        assertNull("before start", host.manager.getDeviceByType(2));
        host.start();
        assertNull(host.manager.getDeviceByType(-1));
        assertNull(host.manager.getDeviceByType(26));
        ShadowSystemProperties.override("persist.zt.devices", "9,25");
        // Type 2 is now unsupported, so the answer is null without the permission check being
        // reached.
        assertNull("unsupported before permission", host.manager.getDeviceByType(2));
        try {
            host.manager.getDeviceByType(9);
            fail("LED without its permission");
        } catch (SecurityException expected) {
            assertTrue(expected.getMessage().contains("Led"));
        }
        // Type 25 passes with no permission granted for it.
        assertNotNull("no permission needed", host.manager.getDeviceByType(25)[0]);
        host.grant("CLOUDPOS_LED");
        host.manager.stop();
        // Granted and supported, so only the lost connection makes this null.
        assertNull("not connected", host.manager.getDeviceByType(9));
    }

    @Test
    public void permEnableSkipsPermissionAndWrappersAreCached() {
        Host host = new Host().installServer().grant();
        host.start();
        // Types 0 and 19 pass without their permissions while this list is set.
        host.manager.setPermEnable(new int[]{0, 19});
        assertTrue(host.manager.getContactlessCardReader() instanceof ContactlessCardReaderImpl);
        assertTrue(host.manager.getDeviceByType(19)[0] instanceof CashBoxBaseImpl);
        // Same object on both calls: the wrapper is built once and reused.
        assertSame(host.manager.getContactlessCardReader(), host.manager.getContactlessCardReader());
        host.manager.setPermEnable(null);
        assertNotNull("null keeps the list", host.manager.getDeviceByType(19));
        // An empty array clears the list, unlike null, so type 19 needs its permission again.
        host.manager.setPermEnable(new int[0]);
        try {
            host.manager.getDeviceByType(19);
            fail("an empty list skips nothing");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void pinPadTakesAnyOfFivePermissions() {
        String[] pins = {"CLOUDPOS_PIN_GET_PIN_BLOCK", "CLOUDPOS_PIN_MAC", "CLOUDPOS_PIN_ENCRYPT_DATA",
                "CLOUDPOS_PIN_UPDATE_USER_KEY", "CLOUDPOS_PIN_UPDATE_MASTER_KEY"};
        for (String pin : pins) {
            // A fresh Host per permission, so each one is tested alone.
            Host host = new Host().installServer().grant(pin);
            host.start();
            assertTrue(pin, host.manager.getPinPad() instanceof PinPadImpl);
            // The pad from getPinPad is a different object from the type-23 device.
            assertNotSame(pin, host.manager.getPinPad(), host.manager.getDeviceByType(23)[0]);
            host.manager.stop();
        }
        // A permission with the same prefix but another name does not count.
        Host host = new Host().installServer().grant("CLOUDPOS_PIN_OTHER");
        host.start();
        try {
            host.manager.getPinPad();
            fail("pin pad without a pin permission");
        } catch (SecurityException expected) {
        }
    }
}
