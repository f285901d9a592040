package com.calsadex.sdk;

import static com.calsadex.sdk.DevicesTest.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.calsadex.sdk.device.card.ATR;
import com.calsadex.sdk.device.card.IDCardReader;
import com.calsadex.sdk.device.card.MagStripeCardTrack;
import com.calsadex.sdk.device.server.IDCardReaderStandIn;
import com.calsadex.sdk.device.server.NetManagerStandIn;
import com.calsadex.sdk.system.SystemManager;
import com.calsadex.sdk.system.aidl.INetManager;
import com.calsadex.sdk.system.net.NetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void atrParsesInterfaceHistoricalAndCheckBytes() {
        // TS, T0 (TA1..TD1, 2 historical), TA1 TB1 TC1, TD1 (TA2, TD2), TA2, TD2 (TA3, TB3), TA3 TB3, history, TCK
        ATR atr = new ATR(hex("3BF21100FF91813103458031AA"));
        assertEquals(0x11, atr.TA1);
        // 0x91 and 0x81 exceed 0x7F, so the casts make them compare as the signed bytes -111 and
        // -127; TCK's 0xAA likewise reads -86.
        assertEquals((byte) 0x91, atr.TD1);
        assertEquals((byte) 0x81, atr.TA2);
        assertEquals(0x31, atr.TD2);
        assertEquals(0x45, atr.TB3);
        assertArrayEquals(hex("8031"), atr.THistory);
        assertEquals((byte) 0xAA, atr.TCK);
        // Both type flags are expected at once for this ATR, combined with a bitwise OR.
        assertEquals(ATR.CARD_TYPE_A | ATR.CARD_TYPE_B, atr.getCardType());

        // A T0 of 0x02 announces no interface bytes and two historical bytes, so both remaining
        // bytes are history and TCK keeps its default 0.
        ATR noTd1 = new ATR(hex("3B021450"));
        assertArrayEquals("no TD1, so no TCK", hex("1450"), noTd1.THistory);
        assertEquals(0, noTd1.TCK);

        // A T0 of 0x90 announces TA1 and TD1, but the bytes end after TA1; parsing is expected to
        // keep TA1 and leave TD1 at 0 rather than fail.
        ATR truncated = new ATR(hex("3B9011"));
        assertEquals(0x11, truncated.TA1);
        assertEquals(0, truncated.TD1);

        // 0x07 is neither of the ISO 7816 TS values 0x3B and 0x3F; such a start is expected to
        // leave THistory null and the type unknown.
        ATR unknown = new ATR(hex("071234"));
        assertNull(unknown.THistory);
        assertEquals(ATR.CARD_TYPE_UNKNOWN, unknown.getCardType());
    }

    @Test
    public void magStripeTracksParseOrAreRefused() {
        // Track 1 splits at its two '^' separators, each kept at the end of the part before it;
        // track 2 splits at '=' into a 16-digit PAN, then 4 expiry digits, 3 service-code digits
        // and the remaining 13 as extended data.
        MagStripeCardTrack card = new MagStripeCardTrack("%B4111111111111111^DOE/JOHN^2512101?".getBytes(),
                "4111111111111111=25121011234567890123".getBytes(), "6222222222222222=30122011234567890123".getBytes());
        assertEquals("4111111111111111^", new String(card.track1.data1));
        assertEquals("DOE/JOHN^", new String(card.track1.data2));
        assertEquals("2512101?", new String(card.track1.data3));
        assertEquals("4111111111111111", card.track2.PAN);
        assertEquals("2512", card.track2.ExpireDate);
        assertEquals("101", card.track2.ServiceCode);
        assertEquals("1234567890123", card.track2.extenedData);
        assertFalse(card.isICCard());

        MagStripeCardTrack refused = new MagStripeCardTrack("%B4111111111111111^DOE/JOHN".getBytes(),
                "4111111111111111=2512101123456789012".getBytes(), "12345678901234567890=".getBytes());
        assertNull("no second separator", refused.track1);
        assertNull("shorter than 37", refused.track2);
        assertNull(refused.track3);
        // '%' opens track 1 as its start sentinel; here it stands last, after '?', so the track is
        // refused.
        assertNull("sentinel last", new MagStripeCardTrack("B?%".getBytes(), null, null).track1);
        // This track is long enough to pass the length rule and is refused only because its '='
        // comes too late for a PAN.
        assertNull("separator too far", new MagStripeCardTrack(null,
                "411111111111111111111111111111=2512101".getBytes(), null).track2);
        assertFalse(refused.isICCard());
    }

    @Test
    public void idCardFieldsAreDecodedFromTheReader() {
        Host host = Host.connected();
        IDCardReaderStandIn device = host.server.device(8);
        device.card = idCard("张三", '1', "01", "北京市东城区景山前街4号", "11010119900307123X", "北京市公安局");
        // The same type number, 8, picks the IDCardReaderStandIn on the server side and this
        // wrapper on the client side.
        IDCardReader reader = (IDCardReader) host.manager.getDeviceByType(8)[0];
        assertEquals(0, reader.open(null, 115200));
        List<Integer> found = new ArrayList<>();
        reader.readCard(1000, found::add);
        // readCard reports later, so each pass sleeps 10 ms and runs the main looper, giving up
        // after 200 passes (about 2 seconds); the assertion below then fails if nothing came.
        for (int i = 0; i < 200 && found.isEmpty(); i++) {
            sleep();
            Host.idle();
        }
        assertEquals(List.of(0), found);
        IDCardReader.IDCardInfo info = reader.getCardInfo();
        // Name, address and authority are trimmed because pad leaves them space-filled to their
        // field widths.
        assertEquals("张三", info.name.trim());
        assertEquals("男", info.sex);
        assertEquals("汉", info.nation);
        assertEquals("19900307", info.brithDay);
        assertEquals("北京市东城区景山前街4号", info.address.trim());
        assertEquals("11010119900307123X", info.idCardNo);
        assertEquals("北京市公安局", info.sina.trim());
        assertEquals("20200101", info.startTime);
        assertEquals("20300101", info.endTime);

        device.card = idCard("李四", '2', "99", "", "", "");
        info = reader.getCardInfo();
        assertEquals("女", info.sex);
        assertEquals("未知", info.nation);
        device.card = idCard("李四", '2', "xx", "", "", "");
        assertNull("nation not a number", reader.getCardInfo());
        // idCard always yields 270 bytes (14 header plus 256), so 269 is one byte short of a full
        // record.
        device.card = new byte[269];
        assertNull("too short", reader.getCardInfo());
    }

    @Test
    public void netManagerKeepsSettingsAndBuildsTheApn() {
        Host host = Host.connected();
        NetManagerStandIn service = new NetManagerStandIn();
        ShadowServiceManager.addBinderService(SystemManager.NET_SERVICE_NAME, INetManager.class, service);
        NetManager net = host.manager.getNetworkManager();
        assertEquals(0, net.setConnectionType(NetManager.ETHERNET_TYPE_STATIC));
        assertEquals(0, net.setStaticIpAddress("192.168.1.50"));
        assertEquals("192.168.1.50", net.getStaticIp());
        ContentValues apn = new ContentValues();
        apn.put("apn", "cmnet");
        assertTrue(net.setApnConnect(apn));
        // Type 2 is refused with -1, and the next line checks that the refusal left the stored
        // static type in place.
        assertEquals(-1, net.setConnectionType(2));
        assertEquals(NetManager.ETHERNET_TYPE_STATIC, service.settings.get("connectionType"));

        TelephonyManager telephony = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
        assertTrue(net.setDefaultApn("myapn"));
        // The operator "46000" appears split into 460 and 00, joined with the leading 1 and the
        // APN name by &&&&.
        assertEquals("1&&&&myapn&&&&460&&&&00", service.settings.get("apnConnect"));
        shadowOf(telephony).setSimOperator("460");
        // With only three digits nothing follows the first three, and setDefaultApn is expected to
        // return false.
        assertFalse("operator too short", net.setDefaultApn("other"));
    }

    /** 14 header bytes, then 128 UTF-16LE characters in the reader's fixed fields. */
    private static byte[] idCard(String name, char sex, String nation, String address, String number,
                                 String authority) {
        // Field widths in characters are name 15, sex 1, nation 2, birth date 8, address 35,
        // number 18, authority 15 and two dates of 8, 110 in all; pad does not cut longer text, so
        // an over-long value shifts every later field.
        String text = pad(name, 15) + sex + nation + "19900307" + pad(address, 35) + pad(number, 18)
                + pad(authority, 15) + "20200101" + "20300101";
        // Padding to 128 characters gives 256 UTF-16LE bytes, which land after 14 zero header
        // bytes for 270 bytes in all.
        byte[] chars = pad(text, 128).getBytes(StandardCharsets.UTF_16LE);
        byte[] raw = new byte[14 + chars.length];
        System.arraycopy(chars, 0, raw, 14, chars.length);
        return raw;
    }

    private static String pad(String s, int n) {
        // Left-justifies s in n characters with trailing spaces, e.g. pad("AB", 4) gives "AB  ";
        // text longer than n comes back whole.
        return String.format("%-" + n + "s", s);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so the polling
            // thread still reports it.
            Thread.currentThread().interrupt();
        }
    }
}
