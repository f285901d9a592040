/*
 * The example app: plays a payment app on a terminal, with the stand-in server app of stubs/ as the
 * host, and runs each job of the SDK once. Inputs come from system properties (example.*).
 * Run: mvn -B -q test -Pexample
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calsadex.android.util.StringUtil;
import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.FileSystem;
import com.calsadex.sdk.device.aidl.IPrinterListener;
import com.calsadex.sdk.device.barcode.CameraScan;
import com.calsadex.sdk.device.beep.Beep;
import com.calsadex.sdk.device.card.ATR;
import com.calsadex.sdk.device.card.ContactlessCardReader;
import com.calsadex.sdk.device.card.IDCardReader;
import com.calsadex.sdk.device.card.MagStripeCardTrack;
import com.calsadex.sdk.device.card.MagneticStripeCardReader;
import com.calsadex.sdk.device.card.SmartCardReader;
import com.calsadex.sdk.device.finger.FingerPrint;
import com.calsadex.sdk.device.impl.DeviceManagerImpl;
import com.calsadex.sdk.device.led.Led;
import com.calsadex.sdk.device.pinpad.PinPad;
import com.calsadex.sdk.device.port.SerialPort;
import com.calsadex.sdk.device.printer.PassBookPrinter;
import com.calsadex.sdk.device.printer.Printer;
import com.calsadex.sdk.device.secondarydisplay.SecondaryDisplay;
import com.calsadex.sdk.device.server.*;
import com.calsadex.sdk.system.SystemManager;
import com.calsadex.sdk.system.aidl.INetManager;
import com.calsadex.sdk.system.net.Net;
import com.calsadex.sdk.system.net.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Runs under Robolectric, so the Android calls the example makes are answered by framework
 * shadows. run is the only test and drives every job in one fixed order: the host setup comes
 * first, then manager.start, and every later job reuses that started manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Used both as the package installed on the package manager and as the prefix of the bound
     * component's class name, SERVER + ".DeviceManagerService".
     */
    static final String SERVER = "com.calsadex.sdk.device.server";
    /**
     * Only suffixes are listed here; grant turns each into "android.permission.CLOUDPOS_" plus the
     * suffix, so "LED" becomes "android.permission.CLOUDPOS_LED".
     */
    static final String[] PERMISSIONS = {"CONTACTLESS_CARD", "MSR", "PRINTER", "SMARTCARD", "PIN_GET_PIN_BLOCK",
            "IDCARD", "LED", "SERIAL", "NET", "FILESYSTEM", "PASSBOOKPRINTER", "EXTERNALCARD", "CASH",
            "FINGERPRINT", "BARCODE", "CASH_BASE", "DISPLAY", "BEEP"};

    /**
     * Reads the system property "example." + name and falls back to value, so -Dexample.pin=9876
     * replaces "1234". Jobs that pass the same name, such as "barcode", "qr", "macData" and
     * "track2", read one property, so the printed value and the scanned value stay equal.
     */
    static String in(String name, String value) {
        return System.getProperty("example." + name, value);
    }

    /**
     * result goes through string concatenation, so a null result prints as "null" rather than
     * throwing.
     */
    static void out(String job, Object result) {
        System.out.println(job + ": " + result);
    }

    @Test
    public void run() throws Exception {
        // The host's part: the server app installed with its service, the app's permissions, the devices' inputs.
        Application app = RuntimeEnvironment.getApplication();
        DeviceManagerService server = new DeviceManagerService();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = SERVER;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ComponentName component = new ComponentName(SERVER, SERVER + ".DeviceManagerService");
        Intent intent = new Intent().setComponent(component);
        // Robolectric returns this binder, with component as the connected name, to a bindService
        // call whose intent equals this one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, server.onBind(intent));
        grant(app, PERMISSIONS);
        NetManagerStandIn netSettings = new NetManagerStandIn();
        // A lookup of the NET_SERVICE_NAME system service now yields netSettings, whose settings
        // field is printed after the network-manager job.
        ShadowServiceManager.addBinderService(SystemManager.NET_SERVICE_NAME, INetManager.class, netSettings);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(in("sim", "46000"));
        ((SmartCardReaderStandIn) server.device(3)).cards.put(0, hex(in("atr", "3BF21100FF91813103458031AA")));
        ((ContactlessCardReaderStandIn) server.device(0)).atr = hex(in("contactlessAtr", "3B8880010000000000718100F8"));
        ((ContactlessCardReaderStandIn) server.device(0)).uid = hex(in("uid", "04A1B2C3"));
        ((PinPadStandIn) server.device(5)).keyPresses = in("pin", "1234");
        ((IDCardReaderStandIn) server.device(8)).card = idCard(in("idName", "张三"), in("idNumber", "11010119900307123X"));
        ((FingerPrintStandIn) server.device(17)).finger = in("finger", "fingerprint-ridges-0123456789abcd").getBytes();
        ((BarcodeStandIn) server.device(18)).codes.add(in("barcode", "6901234567892").getBytes());
        ((CameraScanStandIn) server.device(24)).codes.add(in("qr", "https://pay.example/42").getBytes());

        // The app.
        DeviceManagerImpl manager = new DeviceManagerImpl(app);
        // The listener prints each connection event code as it arrives; start's own return code is
        // printed first.
        out("start", manager.start(event -> out("event", event)));
        // Runs the work start posted on the main looper, so the service connection is delivered
        // before any device is requested.
        idle();
        out("supported types", Arrays.toString(manager.getSupportedDevicesType()));

        Printer printer = manager.getPrinter();
        printer.open();
        printer.addStr(in("print", "Total 12.50"), 24, true);
        printer.addBarCode(in("barcode", "6901234567892"));
        printer.addQrCode(in("qr", "https://pay.example/42"));
        printer.addCutPaper();
        // The listener is a binder stub that reads PrinterStandIn.printed only when it is called,
        // so it shows what the device recorded for this print job.
        printer.start(new IPrinterListener.Stub() {
            @Override
            public void onPrintResult(int retCode) {
                out("printer result", retCode + " " + ((PrinterStandIn) server.device(2)).printed);
            }
        });

        // The [0] takes the first device of type 13; the cast throws ClassCastException if it is
        // another class, and an empty array throws ArrayIndexOutOfBoundsException.
        PassBookPrinter passBook = (PassBookPrinter) manager.getDeviceByType(13)[0];
        passBook.open();
        passBook.printInPosition(1, 3, in("passbook", "Deposit 100.00").getBytes());
        out("passbook", ((PassBookPrinterStandIn) server.device(13)).printed);

        PinPad pinPad = manager.getPinPad();
        pinPad.open();
        // hex turns the 32 digits into a 16-byte key.
        pinPad.updateMasterKey(1, hex(in("masterKey", "11111111111111112222222222222222")), null);
        pinPad.open(key -> out("pin pad key", (char) key));
        pinPad.calculatePinBlock(1, in("pan", "4111111111111111").getBytes(), 30, 4,
                (ret, block) -> out("pin block", ret + " " + hexOf(block)));
        // Lets any result posted to the main looper reach the pin-block callback before the MAC
        // job starts.
        idle();
        byte[] mac = new byte[8];
        pinPad.calculateMac(1, in("macData", "0123456789ABCDEF").getBytes(), 0, mac);
        out("mac", hexOf(mac));
        byte[] enc = new byte[16];
        pinPad.encryptData(1, in("macData", "0123456789ABCDEF").getBytes(), enc);
        out("encrypted", hexOf(enc));

        SerialPort serial = manager.getSerialPort();
        byte[] sent = in("serial", "hello terminal").getBytes();
        serial.open(1);
        serial.send(1, sent, sent.length);
        byte[] recv = new byte[64];
        // receive's return is used as the string's byte count, so it must fall in 0..64 for recv.
        out("serial echo", new String(recv, 0, serial.receive(1, recv, 64, 100)));

        Led led = manager.getLed();
        // The property must be a decimal integer; otherwise parseInt throws NumberFormatException.
        led.setLedSwitch(Integer.parseInt(in("led", "2")), 1);
        // The status is shown in binary, so 4 prints as "100".
        out("led status", Integer.toBinaryString(led.getLedStatus()));

        // Port 0 lets the system pick a free port; try-with-resources closes the listener when the
        // job ends.
        try (ServerSocket peer = new ServerSocket(0)) {
            Net net = manager.getNet();
            net.open(0);
            out("net connect", net.connect("127.0.0.1", peer.getLocalPort(), 2000));
            byte[] msg = in("netSend", "PING").getBytes();
            // Sending before accept works because the connection already waits in the listener's
            // backlog.
            net.send(msg, msg.length, 1000);
            try (Socket s = peer.accept()) {
                InputStream is = s.getInputStream();
                // readNBytes blocks until exactly msg.length bytes have arrived, so the reply is
                // "echo " plus the whole message, for example "echo PING".
                s.getOutputStream().write(("echo " + new String(is.readNBytes(msg.length))).getBytes());
                byte[] reply = new byte[64];
                out("net reply", new String(reply, 0, net.receive(reply, 64, 2000)));
            }
            net.disconnect(1000);
        }

        FileSystem fs = manager.getFileSystem();
        int file = fs.open("example.txt".getBytes(), 1);
        byte[] text = in("file", "stored on the terminal").getBytes();
        fs.write(file, text, text.length);
        fs.close(file);
        // The file is reopened through a fresh handle in a second mode, so the read goes through
        // the file just written and closed.
        file = fs.open("example.txt".getBytes(), 0);
        byte[] back = new byte[64];
        out("file read", new String(back, 0, fs.reader(file, back, 64)));
        fs.close(file);

        SmartCardReader smart = manager.getSmartCardReader();
        smart.open(0, null);
        out("smart card power on", smart.powerOn(0, null));
        ATR atr = smart.getATR();
        out("smart card ATR", "TS=" + hexOf(new byte[]{atr.TS}) + " TD1=" + hexOf(new byte[]{atr.TD1})
                + " history=" + hexOf(atr.THistory) + " type=" + atr.getCardType());
        byte[] apdu = new byte[64];
        // copyOf cuts apdu down to the count transmit returns; a negative count throws
        // NegativeArraySizeException.
        out("smart card APDU", hexOf(Arrays.copyOf(apdu, smart.transmit(0, hex("00A4040000"), apdu))));

        ContactlessCardReader contactless = manager.getContactlessCardReader();
        contactless.open();
        out("contactless power on", contactless.powerOn(null));
        // getCardInfo returns null when the reader gives fewer than three bytes, and this line
        // then throws NullPointerException.
        out("contactless uid", hexOf(contactless.getCardInfo().uid));
        contactless.verifyPinMifare(4, 6, hex("FFFFFFFFFFFF"));
        contactless.writeMifare(4, 16, Arrays.copyOf(in("mifare", "mifare block").getBytes(), 16));
        byte[] block = new byte[16];
        contactless.readMifare(4, 16, block);
        out("mifare block 4", new String(block, StandardCharsets.US_ASCII).trim());

        MagneticStripeCardReader msr = manager.getMagneticCardReader();
        msr.open();
        ((MagStripeCardReaderStandIn) server.device(1)).swipe(in("track1", "%B4111111111111111^DOE/JOHN^2512201?").getBytes(),
                in("track2", "4111111111111111=25122011234567890123").getBytes(), null);
        msr.listenForCard(1000, ret -> out("swipe", ret));
        idle();
        MagStripeCardTrack track = new MagStripeCardTrack(msr.getTrackData(0), msr.getTrackData(1), msr.getTrackData(2));
        out("track 1", track.track1);
        out("track 2", track.track2 + " chip=" + track.isICCard());

        MagneticStripeCardReader external = (MagneticStripeCardReader) manager.getDeviceByType(14)[0];
        external.open();
        ((ExternalCardReaderStandIn) server.device(14)).reader.swipe(null, in("track2", "4111111111111111=25122011234567890123").getBytes(), null);
        out("external track 2", new MagStripeCardTrack(null, external.getTrackData(1), null).track2);

        IDCardReader id = (IDCardReader) manager.getDeviceByType(8)[0];
        id.open(null, 115200);
        IDCardReader.IDCardInfo info = id.getCardInfo();
        out("id card", info.name.trim() + " " + info.sex + " " + info.nation + " " + info.brithDay + " "
                + info.address.trim() + " " + info.idCardNo + " " + info.startTime + "-" + info.endTime);

        FingerPrint finger = (FingerPrint) manager.getDeviceByType(17)[0];
        finger.open(0, "/dev/ttyS1", "", (state, progress, msg) -> out("fingerprint", msg));
        int fpId = finger.getNextId();
        // Java evaluates left to right, so enroll runs before verify and both use the same id from
        // getNextId.
        out("fingerprint enroll", finger.enroll(fpId, 5000) + " id " + fpId + ", verify " + finger.verify(fpId, 5000));

        manager.getBarcode().open();
        // new String throws NullPointerException if scan returns null.
        out("barcode", new String(manager.getBarcode().scan(3000)));
        ((CameraScan) manager.getDeviceByType(24)[0]).scan(3000, (evt, data) -> out("camera scan", evt + " " + new String(data)));
        out("beep", ((Beep) manager.getDeviceByType(22)[0]).beep(1));

        SecondaryDisplay display = (SecondaryDisplay) manager.getDeviceByType(20)[0];
        display.open("/dev/ttyS2", 9600);
        display.display(in("display", "Please pay 12.50"), 1, 0, false, 0);
        out("secondary display", ((DisplayStandIn) server.device(20)).shown);
        // The loop reads each device's status, closes it and reads the status again;
        // DEVICE_NAME[type] labels the line, so 16 prints as "CashBox".
        for (int type : new int[]{25, 16, 19}) {
            Device device = manager.getDeviceByType(type)[0];
            int open = device.getStatus();
            device.close();
            out(Device.DEVICE_NAME[type], "status " + open + " then closed " + device.getStatus());
        }
        out("emv interface", manager.getEmvInterface() != null);

        NetManager net = manager.getNetworkManager();
        net.setConnectionType(NetManager.ETHERNET_TYPE_STATIC);
        net.setStaticIpAddress(in("ip", "192.168.1.50"));
        net.setDefaultApn(in("apn", "cmnet"));
        out("network settings", "static ip " + net.getStaticIp() + ", " + netSettings.settings);

        // Harmless mistakes the SDK checks for.
        out("type 30", Arrays.toString(manager.getDeviceByType(30)));
        // Leaves PRINTER as the only requested permission, so the getLed call below is expected to
        // throw SecurityException.
        grant(app, "PRINTER");
        try {
            manager.getLed();
        } catch (SecurityException e) {
            out("LED without its permission", e.getMessage());
        }
        manager.stop();
        // Shows what getPrinter returns once the manager is stopped.
        out("stopped, printer now", manager.getPrinter());
    }

    /**
     * Runs every task queued on the main looper so far, on the calling thread.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Edits the app's own PackageInfo in place; every listed name gets the CLOUDPOS_ prefix and a
     * GRANTED flag, and the flag array always has the same length as the names.
     */
    static void grant(Application app, String... names) {
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.requestedPermissions = Arrays.stream(names).map(n -> "android.permission.CLOUDPOS_" + n).toArray(String[]::new);
        self.requestedPermissionsFlags = new int[names.length];
        Arrays.fill(self.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
    }

    /** An ID card's raw data: 14 header bytes, then the fields as UTF-16LE text. */
    static byte[] idCard(String name, String number) {
        // Fields are left-justified to widths 15, 1, 2, 8, 35, 18, 15 and 16 characters, 110 in
        // all. %-Ns pads but never truncates, so an overlong field shifts every field after it.
        String text = String.format("%-15s1%s19900307%-35s%-18s%-15s2020010120300101", name, "01",
                in("idAddress", "北京市东城区景山前街4号"), number, in("idAuthority", "北京市公安局"));
        // Padding to 128 characters gives 256 UTF-16LE bytes; raw is then 270 bytes, and its first
        // 14 bytes stay zero.
        byte[] chars = String.format("%-128s", text).getBytes(StandardCharsets.UTF_16LE);
        byte[] raw = new byte[14 + chars.length];
        System.arraycopy(chars, 0, raw, 14, chars.length);
        return raw;
    }

    /**
     * Each pair of digits becomes one byte: "3B88" gives {0x3B, (byte) 0x88}. An odd length drops
     * the last digit, and a non-hex pair throws NumberFormatException.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /**
     * A null array gives "". Otherwise the result is upper-case digits with no spaces, so hex of
     * the result gives back the same bytes.
     */
    static String hexOf(byte[] b) {
        return b == null ? "" : StringUtil.toHexString(b, 0, b.length, false);
    }
}
