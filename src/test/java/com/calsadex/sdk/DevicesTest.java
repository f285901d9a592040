package com.calsadex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;

import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.FileSystem;
import com.calsadex.sdk.device.aidl.IPrinterListener;
import com.calsadex.sdk.device.barcode.Barcode;
import com.calsadex.sdk.device.barcode.CameraScan;
import com.calsadex.sdk.device.beep.Beep;
import com.calsadex.sdk.device.card.ATR;
import com.calsadex.sdk.device.card.ContactlessCardReader;
import com.calsadex.sdk.device.card.MagStripeCardTrack;
import com.calsadex.sdk.device.card.MagneticStripeCardReader;
import com.calsadex.sdk.device.card.SmartCardReader;
import com.calsadex.sdk.device.emv.EmvInterface;
import com.calsadex.sdk.device.finger.FingerPrint;
import com.calsadex.sdk.device.impl.CashBoxBaseImpl;
import com.calsadex.sdk.device.impl.CashBoxImpl;
import com.calsadex.sdk.device.impl.CustomerDisplayImpl;
import com.calsadex.sdk.device.led.Led;
import com.calsadex.sdk.device.pinpad.PinPad;
import com.calsadex.sdk.device.port.SerialPort;
import com.calsadex.sdk.device.printer.PassBookPrinter;
import com.calsadex.sdk.device.printer.Printer;
import com.calsadex.sdk.device.secondarydisplay.SecondaryDisplay;
import com.calsadex.sdk.device.server.BarcodeStandIn;
import com.calsadex.sdk.device.server.CameraScanStandIn;
import com.calsadex.sdk.device.server.ContactlessCardReaderStandIn;
import com.calsadex.sdk.device.server.DisplayStandIn;
import com.calsadex.sdk.device.server.ExternalCardReaderStandIn;
import com.calsadex.sdk.device.server.FingerPrintStandIn;
import com.calsadex.sdk.device.server.MagStripeCardReaderStandIn;
import com.calsadex.sdk.device.server.PassBookPrinterStandIn;
import com.calsadex.sdk.device.server.PinPadStandIn;
import com.calsadex.sdk.device.server.PrinterStandIn;
import com.calsadex.sdk.device.server.SmartCardReaderStandIn;
import com.calsadex.sdk.system.net.Net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** One job a device: each wrapper's calls reach the stand-in device and its answers come back. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    private final Host host = Host.connected();

    @Test
    public void printerPrintsTheQueuedJob() {
        Printer printer = host.manager.getPrinter();
        List<Integer> results = new ArrayList<>();
        assertEquals(0, printer.open());
        printer.addStr("Total 12.50", 24, true);
        printer.addBarCode("123456");
        printer.addQrCode("https://pay.example/1");
        printer.addCutPaper();
        // The listener runs before start returns, since results is checked with no looper run in
        // between.
        assertEquals(0, printer.start(new IPrinterListener.Stub() {
            @Override
            public void onPrintResult(int retCode) {
                results.add(retCode);
            }
        }));
        assertEquals(List.of(0), results);
        PrinterStandIn device = host.server.device(2);
        assertEquals(List.of("Total 12.50  [bold]  [size 24]", "[barcode 123456]",
                "[qrcode https://pay.example/1]", "[cut]"), device.printed);
        assertEquals(-102, printer.addStr(null, 24, false));
    }

    @Test
    public void passBookPrinterPrintsInPosition() {
        PassBookPrinter printer = (PassBookPrinter) host.manager.getDeviceByType(13)[0];
        assertEquals(0, printer.open());
        assertEquals(0, printer.printInPosition(2, 5, "Deposit 100".getBytes()));
        // After printing on row 5, the test expects 6 as the position.
        assertEquals(6, printer.getPosition(1000));
        PassBookPrinterStandIn device = host.server.device(13);
        assertEquals(List.of("page 2 row 5: Deposit 100"), device.printed);
    }

    @Test
    public void pinPadKeysPinBlockMacAndEncryption() throws Exception {
        PinPad pinPad = host.manager.getPinPad();
        PinPadStandIn device = host.server.device(5);
        // These characters are expected back as key codes once open gets a listener, below.
        device.keyPresses = "1234";
        byte[] master = bytes(16, 0x11);
        byte[] work = bytes(16, 0x22);
        assertEquals(0, pinPad.open());
        // The master key goes in clear and the user key below is sent encrypted under it; the
        // later calls that pass 3 work with that user key, as their checks against work show.
        assertEquals(0, pinPad.updateMasterKey(1, master, null));
        assertEquals(0, pinPad.updateUserKey(1, 1, 3, des(Cipher.ENCRYPT_MODE, master, work)));

        List<Integer> keys = new ArrayList<>();
        pinPad.open(keys::add);
        // Key codes arrive as character codes, 49 to 52, before open returns.
        assertEquals(List.of((int) '1', (int) '2', (int) '3', (int) '4'), keys);

        List<byte[]> blocks = new ArrayList<>();
        pinPad.calculatePinBlock(3, "4111111111111111".getBytes(), 30, 4, (ret, data) -> blocks.add(data));
        // The pin block arrives through the main looper, so the looper is run before blocks.get(0)
        // is read.
        Host.idle();
        // Decrypting with the user key undoes the pad's encryption, leaving the clear block to
        // compare.
        assertArrayEquals(hex("041225EEEEEEEEEE"), des(Cipher.DECRYPT_MODE, work, blocks.get(0)));

        byte[] data = "0123456789ABCDEF".getBytes();
        byte[] encrypted = new byte[16];
        // In ECB each 8-byte half is encrypted on its own, so the 16 output bytes equal des over
        // the whole input.
        assertEquals(16, pinPad.encryptData(3, data, encrypted));
        assertArrayEquals(des(Cipher.ENCRYPT_MODE, work, data), encrypted);
        byte[] mac = new byte[8];
        assertEquals(8, pinPad.calculateMac(3, data, 0, mac));
        byte[] chained = new byte[8];
        // CBC-MAC with a zero start: the first cipher block is encrypted[0..7], which is XORed
        // with data's second 8 bytes and encrypted once more; that last block is the MAC.
        for (int i = 0; i < 8; i++) chained[i] = (byte) (encrypted[i] ^ data[8 + i]);
        assertArrayEquals("CBC-MAC", des(Cipher.ENCRYPT_MODE, work, chained), mac);
    }

    @Test
    public void serialPortSendsAndReceives() {
        SerialPort port = host.manager.getSerialPort();
        assertEquals(0, port.open(1));
        assertEquals(0, port.setOptions(1, 115200, 8, 1, 0));
        // The test expects receive to hand back the 5 bytes just sent.
        assertEquals(5, port.send(1, "hello".getBytes(), 5));
        byte[] buffer = new byte[16];
        assertEquals(5, port.receive(1, buffer, 16, 100));
        assertEquals("hello", new String(buffer, 0, 5));
    }

    @Test
    public void ledTurnsOnAndOff() {
        Led led = host.manager.getLed();
        led.setLedSwitch(0, 1);
        led.setLedSwitch(2, 1);
        // Each LED is one bit: LEDs 0 and 2 on give 0b101 (5), and turning LED 0 off leaves 0b100
        // (4).
        assertEquals(0b101, led.getLedStatus());
        led.setLedSwitch(0, 0);
        assertEquals(0b100, led.getLedStatus());
    }

    @Test
    public void netConnectsSendsAndReceives() throws Exception {
        Net net = host.manager.getNet();
        // Port 0 lets the system pick a free port; connect can finish before accept because the
        // listening socket queues the connection.
        try (ServerSocket server = new ServerSocket(0)) {
            assertEquals(0, net.open(0));
            assertEquals(0, net.connect("127.0.0.1", server.getLocalPort(), 2000));
            try (Socket peer = server.accept()) {
                assertEquals(4, net.send("ping".getBytes(), 4, 1000));
                InputStream in = peer.getInputStream();
                byte[] got = new byte[4];
                // readNBytes blocks until all 4 bytes arrive, so a send split across packets still
                // matches.
                assertEquals(4, in.readNBytes(got, 0, 4));
                OutputStream out = peer.getOutputStream();
                out.write(("re:" + new String(got)).getBytes());
                byte[] buffer = new byte[16];
                // The peer's 7-byte reply fits the 16-byte buffer, and receive returns its length.
                assertEquals(7, net.receive(buffer, 16, 2000));
                assertEquals("re:ping", new String(buffer, 0, 7));
            }
            assertEquals(0, net.disconnect(1000));
        }
    }

    @Test
    public void fileSystemWritesAndReads() {
        FileSystem fs = host.manager.getFileSystem();
        // The first write leaves 24 bytes in the file; the file is then opened again in mode 1 and
        // only 5 bytes are written.
        int handle = fs.open("receipt.txt".getBytes(), 1);
        fs.write(handle, "an older, longer receipt".getBytes(), 24);
        fs.close(handle);
        handle = fs.open("receipt.txt".getBytes(), 1);
        assertTrue(handle > 0);
        assertEquals(5, fs.write(handle, "12.50".getBytes(), 5));
        assertEquals(0, fs.close(handle));
        handle = fs.open("receipt.txt".getBytes(), 0);
        byte[] buffer = new byte[16];
        // Reading back exactly 5 bytes shows that mode 1 dropped the older content; had it been
        // kept, the 16-byte buffer would have filled.
        assertEquals(5, fs.reader(handle, buffer, 16));
        assertEquals("12.50", new String(buffer, 0, 5));
        fs.close(handle);
    }

    @Test
    public void smartCardPowersOnWithAtrAndExchangesApdu() {
        SmartCardReader reader = host.manager.getSmartCardReader();
        SmartCardReaderStandIn device = host.server.device(3);
        device.cards.put(0, hex("3B6800000073C84013009000"));
        device.response = hex("6F0A9000");
        assertEquals(0, reader.open(0, null));
        // powerOn returns the ATR length: 12 bytes from the 24 hex digits above.
        assertEquals(12, reader.powerOn(0, null));
        ATR atr = reader.getATR();
        assertEquals(0x3B, atr.TS);
        assertEquals(8, atr.THistory.length);
        byte[] out = new byte[64];
        assertEquals(4, reader.transmit(0, hex("00A404000E"), out));
        assertArrayEquals(hex("00A404000E"), device.lastCommand);
        assertArrayEquals(hex("6F0A9000"), Arrays.copyOf(out, 4));
    }

    @Test
    public void contactlessCardInfoAtrAndMifare() {
        ContactlessCardReader reader = host.manager.getContactlessCardReader();
        ContactlessCardReaderStandIn device = host.server.device(0);
        device.atr = hex("3B8880010000000000718100F8");
        device.uid = hex("04A1B2C3");
        assertEquals(0, reader.open());
        // 13 is the byte length of the ATR set above.
        assertEquals(13, reader.powerOn(null));
        assertEquals(0x3B, reader.getATR().TS);
        ContactlessCardReader.CardInfo info = reader.getCardInfo();
        assertArrayEquals(hex("04A1B2C3"), info.uid);
        assertEquals(0x08, info.SAK);
        assertEquals(0, reader.verifyPinMifare(4, 6, bytes(6, 0xFF)));
        assertEquals(0, reader.writeMifare(5, 16, bytes(16, 0x5A)));
        byte[] block = new byte[16];
        assertEquals(16, reader.readMifare(5, 16, block));
        assertArrayEquals(bytes(16, 0x5A), block);
        List<Integer> removed = new ArrayList<>();
        reader.listenCardRemove(() -> removed.add(1));
        reader.waitRemove();
        assertEquals(List.of(1), removed);
    }

    @Test
    public void magStripeTracksAreReadAndParsed() throws Exception {
        MagneticStripeCardReader reader = host.manager.getMagneticCardReader();
        MagStripeCardReaderStandIn device = host.server.device(1);
        assertEquals(0, reader.open());
        String track2 = "4111111111111111=25122011234567890123";
        device.swipe("%B4111111111111111^DOE/JOHN^2512101?".getBytes(), track2.getBytes(), null);
        List<Integer> results = new ArrayList<>();
        reader.listenForCard(1000, results::add);
        // The swipe result arrives through the main looper, so the looper is run before results is
        // checked.
        Host.idle();
        assertEquals(List.of(0), results);
        MagStripeCardTrack card = new MagStripeCardTrack(reader.getTrackData(0), reader.getTrackData(1),
                reader.getTrackData(2));
        assertEquals("4111111111111111", card.track2.PAN);
        assertEquals("DOE/JOHN^", new String(card.track1.data2));
        // Track 3 was swiped as null and comes back null.
        assertNull(reader.getTrackData(2));
    }

    @Test
    public void externalReaderReadsTracks() throws Exception {
        MagneticStripeCardReader reader = (MagneticStripeCardReader) host.manager.getDeviceByType(14)[0];
        ExternalCardReaderStandIn device = host.server.device(14);
        assertEquals(0, reader.open());
        device.reader.swipe(null, "6222021234567890=30121201234567890123".getBytes(), null);
        assertEquals(0, reader.waitForCard(1));
        assertEquals("6222021234567890=30121201234567890123", new String(reader.getTrackData(1)));
    }

    @Test
    public void fingerPrintCapturesEnrolsAndMatches() {
        FingerPrint fp = (FingerPrint) host.manager.getDeviceByType(17)[0];
        FingerPrintStandIn device = host.server.device(17);
        device.finger = bytes(64, 0x80);
        List<String> progress = new ArrayList<>();
        assertEquals(0, fp.open(0, "/dev/ttyS1", "", (state, p, msg) -> progress.add(msg)));
        FingerPrint.FingerImage image = fp.getImage(1000, 50);
        assertArrayEquals(bytes(64, 0x80), image.mImgData);
        assertEquals(16, image.mBitmap.getWidth());
        // verify passes for id 0 right after enrolling getNextId(), so the test relies on that id
        // being 0.
        assertEquals(0, fp.enroll(fp.getNextId(), 1000));
        assertEquals(0, fp.verify(0, 1000));
        assertEquals(0, fp.match(fp.getFingerTemplate(1000, 1, 50, 0), fp.loadFinger(0)));
        device.finger = bytes(64, 0x10);
        // With the finger now a different image, no enrolled template matches and verifyAll gives
        // -1.
        assertEquals(-1, fp.verifyAll(1000));
        assertTrue(progress.contains("finger captured"));
    }

    @Test
    public void barcodeScansWhatIsPresented() {
        Barcode barcode = host.manager.getBarcode();
        BarcodeStandIn device = host.server.device(18);
        device.codes.add("6901234567892".getBytes());
        assertEquals(0, barcode.open());
        assertEquals("6901234567892", new String(barcode.scan(1000)));
        // The first scan took the one queued code, so the empty queue gives null.
        assertNull(barcode.scan(1000));
    }

    @Test
    public void cameraScanNotifiesTheCode() {
        CameraScan scan = (CameraScan) host.manager.getDeviceByType(24)[0];
        CameraScanStandIn device = host.server.device(24);
        device.codes.add("QR-42".getBytes());
        List<String> got = new ArrayList<>();
        scan.scan(5000, (evt, data) -> got.add(evt + ":" + new String(data)));
        assertEquals(List.of("0:QR-42"), got);
    }

    @Test
    public void beepReachesTheBeeper() {
        Beep beep = (Beep) host.manager.getDeviceByType(22)[0];
        assertTrue(beep.beep(3));
        assertEquals(0, beep.getAdapterStatus());
    }

    @Test
    public void displaysShowAndClose() {
        SecondaryDisplay display = (SecondaryDisplay) host.manager.getDeviceByType(20)[0];
        assertEquals(0, display.open("/dev/ttyS2", 9600));
        assertEquals(0, display.display("Total 12.50", 1, 0, false, 0));
        assertEquals(List.of("Total 12.50"), ((DisplayStandIn) host.server.device(20)).shown);
        Device customer = host.manager.getDeviceByType(25)[0];
        assertTrue(customer instanceof CustomerDisplayImpl);
        assertEquals(1, customer.getStatus());
        assertEquals(0, customer.close());
        assertEquals(0, customer.getStatus());
    }

    @Test
    public void cashBoxesCloseAndReportStatus() {
        Device box = host.manager.getDeviceByType(16)[0];
        Device base = host.manager.getDeviceByType(19)[0];
        assertTrue(box instanceof CashBoxImpl);
        assertTrue(base instanceof CashBoxBaseImpl);
        assertEquals(1, box.getStatus());
        assertEquals(0, box.close());
        assertEquals(0, box.getStatus());
        assertEquals(1, base.getStatus());
    }

    @Test
    public void emvInterfaceIsOnePerConnection() {
        // A Host that was never started still hands out an EMV interface.
        assertNotNull("before the connection", new Host().manager.getEmvInterface());
        EmvInterface emv = host.manager.getEmvInterface();
        assertNotNull(emv);
        // Repeated calls on one connection return the same instance.
        assertSame(emv, host.manager.getEmvInterface());
        // After stopping and starting again, the manager still supplies one; whether it is the
        // same instance is not checked.
        host.manager.stop();
        host.start();
        assertNotNull(host.manager.getEmvInterface());
    }

    /** A device whose remote calls fail: each wrapper answers with its error value. */
    @Test
    public void wrappersAnswerErrorsWhenTheDeviceFails() {
        // Every method of this binder except queryLocalInterface throws DeadObjectException;
        // returning null there makes AIDL's asInterface wrap it in a proxy whose transact fails,
        // so each wrapper sees a RemoteException.
        IBinder dead = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("queryLocalInterface")) return null;
                    throw new android.os.DeadObjectException();
                });
        // Types 2, 3, 18, 22 and 16 are those of the printer, smart card reader, barcode scanner,
        // beeper and cash box used elsewhere in this class.
        for (int type : new int[]{2, 3, 18, 22, 16}) host.server.devices.put(type, dead);
        assertEquals(-1, host.manager.getPrinter().open());
        assertEquals(-1, host.manager.getSmartCardReader().powerOn(0, null));
        assertNull(host.manager.getSmartCardReader().getATR());
        assertNull(host.manager.getBarcode().scan(100));
        assertFalse(((Beep) host.manager.getDeviceByType(22)[0]).beep(1));
        assertEquals(-1, host.manager.getDeviceByType(16)[0].getStatus());
    }

    /**
     * value is cast to byte, so 0xFF fills with -1 and 0x80 with -128.
     */
    static byte[] bytes(int n, int value) {
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) value);
        return b;
    }

    /**
     * Two hex digits per byte, high digit first: "0A1B" gives {0x0A, 0x1B}; an odd last digit is
     * dropped, and a non-hex digit throws NumberFormatException.
     */
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** Two-key Triple DES, ECB, as a PIN pad uses it. */
    private static byte[] des(int mode, byte[] key16, byte[] data) throws Exception {
        // Expands K1K2 to the 24-byte K1K2K1 that DESede needs: copyOf pads with zeros to 24
        // bytes, and arraycopy fills bytes 16 to 23 with K1.
        byte[] k = Arrays.copyOf(key16, 24);
        System.arraycopy(key16, 0, k, 16, 8);
        // NoPadding requires data in whole 8-byte blocks; any other length makes doFinal throw
        // IllegalBlockSizeException.
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }
}
