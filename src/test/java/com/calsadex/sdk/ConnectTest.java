/*
 * Exercises the device manager's connection lifecycle against a Host whose events list records
 * each status code given to the start listener: 0 after connecting, 1 after the service is lost,
 * and 2 in place of 0 when the server's version is newer. Devices exist only while connected; stop
 * or a lost service makes getPrinter null.
 */
package com.calsadex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;

import com.calsadex.sdk.device.aidl.IDeviceManagerService;
import com.calsadex.sdk.device.printer.Printer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void startBindsRegistersAndNotifiesConnected() {
        Host host = Host.connected();
        assertEquals(List.of(0), host.events);
        assertTrue(host.manager.isDeviceManagerConnetcted());
        // The server saw this app's package name, so start registered the client with it.
        assertEquals(host.app.getPackageName(), host.server.clientPackage);
        assertNotNull(host.manager.getPrinter());
    }

    @Test
    public void startWithoutServerAppOrBindingFails() {
        Host host = new Host().grantAll();
        // No server app installed: start returns -1 and the listener hears nothing.
        assertEquals(-1, host.start());
        assertTrue(host.events.isEmpty());
        assertNull(host.manager.getPrinter());
        host.installServer();
        // The app is present but its service cannot be bound; start still fails with -1 and no
        // event.
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(Host.SERVER, Host.SERVER + ".DeviceManagerService"));
        assertEquals(-1, host.start());
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void lostServiceNotifiesAndDropsDevices() {
        Host host = Host.connected();
        Printer before = host.manager.getPrinter();
        ServiceConnection connection = shadowOf(host.app).getBoundServiceConnections().get(0);
        // The loss is simulated by calling the recorded ServiceConnection directly.
        connection.onServiceDisconnected(new ComponentName(Host.SERVER, "DeviceManagerService"));
        assertEquals(List.of(0, 1), host.events);
        assertFalse(host.manager.isDeviceManagerConnetcted());
        assertNull(host.manager.getPrinter());
        connection.onServiceConnected(null, host.server.onBind(null));
        assertNotNull(host.manager.getPrinter());
        // A reconnect through the same connection builds a new Printer rather than reusing the old
        // one.
        assertTrue(before != host.manager.getPrinter());
    }

    @Test
    public void stopUnregistersAndUnbinds() {
        Host host = Host.connected();
        host.manager.stop();
        // server.client going null shows stop unregistered the client.
        assertNull(host.server.client);
        assertTrue(shadowOf(host.app).getBoundServiceConnections().isEmpty());
        assertNull(host.manager.getPrinter());
        assertFalse(host.manager.isDeviceManagerConnetcted());
        host.start();
        assertNotNull(host.server.client);
    }

    @Test
    public void systemBinderConnectsWithoutBinding() {
        Host host = new Host().grantAll();
        // The binder is registered with the system service manager under ztsdk, so start connects
        // without bindService, as the empty bound list below shows.
        ShadowServiceManager.addBinderService("ztsdk", IDeviceManagerService.class, host.server.binder);
        ShadowServiceManager.setServiceAvailability("ztsdk", true);
        // Here the events already hold 0 when start returns 0.
        assertEquals(0, host.manager.start(host.events::add));
        assertEquals(List.of(0), host.events);
        assertEquals(host.app.getPackageName(), host.server.clientPackage);
        assertNotNull(host.manager.getPrinter());
        assertTrue(shadowOf(host.app).getBoundServiceConnections().isEmpty());
        assertTrue(host.manager.isDeviceManagerConnetcted());
        host.manager.stop();
        assertEquals(0, host.manager.start(null));
        assertNotNull(host.server.client);
    }

    /**
     * The server's version is compared part by part with the SDK's (1.0.0) and the first part that
     * differs decides; 2 when it is greater, when the server's has more parts, or when a part is
     * not a number.
     */
    @Test
    public void newerServerVersionNotifiesIncompatible() {
        String[][] cases = {{"1.0.1", "2"}, {"1", "0"}, {"0.9", "0"}, {"1.0.0.1", "2"}, {"1.x.0", "2"}};
        for (String[] c : cases) {
            Host host = new Host().installServer().grantAll();
            // Worked cases: 1.0.1 is greater at the third part, giving 2; 1 runs out of parts with
            // no difference, giving 0; 0.9 is lower at the first part, giving 0.
            host.server.serverVersion = c[0];
            host.start();
            assertEquals(c[0], List.of(Integer.valueOf(c[1])), host.events);
            // Devices are handed out even when the code is 2.
            assertNotNull(c[0], host.manager.getPrinter());
            host.manager.stop();
        }
    }
}
